/*
 * Plain holder for one advert, filled through setters and read through getters. Every field is a
 * String, including the ids and the type code, so any comparison of them is a text comparison, not
 * a numeric one.
 */
package com.beltato.supersdk.model.response;

/** One advert of the advert list: ids, image, name, link, place, type ("6" image, "7" text) and text content. */
public class AdvertResult {

	private String adid;
	private String pid;
	private String adimg;
	private String adname;
	private String adurl;
	private String position;
	/**
	 * Held as text, so a check compares it with "6" or "7" as strings. A value that is neither, or
	 * null, matches neither the image case nor the text case.
	 */
	private String adverttype;
	private String adcontent;

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAdimg() {
		return adimg;
	}

	public void setAdimg(String adimg) {
		this.adimg = adimg;
	}

	public String getAdname() {
		return adname;
	}

	public void setAdname(String adname) {
		this.adname = adname;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAdverttype() {
		return adverttype;
	}

	public void setAdverttype(String adverttype) {
		this.adverttype = adverttype;
	}

	public String getAdcontent() {
		return adcontent;
	}

	public void setAdcontent(String adcontent) {
		this.adcontent = adcontent;
	}
}
