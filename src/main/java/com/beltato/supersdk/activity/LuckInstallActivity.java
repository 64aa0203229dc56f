/*
 * Hands the APK whose path arrives as the "path" extra to PackageUtil.installApplicationNormal,
 * then finishes. Full-screen and portrait are requested before super.onCreate, and a failure there
 * is only logged.
 */
package com.beltato.supersdk.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.beltato.supersdk.utils.PackageUtil;

public class LuckInstallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(this.getClass().getName(), "onCreate");
		super.onCreate(savedInstanceState);
		//得到路径
		String path = getIntent().getStringExtra("path");
		PackageUtil.installApplicationNormal(this, path);
		finish();
		// Kills the whole app process, not just this activity, right after handing off the
		// install.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
