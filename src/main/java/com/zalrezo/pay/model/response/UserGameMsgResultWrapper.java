package com.zalrezo.pay.model.response;

import java.util.List;

/** The game's messages for the user. */
public class UserGameMsgResultWrapper {

	private List<UserMsgResult> rdata;

	public List<UserMsgResult> getRdata() {
		return rdata;
	}

	public void setRdata(List<UserMsgResult> rdata) {
		this.rdata = rdata;
	}
}
