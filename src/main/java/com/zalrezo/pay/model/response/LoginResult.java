/*
 * Plain holder of 21 fields, most with a getter and setter. Uctoken, kpzsgameid,
 * antiaddictionisclosable and isTelLogin have no setter, so only something that writes the fields
 * directly fills them. isTelLogin() is the one derived value, turning the raw string into a
 * boolean.
 */
package com.zalrezo.pay.model.response;

/** A login's answer: the user's ids, names and contact, tokens, verify url and data, game, real-name state (antiaddiction 1 = required) and whether the login was by phone ("1"). */
public class LoginResult {

	private String openid;
	private String userid;
	private String username;
	private String ucusername;
	private String ucuid;
	private String img;
	private String description;
	private String regtime;
	/**
	 * Regtime and timestamp stay strings; nothing here parses them.
	 */
	private String timestamp;
	/**
	 * Accesstoken has a setter but uctoken does not, so the two tokens are independent and only
	 * uctoken relies on being filled from outside.
	 */
	private String accesstoken;
	private String uctoken;
	private String vurl;
	private String vdata;
	private String gamename;
	private String kpzsgameid;
	private String tele;
	private String email;
	/**
	 * Tele, email and idcard are stored as text with no format check.
	 */
	private String idcard;
	/**
	 * An int defaulting to 0, so an unset value looks the same as a 0 from the server.
	 */
	private int antiaddiction;
	/**
	 * Kept as raw text, with no setter and no interpretation here.
	 */
	private String antiaddictionisclosable;
	/**
	 * Raw string behind isTelLogin(); it has a getter but no setter.
	 */
	private String isTelLogin;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUcusername() {
		return ucusername;
	}

	public void setUcusername(String ucusername) {
		this.ucusername = ucusername;
	}

	public String getUcuid() {
		return ucuid;
	}

	public void setUcuid(String ucuid) {
		this.ucuid = ucuid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getAccesstoken() {
		return accesstoken;
	}

	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}

	public String getUctoken() {
		return uctoken;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}

	public String getVdata() {
		return vdata;
	}

	public void setVdata(String vdata) {
		this.vdata = vdata;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getKpzsgameid() {
		return kpzsgameid;
	}

	public String getTele() {
		return tele;
	}

	public void setTele(String tele) {
		this.tele = tele;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public int getAntiaddiction() {
		return antiaddiction;
	}

	public void setAntiaddiction(int antiaddiction) {
		this.antiaddiction = antiaddiction;
	}

	public String getAntiaddictionisclosable() {
		return antiaddictionisclosable;
	}

	public String getIsTelLogin() {
		return isTelLogin;
	}

	/**
	 * The literal comes first, so a null field gives false instead of throwing; "0", "true" or "
	 * 1" also give false.
	 */
	public boolean isTelLogin() {
		return "1".equals(isTelLogin);
	}
}
