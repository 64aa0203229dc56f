package com.zalrezo.pay.model.kpresponse;

/** A VIP activity banner: picture and page url. */
public class VipActInfo {

	private String V5BigImageStr;
	private String Url;

	public String getV5BigImageStr() {
		return V5BigImageStr;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
