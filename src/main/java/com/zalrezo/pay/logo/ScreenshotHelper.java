/*
 * Saves a picture of a view (a dialog's window) to the gallery. captureView draws the view into a
 * bitmap on the main thread, optionally flashes it white and plays the shutter sound, then stores
 * the bitmap through PicUtil on a worker thread and reports onCaptureFinished on the main thread.
 */
package com.zalrezo.pay.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaActionSound;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.PicUtil;

public class ScreenshotHelper {

	public interface ScreenshotCallback {
		void onCaptureFinished();
	}

	private final Context mContext;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static MediaActionSound shutterSound;

	public ScreenshotHelper(Context context) {
		mContext = context;
	}

	/**
	 * @param flash  whether the view flashes white once it is captured
	 * @param sound  whether the shutter sound plays
	 */
	public void captureView(View view, final ScreenshotCallback callback, boolean flash, boolean sound) {
		final Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (flash && view instanceof ViewGroup) {
			flash((ViewGroup) view);
		}
		if (sound) {
			if (shutterSound == null) {
				shutterSound = new MediaActionSound();
			}
			shutterSound.play(MediaActionSound.SHUTTER_CLICK);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PicUtil.savePicToSystemGallery(mContext, bitmap);
				} catch (Exception e) {
					LogUtil.e("screenshot", "not saved: " + e);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onCaptureFinished();
						}
					}
				});
			}
		}).start();
	}

	private void flash(final ViewGroup root) {
		final View white = new View(mContext);
		white.setBackgroundColor(Color.WHITE);
		root.addView(white, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(300);
		fade.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				root.post(new Runnable() {
					@Override
					public void run() {
						root.removeView(white);
					}
				});
			}
		});
		white.startAnimation(fade);
	}
}
