package com.beltato.supersdk.utils;

/** Short log for the components: debug lines through LogUtil. */
public class CLog {

	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		LogUtil.e(tag, msg);
	}
}
