/*
 * Provides an abstract AlertDialog that switches between content, loading, empty and failed views
 * as ILoadCallback events arrive. Each callback posts a message code to a Handler. On the first
 * message the Handler builds the state views through initStateViews, and for every code from 0 to
 * 3 it makes one of the four views visible and hides the rest. The loading, failed and empty views
 * come from InfoViewFactory and need mContentView, so a subclass's getContentView must return a
 * view before the first state change. show() sizes the window to the display, less 16 dp margins
 * and the status bar height.
 */
package com.beltato.supersdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.beltato.supersdk.callback.ILoadCallback;
import com.beltato.supersdk.manager.InfoViewFactory;
import com.beltato.supersdk.utils.ScreenUtils;

@SuppressLint("NewApi")
public abstract class BaseStateDialog extends AlertDialog implements ILoadCallback {

	public BaseStateDialog(Context context) {
		super(context);
		// These window settings are made in the constructor, because requestWindowFeature must be
		// called before any content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mContext = context;
		// Non-cancelable, so pressing back does not close the dialog.
		setCancelable(false);
	}

	protected Context mContext;
	/**
	 * The four state views are filled by initStateViews and stay null until the first load
	 * callback is handled.
	 */
	public View mContentView;
	public View mLoadingView;
	public View mLoadFailedView;
	public View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Registers a one-shot pre-draw listener that places the decor view one width to the right at
	 * alpha 0, then slides it back to translation 0 while fading in, over 300 ms on an
	 * accelerating curve.
	 */
	private void setRootAnimation() {

		getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener removes itself first, so the slide runs only on the first draw.
				getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
				getWindow().getDecorView().setX(getWindow().getDecorView().getWidth());
				getWindow().getDecorView().setPivotY(getWindow().getDecorView().getY());
				getWindow().getDecorView().setAlpha(0);
				getWindow().getDecorView().animate().translationX(0).setDuration(300).alpha(1)
						.setInterpolator(new AccelerateInterpolator()).start();
				return true;
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

	/**
	 * Guards initStateViews so the state views are built once per dialog.
	 */
	private boolean isInit = false;

	@Override
	public void initStateViews() {
		if (!isInit) {
			// The content view is fetched first because the other three factory methods return
			// null without it.
			mContentView = getContentView();
			mLoadingView = getLoadingView();
			mLoadFailedView = getLoadFailedView();
			mEmptyView = getEmptyView();
			isInit = true;
		}
	}

	// 0:加载中 1:空数据 2:加载失败 3:加载成功
	private Handler mHandler = new Handler() {
		// Every case calls initStateViews before changing visibility, and codes other than 0 to 3
		// are ignored.
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initStateViews();
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadFailedView.setVisibility(View.GONE);
				mContentView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				break;

			case 1:
				initStateViews();
				mLoadingView.setVisibility(View.GONE);
				mLoadFailedView.setVisibility(View.GONE);
				mContentView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
				break;

			case 2:
				initStateViews();
				mLoadingView.setVisibility(View.GONE);
				mLoadFailedView.setVisibility(View.VISIBLE);
				mContentView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				break;

			case 3:
				initStateViews();
				mLoadingView.setVisibility(View.GONE);
				mLoadFailedView.setVisibility(View.GONE);
				mContentView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onLoadStart() {
		// Callbacks only post a code, so the visibility change runs later on the Handler's thread,
		// not inside the caller.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onLoadFailed() {
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void onLoadEmpty() {
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadSuccess() {
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * Hides the empty view directly, without the Handler, so it must run on the thread that owns
	 * the views; it does nothing before initStateViews has set mEmptyView.
	 */
	public void onLoadNoEmpty() {
		if (mEmptyView != null) {
			if (mEmptyView.getVisibility() == View.VISIBLE) {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getLoadingView() {
		// Returns null until mContentView is set; otherwise InfoViewFactory builds the view from
		// the content view.
		if (mContentView != null)
			return InfoViewFactory.createLoadingView(getContext(), mContentView);
		else
			return null;

	}

	@Override
	public View getLoadFailedView() {
		if (mContentView != null) {
			// The click listener is empty, so tapping the failed view does nothing unless a
			// subclass overrides this method.
			return InfoViewFactory.createFailView(getContext(), mContentView, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else
			return null;
	}

	@Override
	public View getEmptyView() {
		if (mContentView != null) {
			return InfoViewFactory.createEmptyView(getContext(), mContentView, new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else
			return null;
	}

	/**
	 * 显示窗口
	 */
	@Override
	public void show() {
		super.show();

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Example: on a 1080 px wide display where 16 dp is 48 px, the width becomes 1080 - 96 =
		// 984.
		attributes.width = display.getWidth() - ScreenUtils.dip2px(mContext, 16) * 2;

		Rect frame = new Rect();
		// The status bar height is taken as the top of the host Activity's visible frame, so
		// mContext must unwrap to an Activity.
		scanForActivity(mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		// Example: a 2160 px display with a 72 px frame top and 48 px margins gives 2160 - 72 - 96
		// = 1992.
		attributes.height = display.getHeight() - statusBarHeight - ScreenUtils.dip2px(mContext, 16) * 2;

		// Turns off dimming behind this dialog.
		attributes.dimAmount = 0f;

		getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * 向外扫描找到目标Activity
	 * 
	 * @param context
	 *            context
	 * @return ：Activity
	 */
	private Activity scanForActivity(Context context) {
		// Walks the ContextWrapper chain to the first Activity; returns null for null input or for
		// a context that is neither an Activity nor a wrapper.
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		return null;
	}
}
