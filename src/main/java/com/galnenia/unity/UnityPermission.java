/*
 * requestPermission returns without doing anything, and checkSelfPermission and
 * shouldShowRequestPermissionRationale always return true for any permission name.
 */
package com.galnenia.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityPermission
{
	public static void requestPermission(String permission_name, int request_code)
	{
		Activity activity = UnityPlayer.currentActivity;
	}

	public static boolean checkSelfPermission(String permission_name)
	{
		Activity activity = UnityPlayer.currentActivity;

		return true;
	}

	public static boolean shouldShowRequestPermissionRationale(String permission_name)
	{
		Activity activity = UnityPlayer.currentActivity;

		return true;
	}
}
