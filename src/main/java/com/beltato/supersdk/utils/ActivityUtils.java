package com.beltato.supersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

	/** The Activity behind a context, unwrapping ContextWrappers; null when there is none. */
	public static Activity scanForActivity(Context context) {
		if (context instanceof Activity) {
			return (Activity) context;
		}
		if (context instanceof ContextWrapper) {
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}
}
