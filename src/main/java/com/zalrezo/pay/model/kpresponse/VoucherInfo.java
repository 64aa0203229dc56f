/*
 * Plain holder with capitalised fields; ICONUrl has a getter only.
 */
package com.zalrezo.pay.model.kpresponse;

/** A voucher offered for points: game, title, points needed, icon and where it leads. */
public class VoucherInfo {

	private String GameName;
	private String Title;
	/**
	 * Points are kept as a string, so arithmetic or comparison needs parsing first, and
	 * non-numeric text is not rejected here.
	 */
	private String Integral;
	private String ICONUrl;
	private String JumpInfo;

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		this.GameName = gameName;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getIntegral() {
		return Integral;
	}

	public void setIntegral(String integral) {
		this.Integral = integral;
	}

	public String getICONUrl() {
		return ICONUrl;
	}

	public String getJumpInfo() {
		return JumpInfo;
	}

	public void setJumpInfo(String jumpInfo) {
		this.JumpInfo = jumpInfo;
	}
}
