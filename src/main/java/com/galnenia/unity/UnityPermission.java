/*
 * Unity's permission calls on the running activity: requestPermission asks for a permission with
 * the game's request code (the answer comes back through MainActivity.onRequestPermissionsResult),
 * checkSelfPermission answers whether it is granted, shouldShowRequestPermissionRationale gives the
 * activity's own answer.
 */
package com.galnenia.unity;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class UnityPermission
{
	public static void requestPermission(String permission_name, int request_code)
	{
		Activity activity = UnityPlayer.currentActivity;
		activity.requestPermissions(new String[] { permission_name }, request_code);
	}

	public static boolean checkSelfPermission(String permission_name)
	{
		Activity activity = UnityPlayer.currentActivity;

		return activity.checkSelfPermission(permission_name) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean shouldShowRequestPermissionRationale(String permission_name)
	{
		Activity activity = UnityPlayer.currentActivity;

		return activity.shouldShowRequestPermissionRationale(permission_name);
	}
}
