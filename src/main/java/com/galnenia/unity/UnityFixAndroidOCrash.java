/*
 * Both methods return true and do no other work.
 */
package com.galnenia.unity;

public class UnityFixAndroidOCrash
{
	public static boolean tryFix()
	{
		return true;
	}

	private static boolean getRunningServiceInfo()
	{
		return true;
	}
}
