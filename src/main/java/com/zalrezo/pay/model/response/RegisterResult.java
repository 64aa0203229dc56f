/*
 * Carries a registration answer as a plain value object that does no checking, so an undocumented
 * result code passes through unchanged for the caller to handle.
 */
package com.zalrezo.pay.model.response;

/** A registration's answer: result code (1 = registered, 6 = too often, captcha in code), text, user name and id. */
public class RegisterResult {

	/**
	 * This is 0 until set, which is none of the documented codes.
	 */
	private int resultcode;
	private String description;
	private String username;
	/**
	 * The user id is kept as text, as the server sent it.
	 */
	private String userid;
	private String code;

	public int getResultcode() {
		return resultcode;
	}

	public void setResultcode(int resultcode) {
		this.resultcode = resultcode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
