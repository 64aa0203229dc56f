/*
 * Plain value object for one message, with a getter and setter for each field and no logic; the id
 * and time are kept as text.
 */
package com.zalrezo.pay.model.response;

/** One message to the user: id, title, content, time, read state (0 = unread) and link. */
public class UserMsgResult {

	private String mid;
	private String mtitle;
	private String mcontent;
	private String mtime;
	/**
	 * PushMsgService counts a message as unread only when this is 0, so any other value reads as
	 * read.
	 */
	private int mstatus;
	private String url;

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMtitle() {
		return mtitle;
	}

	public void setMtitle(String mtitle) {
		this.mtitle = mtitle;
	}

	public String getMcontent() {
		return mcontent;
	}

	public void setMcontent(String mcontent) {
		this.mcontent = mcontent;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public int getMstatus() {
		return mstatus;
	}

	public void setMstatus(int mstatus) {
		this.mstatus = mstatus;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
