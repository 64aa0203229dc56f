package com.beltato.supersdk.utils;

import android.content.Context;

/** The device and account flags the SDK keeps between runs. */
public class KPAppSetting extends SharedSetting {

	private KPAppSetting(Context context) {
		super(context, "kp_app_setting");
	}

	public static KPAppSetting getInstance(Context context) {
		return new KPAppSetting(context);
	}
}
