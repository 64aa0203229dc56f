/* Stand-in for the QQ open SDK's thread helper (the QQ open SDK can't be had here). */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {

	private static Handler mainHandler;
	private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static void executeOnNetWorkThread(Runnable runnable) {
		NETWORK.execute(runnable);
	}
}
