/*
 * Mutable holder of 18 fields, each with one getter and one setter and no validation, so an unset
 * string stays null and r stays 0. Values are stored exactly as given. Nothing here builds the
 * sign, checks it against the other fields or parses the time strings.
 */
package com.zalrezo.pay.model;

/** The logged-in user as the pay SDK hands it to the game: ids, token, device and the signed verify data (sign over index r). */
public class UserInfo {

	private String appid;
	private String channelKey;
	private String devicetype;
	/**
	 * Kept as a plain string; an empty or null value is not rejected.
	 */
	private String imei;
	private String openid;
	/**
	 * An int, so an unset value reads as 0 and cannot be told apart from a real 0.
	 */
	private int r;
	private String tag;
	private String tagid;
	/**
	 * Token, verifyurl and sign are independent fields; setting one does not update the others.
	 */
	private String token;
	private String version;
	private String verifyurl;
	private String sign;
	private String username;
	private String userid;
	private String iconurl;
	private String description;
	/**
	 * Regtime and timestamp are kept as text, so comparing or formatting them needs parsing by the
	 * reader.
	 */
	private String regtime;
	private String timestamp;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getChannelKey() {
		return channelKey;
	}

	public void setChannelKey(String channelKey) {
		this.channelKey = channelKey;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVerifyurl() {
		return verifyurl;
	}

	public void setVerifyurl(String verifyurl) {
		this.verifyurl = verifyurl;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
