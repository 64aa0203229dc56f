/*
 * Checks two utilities under Robolectric. The first test checks that CrashHandler, once
 * initialised, is the default uncaught-exception handler, and that it passes a crash first to its
 * listener and then to the handler that was installed before it. The second checks that DeviceInfo
 * reports an activity's real display metrics and its soft-key state.
 */
package com.galnenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerAndDeviceInfoTest {

	@Test
	public void crashGoesToListenerThenToEarlierHandler() {
		// Each handler appends its call here, so the final assertion checks both who was called
		// and in what order.
		final List<String> calls = new ArrayList<String>();
		final RuntimeException boom = new RuntimeException("炼金失败");
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before init so CrashHandler has an earlier handler to pass on to; the lambda
		// records whether it got the very same exception object.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> calls.add("earlier " + (e == boom)));
		try {
			CrashHandler handler = new CrashHandler();
			handler.init(RuntimeEnvironment.getApplication());
			handler.setUncaughtExceptionListener((message, stackTrace) ->
					calls.add("listener " + message + " " + stackTrace.startsWith("java.lang.RuntimeException: 炼金失败")
							+ " " + stackTrace.contains("crashGoesToListenerThenToEarlierHandler")));
			assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
			// Invoked directly rather than by throwing, so the test thread keeps running to its
			// assertions.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
			assertEquals("[listener 炼金失败 true true, earlier true]", calls.toString());
		} finally {
			// Restores the JVM-wide default so later tests are not routed through this
			// CrashHandler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void deviceInfoAnswersForActivity() {
		Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		DisplayMetrics real = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
		assertTrue(real.widthPixels > 0);
		// Expected order is width, height, xdpi, ydpi of the real metrics, compared with zero
		// tolerance.
		assertArrayEquals(new float[] { real.widthPixels, real.heightPixels, real.xdpi, real.ydpi },
				DeviceInfo.getDisplayMetrics(activity), 0f);
		assertFalse(DeviceInfo.hasSoftKeys(activity));
	}
}
