package com.beltato.supersdk.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/** Records which SDK interfaces (kpsuper_* keys) the game has reached, for the integration check. */
public class CheckSDKUtils {

	private static final Set<String> CHECKED = new LinkedHashSet<String>();

	public static synchronized void setSuperCheckEnable(String key) {
		if (CHECKED.add(key)) {
			CLog.d("sdkcheck", "接口已调用:" + key);
		}
	}
}
