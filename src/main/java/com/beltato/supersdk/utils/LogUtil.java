package com.beltato.supersdk.utils;

import android.util.Log;

/** The SDK core's log, written to logcat under the SDK's tag. */
public class LogUtil {

	private static final String TAG = "KPSuperSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/** Plain output of a value, e.g. the names of signed parameters. */
	public static void out(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}
}
