package com.zalrezo.pay.model.response;

/** How many gifts real-name verification still gives (0 = none). */
public class BindAntiSwitchInfo {

	private int BindAntiGift;

	public int getBindAntiGift() {
		return BindAntiGift;
	}

	public void setBindAntiGift(int bindAntiGift) {
		this.BindAntiGift = bindAntiGift;
	}
}
