/*
 * Shows a page in a near-full-screen window with four exclusive states: loading, empty, failed and
 * content. The onLoad* methods post a message to a main-looper Handler, so they may be called from
 * any thread. The first message builds the state views from getContentView. show sizes the window
 * and pushes the dialog onto DialogStackManager, and dismiss removes it.
 */
package com.zalrezo.pay.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalrezo.pay.manager.DialogStackManager;
import com.beltato.supersdk.manager.InfoViewFactory;
import com.beltato.supersdk.utils.ScreenUtils;

/**
 * 用户中心类页面的基类：铺满屏幕（四周留16dp）的无标题弹窗，带加载中/空数据/加载失败/内容四种状态。
 * 子类返回自己的内容View（getContentView），状态View默认由 InfoViewFactory 挂在内容View旁边。
 */
public abstract class BaseDialog extends Dialog {

	protected Context mContext;
	public View mContentView;
	public View mLoadingView;
	public View mLoadFailedView;
	public View mEmptyView;
	/**
	 * Makes the state views be built only once; later state changes reuse them.
	 */
	private boolean isInit = false;

	public BaseDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContext = context;
		// The back key and outside taps do not close the dialog; only dismiss does.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 页面的内容View，状态View以它为参照
	 */
	public abstract View getContentView();

	public void initStateViews() {
		if (!isInit) {
			// mContentView must be set first because the three state creators below read it; if
			// getContentView returns null, all four stay null for good, since isInit is still set.
			mContentView = getContentView();
			mLoadingView = getLoadingView();
			mLoadFailedView = getLoadFailedView();
			mEmptyView = getEmptyView();
			isInit = true;
		}
	}

	// 0:加载中 1:空数据 2:加载失败 3:加载成功
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Shows one view and hides the other three; for example, what 2 makes the failed view
			// visible and sets loading, empty and content to GONE.
			initStateViews();
			setVisible(mLoadingView, msg.what == 0);
			setVisible(mEmptyView, msg.what == 1);
			setVisible(mLoadFailedView, msg.what == 2);
			setVisible(mContentView, msg.what == 3);
		}
	};

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void onLoadStart() {
		// Messages are handled in the order they were sent, so the last onLoad* call wins.
		mHandler.sendEmptyMessage(0);
	}

	public void onLoadEmpty() {
		mHandler.sendEmptyMessage(1);
	}

	public void onLoadFailed() {
		mHandler.sendEmptyMessage(2);
	}

	public void onLoadSuccess() {
		mHandler.sendEmptyMessage(3);
	}

	/**
	 * 有数据后隐藏空数据提示
	 */
	public void onLoadNoEmpty() {
		// Unlike the onLoad* methods, this runs on the calling thread rather than through the
		// handler, and it only hides the empty view without showing the content.
		if (mEmptyView != null && mEmptyView.getVisibility() == View.VISIBLE) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	public View getLoadingView() {
		if (mContentView != null)
			return InfoViewFactory.createLoadingView(getContext(), mContentView);
		return null;
	}

	public View getLoadFailedView() {
		if (mContentView != null) {
			return InfoViewFactory.createFailView(getContext(), mContentView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return null;
	}

	public View getEmptyView() {
		if (mContentView != null) {
			return InfoViewFactory.createEmptyView(getContext(), mContentView, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		return null;
	}

	/**
	 * 显示窗口：宽高为屏幕减去四周16dp（高度再减状态栏）
	 */
	@Override
	public void show() {
		// super.show comes first so the window exists before its size and flags are changed.
		super.show();
		DialogStackManager.getInstance().push(this);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// If dip2px gives 32 px for 16 dp, margin is 64: on a 1080x1920 display with a 72 px
		// status bar, the width is 1016 and the height is 1920-72-64=1784.
		int margin = ScreenUtils.dip2px(mContext, 16) * 2;
		attributes.width = display.getWidth() - margin;
		int statusBarHeight = 0;
		Activity activity = scanForActivity(mContext);
		if (activity != null) {
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the Activity's visible frame is taken as the status bar height; without
			// an Activity it stays 0 and only the margin is subtracted.
			statusBarHeight = frame.top;
		}
		attributes.height = display.getHeight() - statusBarHeight - margin;
		// A dim amount of 0 leaves the content behind the dialog undarkened.
		attributes.dimAmount = 0f;
		getWindow().setAttributes(attributes);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void dismiss() {
		// The dialog is removed from the stack before the window closes.
		DialogStackManager.getInstance().remove(this);
		super.dismiss();
	}

	private Activity scanForActivity(Context context) {
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		return null;
	}
}
