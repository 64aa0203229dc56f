/*
 * A banner pager that turns to the next page every interval (ms) between startAutoScroll and
 * stopAutoScroll, pausing while a finger is down. At the last page it goes back to the first when
 * cycle is on (animated when border animation is on) and stops otherwise. The slide border mode
 * tells what a drag past the first or last page does: SLIDE_BORDER_MODE_NONE nothing,
 * SLIDE_BORDER_MODE_CYCLE jumps to the other end, SLIDE_BORDER_MODE_TO_PARENT hands the drag to
 * the parent.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {

	public static final int SLIDE_BORDER_MODE_NONE = 0;
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;
	public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 1500;
	private boolean cycle = true;
	private boolean borderAnimation = true;
	private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
	private boolean autoScroll;
	private boolean pausedByTouch;
	private float downX;

	private final Runnable turnPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				if (next < count) {
					setCurrentItem(next, true);
				} else if (cycle) {
					setCurrentItem(0, borderAnimation);
				} else {
					autoScroll = false;
					return;
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	public void setSlideBorderMode(int mode) {
		slideBorderMode = mode;
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(turnPage);
		handler.postDelayed(turnPage, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(turnPage);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			if (autoScroll) {
				pausedByTouch = true;
				stopAutoScroll();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (pausedByTouch) {
				pausedByTouch = false;
				startAutoScroll();
			}
		}
		if (slideBorderMode != SLIDE_BORDER_MODE_NONE && getAdapter() != null) {
			int count = getAdapter().getCount();
			int current = getCurrentItem();
			boolean pastFirst = current == 0 && ev.getX() > downX;
			boolean pastLast = current == count - 1 && ev.getX() < downX;
			if (pastFirst || pastLast) {
				if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else if (action == MotionEvent.ACTION_UP && count > 1) {
					setCurrentItem(pastFirst ? count - 1 : 0, borderAnimation);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
