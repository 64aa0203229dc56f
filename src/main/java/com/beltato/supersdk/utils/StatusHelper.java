package com.beltato.supersdk.utils;

import android.content.Context;

/** Status flags of running flows, such as the pay lock. */
public class StatusHelper extends SharedSetting {

	private StatusHelper(Context context) {
		super(context, "kp_status");
	}

	public static StatusHelper getInstance(Context context) {
		return new StatusHelper(context);
	}
}
