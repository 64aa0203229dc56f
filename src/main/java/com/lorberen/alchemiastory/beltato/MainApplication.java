/*
 * The game's Application: hands its start (attach, create, configuration change) to KPSuperSDK,
 * whose attach step loads the SDK's configs and creates its components and plugins.
 */
package com.lorberen.alchemiastory.beltato;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperSDK;

public class MainApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		KPSuperSDK.onProxyAttachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		KPSuperSDK.onProxyCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		KPSuperSDK.onProxyConfigurationChanged(newConfig);
	}
}
