/*
 * Keeps one counter for each UserAct under the constant's name in the kp_user_stats store, and
 * passes ReyunAct events on to ReYunUtil.
 */
package com.zalrezo.pay.util;

import android.content.Context;

import com.beltato.supersdk.utils.SharedSetting;

/** Counts of what the user did on the pay screens, kept between runs; and the tracking events. */
public class UserStatsParams extends SharedSetting {

	public enum UserAct {
		BTN_LOGIN_USENAME, BTN_LOGIN_USEPHONE, BTN_REGIST_USENAME, BTN_REGIST_USEPHONE,
		DIALOG_FLB_DOWNLOAD, DOWNLOAD_FLB, DOWNLOAD_FLB_HIDE, HOME_GAME_DOWNLOAD, HOME_GIFT_GET,
		HOME_SIGN_DOWNLOAD, HOME_VOUCHER_CLICK, MYVOUCHER_SHOW_FROM_VOUCHERTIP
	}

	public enum ReyunAct {
		REGIST_USERNAME, REGIST_SUCCESS, REGIST_FAIL, FIRST_LOGIN
	}

	private UserStatsParams(Context context) {
		super(context, "kp_user_stats");
	}

	public static UserStatsParams getUserStatsParams(Context context) {
		return new UserStatsParams(context);
	}

	/**
	 * Counts are kept as text: the first act of a kind reads 0 and saves "1".
	 */
	public void saveUserAct(UserAct act) {
		saveKey(act.name(), String.valueOf(getUserActCount(act) + 1));
	}

	/**
	 * A stored value that does not parse as an int counts as 0.
	 */
	public int getUserActCount(UserAct act) {
		try {
			return Integer.parseInt(loadKey(act.name()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Static, since nothing is stored here; ReYunUtil lowercases the name, so FIRST_LOGIN is sent
	 * as first_login, and renaming a constant changes the event sent.
	 */
	public static void saveReyunAct(ReyunAct act) {
		ReYunUtil.trackEvent(act.name());
	}
}
