/*
 * Stand-in for Unity's player activity (the Unity engine can't be had here): an Activity whose
 * content is a UnityPlayer view and which makes itself UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (UnityPlayer.currentActivity == this) {
			UnityPlayer.currentActivity = null;
		}
	}
}
