/*
 * The weekdays chosen for the VIP morning call. The server keeps them as numbers each followed by
 * a comma, Monday 1 to Sunday 7 ("1,3,"; "0," when the call is off); the screens label them 周一
 * to 周日 (星期一 or the bare 一 are read the same). saveAll loads a stored value, save toggles one
 * day, isExist tells whether a day is chosen; getWeekDayName gives the chosen days' labels and
 * getWeekDayValue the stored form, both Monday first ("" when none is chosen).
 */
package com.zalrezo.pay.util;

import android.text.TextUtils;

import java.util.TreeSet;

public class WeekUtils {

	private static final String DAY_CHARS = "一二三四五六日";

	private final TreeSet<Integer> days = new TreeSet<Integer>();

	/** Replaces the chosen days with those of a stored value; blanks and 0 are skipped. */
	public void saveAll(String weekDay) {
		days.clear();
		if (TextUtils.isEmpty(weekDay)) {
			return;
		}
		for (String part : weekDay.split(",")) {
			try {
				int day = Integer.parseInt(part.trim());
				if (day >= 1 && day <= 7) {
					days.add(day);
				}
			} catch (NumberFormatException e) {
				// not a day
			}
		}
	}

	/**
	 * Chooses the day if it was not chosen and drops it if it was. The day is given by its
	 * number (dayValue) or, when dayValue is null, by its label.
	 */
	public void save(String dayName, String dayValue) {
		int day = dayValue != null ? Integer.parseInt(dayValue.trim()) : dayOf(dayName);
		if (day < 1) {
			return;
		}
		if (!days.remove(day)) {
			days.add(day);
		}
	}

	public boolean isExist(String dayName) {
		return days.contains(dayOf(dayName));
	}

	public String getWeekDayName() {
		StringBuilder sb = new StringBuilder();
		for (int day : days) {
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append("周").append(DAY_CHARS.charAt(day - 1));
		}
		return sb.toString();
	}

	public String getWeekDayValue() {
		StringBuilder sb = new StringBuilder();
		for (int day : days) {
			sb.append(day).append(',');
		}
		return sb.toString();
	}

	/** 1 to 7 from a label ending in 一 to 日, 0 for anything else. */
	private static int dayOf(String dayName) {
		if (TextUtils.isEmpty(dayName.trim())) {
			return 0;
		}
		String name = dayName.trim();
		return DAY_CHARS.indexOf(name.charAt(name.length() - 1)) + 1;
	}
}
