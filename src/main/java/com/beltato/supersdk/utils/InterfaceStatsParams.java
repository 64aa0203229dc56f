package com.beltato.supersdk.utils;

import android.content.Context;

/** Counts how often each SDK interface outcome happened, kept between runs. */
public class InterfaceStatsParams extends SharedSetting {

	public enum InterfaceAct {
		SUPER_AUTH_SUCCESS, SUPER_AUTH_FAIL, DKP_AUTH_SUCCESS, DKP_AUTH_FAIL,
		SUPER_LOGIN_SUCCESS, SUPER_LOGIN_FAIL, DKP_LOGIN_SUCCESS, DKP_LOGIN_FAIL, DKP_LOGIN_CANCEL,
		PAY_SUCCESS, PAY_FAIL, PAY_CANCEL
	}

	private InterfaceStatsParams(Context context) {
		super(context, "kp_interface_stats");
	}

	public static InterfaceStatsParams getStats(Context context) {
		return new InterfaceStatsParams(context);
	}

	public void saveAct(InterfaceAct act) {
		String count = loadKey(act.name());
		saveKey(act.name(), String.valueOf(count.isEmpty() ? 1 : Integer.parseInt(count) + 1));
	}
}
