package com.zalrezo.pay.model.response;

/** The account's bound phone and email, each with its bound flag (1 = bound). */
public class UCAccountBindingStatusResult {

	private String Tel;
	private String Email;
	private int ValidTel;
	private int ValidEmail;

	public String getTel() {
		return Tel;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		this.Email = email;
	}

	public int getValidTel() {
		return ValidTel;
	}

	public int getValidEmail() {
		return ValidEmail;
	}
}
