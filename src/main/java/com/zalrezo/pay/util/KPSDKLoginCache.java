package com.zalrezo.pay.util;

import android.content.Context;

import com.beltato.supersdk.utils.SharedSetting;

/** What the last login was: whether it was made on the iOS side of a shared account. */
public class KPSDKLoginCache extends SharedSetting {

	private KPSDKLoginCache(Context context) {
		super(context, "kp_sdk_login_cache");
	}

	public static KPSDKLoginCache getInstance(Context context) {
		return new KPSDKLoginCache(context);
	}

	public void setLastLoginIsIos(boolean isIos) {
		saveBooleanKey("last_login_is_ios", isIos);
	}
}
