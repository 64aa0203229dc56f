/*
 * A plain holder for a YSDK login's openid, access token, pay token, pf and pfkey, filled through
 * setters.
 */
package com.beltato.dkpplugin.ysdk;

/**
 * The YSDK login of the current player, as BeltatoDkpManager.getUserInfo hands it to the game.
 */
public class YSDKUserInfo {
	/**
	 * Each field starts null and stays null until its setter runs; nothing here checks the values.
	 */
	private String openid;
	private String accessToken;
	private String payToken;
	private String pf;
	private String pfkey;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPayToken() {
		return payToken;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	public String getPf() {
		return pf;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}
}
