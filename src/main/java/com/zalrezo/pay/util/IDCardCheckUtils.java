/*
 * Checks an ID number in stages and returns the message of the first stage that fails: length,
 * digits, birth date, region code, then the check character for 18-digit numbers.
 */
package com.zalrezo.pay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The check of a mainland resident identity card number (15 digits, or 18 with a check character). */
public class IDCardCheckUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CHARS = "10X98765432";
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/** "" for a valid number, otherwise what is wrong with it. */
	public static String IDCardValidate(String idCard) throws ParseException {
		if (idCard == null || (idCard.length() != 15 && idCard.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// A 15-digit number gets "19" after its 6-digit region code, so both forms give 17 digits
		// with the birth date at positions 6 to 13.
		String digits = idCard.length() == 18 ? idCard.substring(0, 17)
				: idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
		if (!digits.matches("\\d+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		String birth = digits.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
		// March.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (birthday.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
			return "身份证生日不在有效范围。";
		}
		// The surrounding commas force a whole two-digit match against the comma-separated list.
		if (!PROVINCES.contains("," + digits.substring(0, 2) + ",")) {
			return "身份证地区编码错误。";
		}
		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (digits.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum mod 11 picks the expected character: remainder 0 expects '1' and
			// remainder 2 expects 'X'. toUpperCase lets a lowercase 'x' pass.
			if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CHARS.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}
}
