package com.beltato.supersdk.utils;

import android.content.Context;
import android.text.TextUtils;

public class MessageUtils {

	/** The text to show for a server message: the message itself, or a general notice when it is empty. */
	public static String getCaseMsg(String msg, Context context) {
		return TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg;
	}
}
