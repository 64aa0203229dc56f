/*
 * Plain holder whose fields keep capitalised names. The setters take lower-case parameters and
 * write straight to those fields, with no checks.
 */
package com.zalrezo.pay.model.kpresponse;

/** One activity: title, remark, picture, time span, VIP grades it is for ("0" = all) and page url. */
public class ActivityInfo {

	private String Title;
	private String Remark;
	/**
	 * No setter: nothing in this class writes the picture, so it is null unless filled from
	 * outside.
	 */
	private String SDKImageStr;
	/**
	 * Begin and end times are strings; nothing here parses or orders them.
	 */
	private String BeginTime;
	private String EndTime;
	private String VIPGrade;
	private String Url;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

	public String getSDKImageStr() {
		return SDKImageStr;
	}

	public String getBeginTime() {
		return BeginTime;
	}

	public void setBeginTime(String beginTime) {
		this.BeginTime = beginTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		this.EndTime = endTime;
	}

	public String getVIPGrade() {
		return VIPGrade;
	}

	public void setVIPGrade(String vipGrade) {
		this.VIPGrade = vipGrade;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
