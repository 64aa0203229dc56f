/*
 * Stand-in for Unity's player view (the Unity engine can't be had here): a plain view that
 * UnityPlayerActivity shows, the activity the game runs in, and UnitySendMessage, which prints
 * each message the game would receive as one line on standard output.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String arg) {
		System.out.println("UnitySendMessage " + object + " " + method + " " + arg);
	}
}
