/*
 * Wraps the message list under rdata; PushMsgService treats a null wrapper or null list as zero
 * unread.
 */
package com.zalrezo.pay.model.response;

import java.util.List;

/** The user's messages. */
public class UserMsgResultWrapper {

	private List<UserMsgResult> rdata;

	public List<UserMsgResult> getRdata() {
		return rdata;
	}

	public void setRdata(List<UserMsgResult> rdata) {
		this.rdata = rdata;
	}
}
