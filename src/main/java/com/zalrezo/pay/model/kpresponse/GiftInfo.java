/*
 * Plain holder with capitalised fields. GiftId, GiftName, Explain, ImageStr, GiftCount and
 * LeaveGiftCount have getters only, so only something that writes the fields directly fills them;
 * the rest also have setters.
 */
package com.zalrezo.pay.model.kpresponse;

/** One gift bag: name, content, rules, picture, time span, total and remaining count, VIP grades ("0" = all), the user's code once claimed, and the list it came from (-1 = VIP centre); get and fromGiftDetails are the screens' marks. */
public class GiftInfo {

	/**
	 * An int, so an absent id reads as 0.
	 */
	private int GiftId;
	private String GiftName;
	private String Content;
	private String Explain;
	private String ImageStr;
	private String BeginTime;
	private String EndTime;
	/**
	 * Integer rather than int, so both counts can be null, and unboxing a null into int throws
	 * NullPointerException.
	 */
	private Integer GiftCount;
	private Integer LeaveGiftCount;
	private String VIPGrade;
	/**
	 * Null until a code is set; nothing ties it to the remaining count.
	 */
	private String GiftNo;
	private String JumpInfo;
	/**
	 * Defaults to 0 when unset, which differs from the -1 list mark.
	 */
	private int DataType;
	/**
	 * Both marks default to false; their setters are named setIsGet and setIsFromGiftDetails.
	 */
	private boolean isGet;
	private boolean isFromGiftDetails;

	public int getGiftId() {
		return GiftId;
	}

	public String getGiftName() {
		return GiftName;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getExplain() {
		return Explain;
	}

	public String getImageStr() {
		return ImageStr;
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

	public Integer getGiftCount() {
		return GiftCount;
	}

	public Integer getLeaveGiftCount() {
		return LeaveGiftCount;
	}

	public String getVIPGrade() {
		return VIPGrade;
	}

	public void setVIPGrade(String vipGrade) {
		this.VIPGrade = vipGrade;
	}

	public String getGiftNo() {
		return GiftNo;
	}

	public void setGiftNo(String giftNo) {
		this.GiftNo = giftNo;
	}

	public String getJumpInfo() {
		return JumpInfo;
	}

	public void setJumpInfo(String jumpInfo) {
		this.JumpInfo = jumpInfo;
	}

	public int getDataType() {
		return DataType;
	}

	public void setDataType(int dataType) {
		this.DataType = dataType;
	}

	public boolean isGet() {
		return isGet;
	}

	public void setIsGet(boolean isGet) {
		this.isGet = isGet;
	}

	public boolean isFromGiftDetails() {
		return isFromGiftDetails;
	}

	public void setIsFromGiftDetails(boolean isFromGiftDetails) {
		this.isFromGiftDetails = isFromGiftDetails;
	}
}
