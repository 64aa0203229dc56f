package com.zalrezo.pay.model.response;

/** One private-service contact a VIP can choose. */
public class PSList {

	private int ESQID;
	private String ESQName;
	private String ESQImg;

	public int getESQID() {
		return ESQID;
	}

	public String getESQName() {
		return ESQName;
	}

	public String getESQImg() {
		return ESQImg;
	}
}
