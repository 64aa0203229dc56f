package com.zalrezo.pay.model;

/** How the pay screen shows an order: the game currency's name and rate to money, and an optional custom price text. */
public class PaySetting {

	private String currencyname;
	private double proportion;
	private boolean customPrice;
	private String customText;

	public String getCurrencyname() {
		return currencyname;
	}

	public void setCurrencyname(String currencyname) {
		this.currencyname = currencyname;
	}

	public double getProportion() {
		return proportion;
	}

	public void setProportion(double proportion) {
		this.proportion = proportion;
	}

	public boolean isCustomPrice() {
		return customPrice;
	}

	public void setCustomPrice(boolean customPrice) {
		this.customPrice = customPrice;
	}

	public String getCustomText() {
		return customText;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}
}
