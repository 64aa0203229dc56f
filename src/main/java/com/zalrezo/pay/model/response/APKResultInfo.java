/*
 * Plain mutable holder with a getter and setter for each field and no validation.
 */
package com.zalrezo.pay.model.response;

import java.util.ArrayList;

/** An app offered for download: file url and MD5, package and launch activity, name, icon, title and description lines. */
public class APKResultInfo {

	/**
	 * Stored as given; nothing here hashes a file or compares against it.
	 */
	private String md5;
	private String url;
	private String packname;
	/**
	 * Kept next to packname as text; nothing here checks that the two belong to one app.
	 */
	private String activity;
	private String appname;
	private String appicon;
	private String tilte;
	/**
	 * Returned and stored as the same list object, so a caller that changes it changes this
	 * holder's list; null until set.
	 */
	private ArrayList<String> desc;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppicon() {
		return appicon;
	}

	public void setAppicon(String appicon) {
		this.appicon = appicon;
	}

	public String getTilte() {
		return tilte;
	}

	public void setTilte(String tilte) {
		this.tilte = tilte;
	}

	public ArrayList<String> getDesc() {
		return desc;
	}

	public void setDesc(ArrayList<String> desc) {
		this.desc = desc;
	}
}
