package com.beltato.supersdk.utils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Relays login and pay events to the ReYun tracking SDK when the server asks for it (setNeedReYun)
 * and that SDK is part of the app; without it the events are only logged.
 */
public class ReYunUtil {

	public enum ReyunAct {
		LOGIN, LOGIN_NOCALLBACK, LOGIN_SUCCESS, LOGIN_FAIL, LOGIN_KP, PAY, PAY_SUCCESS, PAY_FAIL
	}

	private static final String TRACKING_CLASS = "com.reyun.tracking.sdk.Tracking";
	private static final String KP_REYUN_CLASS = "com.zalrezo.pay.util.ReYunUtil";

	private static boolean needReYun = false;

	public static void setNeedReYun(boolean need) {
		needReYun = need;
	}

	/** Whether the ReYun tracking SDK is in the app. */
	public static boolean superReYunExist() {
		return classExists(TRACKING_CLASS);
	}

	/** Whether the pay SDK's own ReYun bridge is in the app. */
	public static boolean kpReYunExist() {
		return classExists(KP_REYUN_CLASS);
	}

	public static void sendEvent(ReyunAct act) {
		CLog.d("reyun", "event:" + act);
		track("setEvent", new Class<?>[] { String.class }, act.name().toLowerCase(Locale.ROOT));
	}

	public static void setLoginWithAccountID(String accountId, int level, String serverId, String roleName, String extra) {
		track("setLoginSuccessBusiness", new Class<?>[] { String.class }, accountId);
	}

	public static void exitSdk() {
		track("exitSdk", new Class<?>[0]);
	}

	private static void track(String method, Class<?>[] types, Object... args) {
		if (!needReYun || !superReYunExist()) {
			return;
		}
		try {
			Method m = Class.forName(TRACKING_CLASS).getMethod(method, types);
			m.invoke(null, args);
		} catch (Exception e) {
			LogUtil.e("reyun", method + " failed: " + e);
		}
	}

	private static boolean classExists(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
