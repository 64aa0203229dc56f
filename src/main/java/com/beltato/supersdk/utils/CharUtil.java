/*
 * Small text helpers: random strings drawn from the 62 letters and digits, and a regex test for a
 * phone number.
 */
package com.beltato.supersdk.utils;

import java.util.Random;
import java.util.regex.Pattern;

public class CharUtil {

	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * A length of 0 gives an empty string. A negative length makes the StringBuilder constructor
	 * throw.
	 */
	public static String getRandomString(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/** A mainland mobile number: 11 digits starting with 1 and 3-9. */
	public static boolean isPhoneNumber(String s) {
		// A null input returns false instead of throwing. matches() requires the whole string to
		// fit the pattern, so surrounding spaces make it fail.
		return s != null && PHONE.matcher(s).matches();
	}
}
