package com.zalrezo.pay.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ObjectUtil {

	/**
	 * A server time as a date (yyyy-MM-dd): "/Date(ms)/", seconds or milliseconds since 1970, or
	 * "yyyy-MM-ddTHH:mm:ss"; anything else is returned as it is.
	 */
	public static String GetTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		String value = time.trim();
		if (value.startsWith("/Date(")) {
			value = value.substring(6).replaceAll("[^0-9].*$", "");
		}
		if (value.matches("\\d{9,13}")) {
			long ms = Long.parseLong(value);
			if (value.length() <= 10) {
				ms *= 1000L;
			}
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
		}
		if (value.matches("\\d{4}-\\d{2}-\\d{2}[T ].*")) {
			return value.substring(0, 10);
		}
		return time;
	}
}
