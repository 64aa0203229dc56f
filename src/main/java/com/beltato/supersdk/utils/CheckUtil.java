package com.beltato.supersdk.utils;

import android.content.Context;

import com.beltato.supersdk.model.response.ResultWrapper;

import java.util.regex.Pattern;

public class CheckUtil {

	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	/**
	 * Whether a server answer can be checked further: it was parsed and carries its code and the
	 * signature fields (r, sign) that ResultHelper verifies.
	 */
	public static boolean checkCode(ResultWrapper wrapper, Context context) {
		if (wrapper == null || wrapper.getCode() == null || wrapper.getR() == null || wrapper.getSign() == null) {
			LogUtil.e("checkcode", "返回数据不完整");
			return false;
		}
		return true;
	}

	/** Whether the text holds at least one Chinese character. */
	public static boolean isChianese(String text) {
		return text != null && CHINESE.matcher(text).find();
	}
}
