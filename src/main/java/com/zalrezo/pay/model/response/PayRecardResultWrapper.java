package com.zalrezo.pay.model.response;

import java.util.List;

/** A page of the user's pay records. */
public class PayRecardResultWrapper {

	private List<PayRecardResult> rdata;

	public List<PayRecardResult> getRdata() {
		return rdata;
	}

	public void setRdata(List<PayRecardResult> rdata) {
		this.rdata = rdata;
	}
}
