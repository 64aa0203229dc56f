package com.telmerio.ysdk.bean;

import com.beltato.supersdk.model.params.PayParams;

/**
 * One order kept in the pending-order file: the order and its state (ExtraParams.ORDER_STATE_*).
 */
public class FilePayParams {
	private PayParams payParams;
	private int orderState;

	public PayParams getPayParams() {
		return payParams;
	}

	public void setPayParams(PayParams payParams) {
		this.payParams = payParams;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
}
