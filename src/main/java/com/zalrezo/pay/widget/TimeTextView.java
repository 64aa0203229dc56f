/*
 * The "get code" button of the SMS and email code screens. beginRun disables it and counts down
 * 60 seconds in its text, one second a tick on the main looper; when the count reaches 0, or
 * stopRun is called, it is enabled again and shows the loading-over text (the text it had before
 * the run when none was set). With setIsRefreshCanvas(false) the text is left alone while running,
 * so the button serves as a busy indicator. setViewStyle gives the idle and running looks.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView {

	private static final int COUNT_SECONDS = 60;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int remaining;
	private boolean running;
	private boolean refreshCanvas = true;
	private String loadingOverText;
	private CharSequence textBeforeRun;
	private Drawable idleBackground, runBackground;
	private int idleTextColor, runTextColor;
	private boolean styled;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			remaining--;
			if (remaining <= 0) {
				stopRun();
			} else {
				showRemaining();
				handler.postDelayed(this, 1000);
			}
		}
	};

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Starts the countdown; a call while it runs is ignored. */
	public void beginRun() {
		if (running) {
			return;
		}
		running = true;
		textBeforeRun = getText();
		remaining = COUNT_SECONDS;
		setEnabled(false);
		applyStyle();
		showRemaining();
		handler.postDelayed(tick, 1000);
	}

	/** Ends the countdown at once and makes the button usable again. */
	public void stopRun() {
		handler.removeCallbacks(tick);
		if (!running) {
			return;
		}
		running = false;
		setEnabled(true);
		applyStyle();
		setText(loadingOverText != null ? loadingOverText : textBeforeRun);
	}

	/** The text shown once a run is over, e.g. "重新获取". */
	public void setLoadingOverText(String text) {
		loadingOverText = text;
	}

	/** false keeps the button's text while it runs instead of showing the seconds left. */
	public void setIsRefreshCanvas(boolean refresh) {
		refreshCanvas = refresh;
	}

	/** Backgrounds and text colours for the idle (can be tapped) and running states. */
	public void setViewStyle(Drawable idleBg, Drawable runBg, int idleColor, int runColor) {
		idleBackground = idleBg;
		runBackground = runBg;
		idleTextColor = idleColor;
		runTextColor = runColor;
		styled = true;
		applyStyle();
	}

	private void applyStyle() {
		if (!styled) {
			return;
		}
		setBackground(running ? runBackground : idleBackground);
		setTextColor(running ? runTextColor : idleTextColor);
	}

	private void showRemaining() {
		if (refreshCanvas) {
			setText(remaining + "秒后重新获取");
		}
	}
}
