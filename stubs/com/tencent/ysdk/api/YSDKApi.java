/*
 * Stand-in for Tencent YSDK's entry point (the SDK can't be had here): QQ / WeChat login, the
 * login record, profile query and recharge, answering through the listeners on the main thread.
 *
 * - login(platform) logs in the one player of that platform: a fixed open id per platform, fresh
 *   tokens each time (a pay token only for QQ; WeChat pays with the access token), pf and pf key
 *   derived from the platform. The record is kept (also in the app's preferences, so a started
 *   YSDK reports it again) and getLoginRecord returns it until logout.
 * - recharge never takes money: there is no pay screen behind this stand-in. It answers flag 4001
 *   (the user left without paying), or 3100 when nobody is logged in. Only code among the tests
 *   may make the next recharge report paid, by setting nextRechargePays.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class YSDKApi {
	private static final Object LOCK = new Object();
	private static UserLoginRet record;
	private static SharedPreferences store;
	private static UserListener userListener;
	private static IScreenImageCapturer screenCapturer;
	private static int nextLoginFlag = 0;
	/** Unpaid unless code among the tests (in this package) sets it; the next recharge clears it. */
	static boolean nextRechargePays = false;

	/** Starts YSDK for the game: loads the kept login and, if there is one, reports it. */
	public static void onCreate(Activity activity) {
		synchronized (LOCK) {
			store = activity.getApplicationContext().getSharedPreferences("ysdk_standin_login", Context.MODE_PRIVATE);
			record = null;
			if (store.contains("open_id")) {
				record = UserLoginRet.of(0, 0, store.getInt("platform", 0), "success", store.getString("open_id", ""),
						store.getString("access_token", ""), store.getString("pay_token", ""),
						store.getString("pf", ""), store.getString("pf_key", ""));
			}
		}
		post(() -> {
			UserLoginRet ret = new UserLoginRet();
			getLoginRecord(ret);
			if (ret.flag == 0 && userListener != null) {
				userListener.OnLoginNotify(ret);
			}
		});
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	/** No crash reporter stands behind this, so the listener is never asked anything. */
	public static void setBuglyListener(BuglyListener listener) {
	}

	/** No platform app can start the game here, so no intent carries a wake-up. */
	public static void handleIntent(Intent intent) {
	}

	/**
	 * What the player answers in the platform's app on the next login, as a YSDK login flag (for
	 * example 1001 QQ cancelled, 2002 WeChat cancelled, 1004 QQ not installed); 0, agreeing, when
	 * not set.
	 */
	public static void answerNextLogin(int flag) {
		nextLoginFlag = flag;
	}

	public static void login(ePlatform platform) {
		final int flag = nextLoginFlag;
		nextLoginFlag = 0;
		final UserLoginRet ret;
		if (flag == 0) {
			boolean qq = platform == ePlatform.QQ;
			String openId = md5("player-" + platform.name()).toUpperCase();
			String pf = (qq ? "qq" : "wechat") + "_m_standin";
			ret = UserLoginRet.of(0, 0, platform.val(), "success", openId, token(), qq ? token() : "", pf,
					md5(pf + openId));
			synchronized (LOCK) {
				record = ret;
				if (store != null) {
					store.edit().putInt("platform", ret.platform).putString("open_id", openId)
							.putString("access_token", ret.getAccessToken()).putString("pay_token", ret.getPayToken())
							.putString("pf", pf).putString("pf_key", ret.pf_key).apply();
				}
			}
		} else {
			ret = UserLoginRet.of(1, flag, platform.val(), "login not granted", "", "", "", "", "");
		}
		post(() -> {
			if (userListener != null) {
				UserLoginRet copy = new UserLoginRet();
				copy.copyFrom(ret);
				userListener.OnLoginNotify(copy);
			}
		});
	}

	/** Fills ret with the kept login, or with ret 1 / flag 3100 and empty fields when there is none. */
	public static void getLoginRecord(UserLoginRet ret) {
		synchronized (LOCK) {
			ret.copyFrom(record != null ? record : UserLoginRet.of(1, 3100, 0, "not logged in", "", "", "", "", ""));
		}
	}

	public static void logout() {
		synchronized (LOCK) {
			record = null;
			if (store != null) {
				store.edit().clear().apply();
			}
		}
	}

	/** Answers OnRelationNotify with the logged-in player's profile, or flag 3100 and no one. */
	public static void queryUserInfo(ePlatform platform) {
		UserLoginRet now = new UserLoginRet();
		getLoginRecord(now);
		final UserRelationRet r = new UserRelationRet();
		r.platform = platform.val();
		if (now.flag == 0 && now.platform == platform.val()) {
			PersonInfo p = new PersonInfo();
			p.openId = now.open_id;
			p.userId = now.open_id;
			p.nickName = "玩家" + now.open_id.substring(0, 6);
			r.persons.add(p);
			r.msg = "success";
		} else {
			r.flag = 3100;
			r.msg = "not logged in";
		}
		post(() -> {
			if (userListener != null) {
				userListener.OnRelationNotify(r);
			}
		});
	}

	public static String getPf() {
		UserLoginRet now = new UserLoginRet();
		getLoginRecord(now);
		return now.pf;
	}

	public static String getPfKey() {
		UserLoginRet now = new UserLoginRet();
		getLoginRecord(now);
		return now.pf_key;
	}

	/**
	 * No platform app woke the game with another account: taking that account (true) fails, and
	 * keeping the local one succeeds while someone is logged in.
	 */
	public static boolean switchUser(boolean useWakeupAccount) {
		if (useWakeupAccount) {
			return false;
		}
		synchronized (LOCK) {
			return record != null;
		}
	}

	/**
	 * Tells the listener, on the main thread, how the recharge of saveValue ended: never paid (see
	 * the top of this file).
	 */
	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
			String ysdkExtInfo, final PayListener listener) {
		boolean pays = nextRechargePays;
		nextRechargePays = false;
		final PayRet r = new PayRet();
		r.extendInfo = ysdkExtInfo;
		boolean loggedIn;
		synchronized (LOCK) {
			loggedIn = record != null;
		}
		if (!loggedIn) {
			r.ret = 1;
			r.flag = 3100;
			r.msg = "not logged in";
		} else if (pays) {
			r.realSaveNum = Integer.parseInt(saveValue);
			r.msg = "paid";
		} else {
			r.ret = 1;
			r.flag = 4001;
			r.msg = "nothing paid";
		}
		post(() -> listener.OnPayNotify(r));
	}

	public static void setScreenCapturer(IScreenImageCapturer capturer) {
		screenCapturer = capturer;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
