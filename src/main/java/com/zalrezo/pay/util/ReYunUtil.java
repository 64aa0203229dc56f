package com.zalrezo.pay.util;

import com.beltato.supersdk.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The pay SDK's reports of registrations, logins and account-screen events to the ReYun tracking
 * SDK, when the server asks for them (setNeedReYun, called by the SDK core) and that SDK is part
 * of the app; otherwise they are only logged.
 */
public class ReYunUtil {

	private static final String TAG = "reyun";
	private static final String TRACKING_CLASS = "com.reyun.tracking.sdk.Tracking";

	private static boolean needReYun = false;

	public static void setNeedReYun(boolean need) {
		needReYun = need;
	}

	public static void setRegisterWithAccountID(String accountId) {
		track("setRegisterWithAccountID", accountId);
	}

	public static void setLoginWithAccountID(String accountId, int level, String serverId, String name,
			String extra) {
		track("setLoginSuccessBusiness", accountId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		track("setLoginSuccessBusiness", accountId);
	}

	/** An event of the account screens (UserStatsParams.saveReyunAct). */
	public static void trackEvent(String event) {
		track("setEvent", event.toLowerCase(Locale.ROOT));
	}

	private static void track(String method, String arg) {
		LogUtil.d(TAG, method + " " + arg);
		if (!needReYun) {
			return;
		}
		try {
			Method m = Class.forName(TRACKING_CLASS).getMethod(method, String.class);
			m.invoke(null, arg);
		} catch (ClassNotFoundException e) {
			// the tracking SDK is not in the app
		} catch (Exception e) {
			LogUtil.e(TAG, method + " failed: " + e);
		}
	}
}
