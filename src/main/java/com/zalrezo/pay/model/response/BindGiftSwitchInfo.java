package com.zalrezo.pay.model.response;

/** Gifts still given for binding an email or a phone (0 = none), with the server's tip text. */
public class BindGiftSwitchInfo {

	private int bindEmailGift;
	private int bindTelGift;
	private String giftTip;

	public int getBindEmailGift() {
		return bindEmailGift;
	}

	public void setBindEmailGift(int bindEmailGift) {
		this.bindEmailGift = bindEmailGift;
	}

	public int getBindTelGift() {
		return bindTelGift;
	}

	public void setBindTelGift(int bindTelGift) {
		this.bindTelGift = bindTelGift;
	}

	public String getGiftTip() {
		return giftTip;
	}

	public void setGiftTip(String giftTip) {
		this.giftTip = giftTip;
	}
}
