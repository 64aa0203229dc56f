package com.zalrezo.pay.util;

import com.beltato.supersdk.utils.LogUtil;

/**
 * The pay SDK's reports to the install-tracking service: registrations and logins by account. The
 * tracking library itself is not part of this build, so the reports go to the log.
 */
public class ReYunUtil {

	private static final String TAG = "reyun";

	public static void setRegisterWithAccountID(String accountId) {
		LogUtil.d(TAG, "register " + accountId);
	}

	public static void setLoginWithAccountID(String accountId, int level, String serverId, String name,
			String extra) {
		LogUtil.d(TAG, "login " + accountId + " level " + level + " server " + serverId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		LogUtil.d(TAG, "login success " + accountId);
	}

	/** An event of the account screens (UserStatsParams.saveReyunAct). */
	public static void trackEvent(String event) {
		LogUtil.d(TAG, "event " + event);
	}
}
