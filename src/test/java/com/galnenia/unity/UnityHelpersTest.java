/*
 * Exercises the Unity helper classes inside a UnityPlayerActivity built by Robolectric. The tests
 * cover a clipboard round trip, battery values from a sticky broadcast, the crash-fix call, the
 * web view and the movie texture. The web view test finds the WebView the helper put in the
 * activity's window, drives its client directly and checks the listener's events in order. The
 * movie test registers media with ShadowMediaPlayer and advances the main looper to move the
 * player through its states.
 */
package com.galnenia.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class UnityHelpersTest {
	private UnityPlayerActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the helpers find a live
		// window.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@Test
	public void clipboardSetThenGet() {
		UnityClipboard.setText("合成配方 42");
		assertEquals("合成配方 42", UnityClipboard.getText());
	}

	@Test
	public void batteryReadsStickyBroadcast() {
		// Sent sticky, so the values are still held when the helper reads the battery state
		// afterwards.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 57));
		assertEquals(BatteryManager.BATTERY_STATUS_CHARGING, UnityBattery.getBatteryChargeStatus());
		assertEquals(57, UnityBattery.getBatteryChargeLevel());
	}

	@Test
	public void crashFixAnswers() {
		assertTrue(UnityFixAndroidOCrash.tryFix());
	}

	@Test
	public void webViewLoadsAndPassesSchemeUrlsToListener() {
		final List<String> events = new ArrayList<String>();
		UnityWebView web = new UnityWebView();
		web.init(new UnityWebViewListener() {
			public void onDidFinishLoading(String url) { events.add("finish " + url); }
			public void onDidFailLoading(String url) { events.add("fail " + url); }
			public boolean onShouldStartLoading(String url) { events.add("start " + url); return false; }
			public void onJSCallback(String url) { events.add("js " + url); }
		});
		web.setJavascriptInterfaceScheme("unity:");
		WebView view = findWebView(activity.getWindow().getDecorView());
		ShadowWebView shadow = shadowOf(view);
		// Makes later loads call the client's page callbacks, which produces the finish event.
		shadow.performSuccessfulPageLoadClientCallbacks();
		web.loadUrl("http://game.example/news");
		web.setVisible(true);
		// Idling runs any work the helper posted to the main looper before the checks read the
		// view.
		ShadowLooper.idleMainLooper();
		assertEquals("http://game.example/news", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, view.getVisibility());

		// A URL with the registered scheme is handled here and reported as a JS callback; any
		// other URL goes to onShouldStartLoading, whose false lets it load.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "unity:close"));
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://game.example/next"));
		// Events in order: the finished load, then the scheme URL, then the other URL.
		assertEquals("[finish http://game.example/news, js unity:close, start http://game.example/next]", events.toString());

		// Robolectric's WebView keeps no history of its own loads; the pages are pushed by hand
		shadow.pushEntryToHistory("http://game.example/news");
		shadow.pushEntryToHistory("http://game.example/next");
		assertTrue(web.canGoBack());
		assertFalse(web.canGoForward());
		web.goBack();
		ShadowLooper.idleMainLooper();
		assertTrue(web.canGoForward());

		// destroy must destroy the view and detach it from its parent; canGoBack is false
		// afterwards.
		web.destroy();
		ShadowLooper.idleMainLooper();
		assertTrue(shadow.wasDestroyCalled());
		assertNull(view.getParent());
		assertFalse(web.canGoBack());
	}

	@Test
	public void movieTextureLoadsVideoThroughMediaPlayer() {
		// Robolectric's MediaPlayer plays a registered source; its GLES20 and SurfaceTexture do no drawing
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/opening.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final MediaPlayer[] created = new MediaPlayer[1];
		// Keeps the player the texture creates, so its state can be checked after destroy.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
		UnityMovieTexture movie = new UnityMovieTexture();
		movie.init();
		movie.load("/sdcard/opening.mp4");
		// The state moves from 1 to 2 only after the looper runs, so preparation finishes
		// asynchronously.
		assertEquals(1, movie.getState());
		ShadowLooper.idleMainLooper();
		assertEquals(2, movie.getState());
		assertEquals(3000, movie.getDuration());
		movie.setUnityTextureId(7);
		movie.start();
		assertTrue(movie.isPlaying());
		movie.onFrameAvailable(null);
		movie.updateTexture();
		// 3100 ms passes the 3000 ms duration, so playback completes and the state changes to 5.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(5, movie.getState());
		movie.destroy();
		// destroy releases the player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(created[0]).getState());
	}

	/**
	 * Depth-first search of the view tree; returns the first WebView found, or null if there is
	 * none.
	 */
	private static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = findWebView(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
