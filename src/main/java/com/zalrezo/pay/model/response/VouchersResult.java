/*
 * Value object for one voucher as the server describes it, plus fields the screen sets. Money and
 * dates are kept as text, so price and residual need parsing before any arithmetic.
 */
package com.zalrezo.pay.model.response;

/** One voucher: code, type (1 = discount), face value, balance, limits, validity and state, with the screen's usable and selected marks. */
public class VouchersResult {

	private String vcode;
	private int vouchertype;
	/**
	 * Face value and balance are strings, so compare them only after parsing: as text, "9" sorts
	 * after "10".
	 */
	private String price;
	private String residual;
	private String mostdiscount;
	private String singlepurchase;
	private int allowcount;
	private String gamenames;
	private String gettime;
	private String timeout;
	private String vstauts;
	private String message;
	/**
	 * Only message, canuse and selectstatus have setters, so they are the fields the client may
	 * change after the voucher is loaded.
	 */
	private boolean canuse;
	private boolean selectstatus;

	public String getVcode() {
		return vcode;
	}

	public int getVouchertype() {
		return vouchertype;
	}

	public String getPrice() {
		return price;
	}

	public String getResidual() {
		return residual;
	}

	public String getMostdiscount() {
		return mostdiscount;
	}

	public String getSinglepurchase() {
		return singlepurchase;
	}

	public int getAllowcount() {
		return allowcount;
	}

	public String getGamenames() {
		return gamenames;
	}

	public String getGettime() {
		return gettime;
	}

	public String getTimeout() {
		return timeout;
	}

	public String getVstauts() {
		return vstauts;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isCanuse() {
		return canuse;
	}

	public void setCanuse(boolean canuse) {
		this.canuse = canuse;
	}

	public boolean isSelectstatus() {
		return selectstatus;
	}

	public void setSelectstatus(boolean selectstatus) {
		this.selectstatus = selectstatus;
	}
}
