/*
 * setGifImage buffers the whole stream into a byte array and decodes it once as a Movie. If that
 * fails, it decodes it as a Bitmap, then asks for a new layout and draw. onMeasure and onDraw both
 * take the picture size from whichever of mMovie and mFrame is set, and setGifImage never leaves
 * both set. onDraw animates by setting the movie time from the uptime clock and scheduling the
 * next frame.
 */
package com.beltato.supersdk.utils.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.beltato.supersdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF given as a stream, scaled to fit the view and looped. Where the platform can't decode
 * it as a movie, the GIF's first frame is shown still.
 */
public class GifView extends View {

	private Movie mMovie;
	private Bitmap mFrame;
	/**
	 * Uptime of the first drawn frame of the current movie; 0 makes the next draw restart the
	 * animation.
	 */
	private long mStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Reads and closes the stream. */
	public void setGifImage(InputStream is) {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			LogUtil.e("GifView", String.valueOf(e));
			return;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogUtil.e("GifView", String.valueOf(e));
			}
		}
		// Both are cleared first, so a failed decode shows no picture rather than the one from an
		// earlier call.
		mMovie = null;
		mFrame = null;
		try {
			mMovie = Movie.decodeByteArray(data, 0, data.length);
		} catch (Throwable t) {
			LogUtil.e("GifView", "no movie: " + t);
		}
		// A movie reporting zero width also counts as undecodable, so the still frame is tried
		// instead.
		if (mMovie == null || mMovie.width() <= 0) {
			mMovie = null;
			try {
				mFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (RuntimeException e) {
				LogUtil.e("GifView", "no image: " + e);
			}
		}
		mStart = 0;
		// a movie draws only in software
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size is the picture's own size plus padding, and resolveSize keeps it
		// within the parent's spec.
		int w = mMovie != null ? mMovie.width() : mFrame != null ? mFrame.getWidth() : 0;
		int h = mMovie != null ? mMovie.height() : mFrame != null ? mFrame.getHeight() : 0;
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = mMovie != null ? mMovie.width() : mFrame != null ? mFrame.getWidth() : 0;
		int h = mMovie != null ? mMovie.height() : mFrame != null ? mFrame.getHeight() : 0;
		if (w <= 0 || h <= 0) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		// This is a fit-inside scale. For example, a 100x50 GIF in a 300x300 content area gets
		// min(3, 6) = 3 and is drawn at 300x150, centred by a vertical offset of 75 px.
		float scale = Math.min((getWidth() - left - getPaddingRight()) / (float) w,
				(getHeight() - top - getPaddingBottom()) / (float) h);
		canvas.save();
		canvas.translate(left + (getWidth() - left - getPaddingRight() - w * scale) / 2,
				top + (getHeight() - top - getPaddingBottom() - h * scale) / 2);
		canvas.scale(scale, scale);
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			if (mStart == 0) {
				mStart = now;
			}
			int duration = mMovie.duration();
			// The elapsed time modulo the duration loops the animation; 2500 ms after start, a
			// 1000 ms GIF shows its frame at 500 ms.
			mMovie.setTime(duration > 0 ? (int) ((now - mStart) % duration) : 0);
			mMovie.draw(canvas, 0, 0);
			// A zero-duration movie is drawn at time 0 only, so no further redraws are scheduled.
			if (duration > 0) {
				postInvalidateOnAnimation();
			}
		} else {
			canvas.drawBitmap(mFrame, 0, 0, null);
		}
		canvas.restore();
	}
}
