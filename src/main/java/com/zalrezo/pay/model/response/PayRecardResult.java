/*
 * Plain holder of one pay record, read through getters; it does no parsing or checking.
 */
package com.zalrezo.pay.model.response;

/** One pay record: order id, amount, time and state. */
public class PayRecardResult {

	private String orderid;
	/**
	 * The amount stays as the server's text, so parse it before any arithmetic or numeric
	 * comparison.
	 */
	private String amount;
	private String paytime;
	private String paystatus;

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPaytime() {
		return paytime;
	}

	public String getPaystatus() {
		return paystatus;
	}
}
