/*
 * A small count badge drawn over a target view (the unread-message dots of the account centre).
 * The constructor puts the target into a FrameLayout in its place in the parent, with the badge on
 * top of it; the badge starts hidden. setBadgePosition takes 1 top-left, 2 top-right,
 * 3 bottom-left, 4 bottom-right or 5 centre, and setBadgeMargin the horizontal and vertical
 * distance from that corner in pixels. show and hide only change the badge's visibility.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int horizontalMargin;
	private int verticalMargin;
	private final GradientDrawable background = new GradientDrawable();

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		horizontalMargin = verticalMargin = (int) (5 * density);
		background.setCornerRadius(8 * density);
		background.setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int padH = (int) (5 * density);
		setPadding(padH, 0, padH, 0);
		setVisibility(View.GONE);
		applyLayout(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		wrapTarget(context, target);
	}

	private void wrapTarget(Context context, View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		ViewGroup.LayoutParams params = target.getLayoutParams();
		FrameLayout container = new FrameLayout(context);
		if (parent != null) {
			int index = parent.indexOfChild(target);
			parent.removeView(target);
			parent.addView(container, index, params);
		}
		// The container takes the target's place and size (weights and margins included); the
		// target keeps a fixed or wrapped size and fills the container otherwise.
		int width = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : fill(params.width);
		int height = params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : fill(params.height);
		container.addView(target, new FrameLayout.LayoutParams(width, height));
		container.addView(this);
	}

	private static int fill(int size) {
		return size == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : size;
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	public void setBadgePosition(int position) {
		badgePosition = position;
		applyLayout((FrameLayout.LayoutParams) getLayoutParams());
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		applyLayout((FrameLayout.LayoutParams) getLayoutParams());
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private void applyLayout(FrameLayout.LayoutParams lp) {
		lp.setMargins(0, 0, 0, 0);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		}
		setLayoutParams(lp);
	}
}
