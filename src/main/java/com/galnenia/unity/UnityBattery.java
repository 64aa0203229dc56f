/*
 * Reads the battery charge status and charge level from the sticky ACTION_BATTERY_CHANGED
 * broadcast, which it fetches through the application context of the current Unity activity.
 */
package com.galnenia.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public class UnityBattery
{
	// バッテリー充電状態を取得する.
	public static int getBatteryChargeStatus()
	{
		int status = -1;

		try
		{
			Activity activity = UnityPlayer.currentActivity;
			Context context = activity.getApplicationContext();

			IntentFilter intent_filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// With a null receiver, registerReceiver registers nothing and only returns the last
			// sticky battery broadcast, or null if there is none.
			Intent battery_status = context.registerReceiver(null, intent_filter);

			// A missing extra gives -1, but any exception, such as a null activity or a null
			// intent, returns BATTERY_STATUS_UNKNOWN instead.
			status = battery_status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		}
		catch (Exception e)
		{
			// 最後のバックアップとして不明状態とする.
			return BatteryManager.BATTERY_STATUS_UNKNOWN;
		}

		return status;
	}

	// バッテリー残量を取得する.
	public static int getBatteryChargeLevel()
	{
		int level = -1;

		try
		{
			Activity activity = UnityPlayer.currentActivity;
			Context context = activity.getApplicationContext();

			IntentFilter intent_filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent battery_status = context.registerReceiver(null, intent_filter);

			// A failure never reaches the caller as -1, because a missing extra and any exception
			// both end as 0.
			level = battery_status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

			// 現在の残量が取得できない場合は最後のバックアップとして 0 % とする.
			if (level == -1)
				level = 0;

		}
		catch (Exception e)
		{
			// 最後のバックアップとして 0 % とする.
			return 0;
		}

		return level;
	}
}
