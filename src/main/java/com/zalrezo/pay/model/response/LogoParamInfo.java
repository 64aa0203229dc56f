/*
 * Plain data holder for the float logo tip's settings, filled through setters and read back
 * through getters, with no checks or logic between them.
 */
package com.zalrezo.pay.model.response;

/** The float logo's tip: title, action (type, data, title), new-mark, how often and how long it shows. */
public class LogoParamInfo {

	private String title;
	private String actiontype;
	/**
	 * Action data is free text; nothing here ties it to actiontype.
	 */
	private String actiondata;
	private String actiontitle;
	private boolean shownew;
	/**
	 * count and time are ints that stay 0 until set; the class gives neither a unit nor a limit.
	 */
	private int count;
	private int time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActiontype() {
		return actiontype;
	}

	public void setActiontype(String actiontype) {
		this.actiontype = actiontype;
	}

	public String getActiondata() {
		return actiondata;
	}

	public void setActiondata(String actiondata) {
		this.actiondata = actiondata;
	}

	public void setActiontitle(String actiontitle) {
		this.actiontitle = actiontitle;
	}

	public void setShownew(boolean shownew) {
		this.shownew = shownew;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
