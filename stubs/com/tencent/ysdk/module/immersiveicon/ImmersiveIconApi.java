/*
 * Stand-in for Tencent YSDK's in-game feature menu (the SDK can't be had here): the member
 * centre and community pages it would open are not available, so a feature request shows
 * nothing and is only logged.
 */
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

public class ImmersiveIconApi {
	private static final ImmersiveIconApi INSTANCE = new ImmersiveIconApi();

	public static ImmersiveIconApi getInstance() {
		return INSTANCE;
	}

	public void performFeature(String feature) {
		Log.d("YSDKStandIn", "performFeature " + feature);
	}
}
