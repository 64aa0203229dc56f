/*
 * Runs TimeTextView's countdown on Robolectric's paused main looper. Idling the looper by whole
 * seconds steps the countdown, so the tests can read the label and enabled state at exact moments
 * and check that stopRun cancels the pending ticks.
 */
package com.zalrezo.pay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The code buttons count 60 seconds down, locked, before the code can be asked for again. */
@RunWith(RobolectricTestRunner.class)
public class TimeTextViewTest {

	@Test
	public void countdownLocksTheButtonUntilItsEnd() {
		TimeTextView button = new TimeTextView(RuntimeEnvironment.getApplication());
		button.setText("获取验证码");
		button.setLoadingOverText("重新获取");

		button.beginRun();
		// After 59 of 60 seconds one second is left, so the label reads "1" followed by the suffix
		// and the button stays disabled.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertFalse(button.isEnabled());
		assertEquals("1秒后重新获取", button.getText().toString());

		// The 60th second ends the countdown, which shows the text given to setLoadingOverText.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(button.isEnabled());
		assertEquals("重新获取", button.getText().toString());
	}

	@Test
	public void stopRunEndsTheCountdownAtOnce() {
		TimeTextView button = new TimeTextView(RuntimeEnvironment.getApplication());
		button.setText("获取验证码");
		button.beginRun();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

		// Stopping brings back the text set before beginRun, not a loading-over text, and enables
		// the button again.
		button.stopRun();
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
		// Another full minute changes nothing, so no tick is left pending after stopRun.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", button.getText().toString());
	}
}
