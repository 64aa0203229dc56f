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

	public void setTel(String tel) {
		this.Tel = tel;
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

	public void setValidTel(int validTel) {
		this.ValidTel = validTel;
	}

	public int getValidEmail() {
		return ValidEmail;
	}

	public void setValidEmail(int validEmail) {
		this.ValidEmail = validEmail;
	}
}
