/*
 * Fades the dialog in and out and registers it with DialogStackManager: onStart pushes it and
 * onDismiss removes it. Subclass click listeners are attached only after the 300 ms fade-in and
 * taken off before the fade-out. dialogFragmentShow and customShow find an Activity from the given
 * context and use its FragmentManager to show the dialog.
 */
package com.zalrezo.pay.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalrezo.pay.manager.DialogStackManager;
import com.beltato.supersdk.utils.LogUtil;

/**
 * 支付SDK登录类弹窗的基类：DialogFragment，淡入后注册监听，淡出后关闭（非全屏弹出层）。
 * 子类在 onCreateView 中返回自己的布局，在 initListener/removeListener 中挂上和取下点击监听。
 */
@SuppressLint({"NewApi", "ValidFragment"})
public abstract class BaseBlurDialog extends DialogFragment {

	// Holds the constructor's context unwrapped to an Activity, and onAttach replaces it; with the
	// no-argument constructor it stays null until the dialog is attached or shown through
	// dialogFragmentShow.
	public Activity mContext;

	// The framework needs a public no-argument constructor to recreate the fragment.
	public BaseBlurDialog() {
		super();
	}

	public BaseBlurDialog(Context context) {
		super();
		this.mContext = scanForActivity(context);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			this.mContext = activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME drops the default dialog frame, so only the subclass layout is drawn.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		DialogStackManager.getInstance().push(this);
		WindowManager.LayoutParams attrs = getDialog().getWindow().getAttributes();
		attrs.alpha = 1;
		attrs.dimAmount = 0.5f;
		getDialog().getWindow().setAttributes(attrs);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Clearing these two flags lets the dialog's fields take focus, and
		// SOFT_INPUT_STATE_VISIBLE then asks for the soft keyboard.
		getDialog().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Until the fade-in ends no listeners are attached, so taps during the animation
				// do nothing.
				initListener();
			}
		});
		// 淡入动画结束后再注册监听
		getView().startAnimation(anim);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		DialogStackManager.getInstance().remove(this);
	}

	public void initListener() {
	}

	public void removeListener() {
	}

	/**
	 * 使用所在Activity的FragmentManager显示对话框，已显示时不重复添加
	 */
	public void dialogFragmentShow(Context context) {
		Activity activity = scanForActivity(context);
		if (activity == null) {
			LogUtil.e("BaseBlurDialog " + getClass().getName() + " 没有可用的Activity");
			return;
		}
		if (mContext == null) {
			mContext = activity;
		}
		FragmentManager fm = activity.getFragmentManager();
		// The tag is the class name, so any instance of the same subclass already in this
		// FragmentManager also blocks showing a second one.
		if (!isAdded() && fm.findFragmentByTag(getClass().getName()) == null) {
			customShow(fm);
		}
	}

	/**
	 * 显示对话框，捕获显示时的异常
	 */
	public void customShow(FragmentManager fm) {
		// show can throw once the Activity has saved its state; the exception is logged and the
		// dialog is not shown.
		try {
			show(fm, getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("BaseBlurDialog " + e.getMessage());
		}
	}

	/**
	 * 使用构造时传入的Activity显示对话框
	 */
	public void customShow() {
		if (mContext == null) {
			LogUtil.e("BaseBlurDialog " + getClass().getName() + " 没有可用的Activity");
			return;
		}
		customShow(mContext.getFragmentManager());
	}

	/**
	 * 淡出动画结束后关闭对话框
	 */
	public void customDismiss() {
		// Listeners come off before the fade-out starts, so taps during the last 300 ms are
		// ignored.
		removeListener();
		// With no showing dialog or no view there is nothing to animate: an added fragment is
		// dismissed at once, otherwise nothing happens.
		if (getDialog() != null && getDialog().isShowing() && getView() != null) {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// dismissAllowingStateLoss avoids the exception a plain dismiss throws after
					// the Activity has saved its state.
					dismissAllowingStateLoss();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			getView().startAnimation(anim);
		} else if (isAdded()) {
			dismissAllowingStateLoss();
		}
	}

	// Follows the ContextWrapper chain down to an Activity; returns null if the chain ends without
	// one.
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
