package com.zalrezo.pay.model.response;

/** One private-service contact a VIP can choose. */
public class PSList {

	private int ESQID;
	private String ESQName;
	private String ESQImg;

	public int getESQID() {
		return ESQID;
	}

	public void setESQID(int esqid) {
		this.ESQID = esqid;
	}

	public String getESQName() {
		return ESQName;
	}

	public void setESQName(String esqName) {
		this.ESQName = esqName;
	}

	public String getESQImg() {
		return ESQImg;
	}

	public void setESQImg(String esqImg) {
		this.ESQImg = esqImg;
	}
}
