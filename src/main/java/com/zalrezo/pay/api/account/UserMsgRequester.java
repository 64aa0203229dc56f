package com.zalrezo.pay.api.account;

import android.content.Context;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.ReadUserMsgCallback;

import java.util.Collections;

/** The requests about one message of the user. */
public class UserMsgRequester {

	/** Marks the message read on the server; position is the row the user opened. */
	public static void readMsg(Context context, String mid, int position, ReadUserMsgCallback callback) {
		AccountRequester.send(context, AccountRequester.KEY_READ_MESSAGE,
				Collections.<String, Object> singletonMap("mid", mid), callback);
	}
}
