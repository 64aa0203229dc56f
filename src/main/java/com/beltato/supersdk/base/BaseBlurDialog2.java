/*
 * Provides an abstract DialogFragment base that shows a frameless, dimmed dialog and fades its
 * view in on start and out on dismissal. The host Activity is kept in mContext. The constructor
 * sets it by unwrapping the given context, and onAttach replaces it whenever a non-null Activity
 * attaches. Subclasses override initListener, which runs after the fade-in ends, and
 * removeListener, which customDismiss calls before the fade-out starts. Showing goes through
 * dialogFragmentShow or either customShow overload, and each of these first makes the dialog
 * non-cancelable.
 */
package com.beltato.supersdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ActivityUtils;

/**
 * 继承 BaseBlurDialog2 自带fade动画（非全屏弹出层）
 */
@SuppressLint("NewApi")
public abstract class BaseBlurDialog2 extends DialogFragment {

	public BaseBlurDialog2(Context mContext) {
		super();
		// Unwraps the given context down to its Activity; mContext stays null when the wrapper
		// chain holds no Activity.
		this.mContext = scanForActivity(mContext);
	}

	public BaseBlurDialog2() {
		super();
	}

	public Activity mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Only a non-null Activity overwrites mContext, so a value set by the constructor survives
		// a null argument.
		if(activity!=null){
			this.mContext = activity;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 lets DialogFragment pick the default theme for the no-frame style.
		setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		WindowManager.LayoutParams of = getDialog().getWindow().getAttributes();
		// Keeps the dialog fully opaque while dimming what lies behind it by half; dimAmount only
		// takes effect with FLAG_DIM_BEHIND, which is added below.
		of.alpha = 1;
		of.dimAmount = 0.5f;
		getDialog().getWindow().setAttributes(of);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// Clearing these flags lets the dialog window take focus and receive the soft keyboard,
		// which the next line asks to show on open.
		getDialog().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// Fades the root view from alpha 0 to 1 over 300 ms; getView() must be non-null here, so a
		// subclass has to supply a view in onCreateView.
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setStartTime(300);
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
				initListener();
			}
		});
		// 淡入动画结束后再注册监听
		getView().startAnimation(anim);
	}

	/**
	 * Empty hook, run at the end of each fade-in that onStart begins; subclasses override it to
	 * attach their listeners.
	 */
	public void initListener() {

	}

	/**
	 * Empty hook, called by customDismiss before the fade-out so subclasses can undo what
	 * initListener registered.
	 */
	public void removeListener() {

	}

	/**
	 * Shows only when this instance is not yet added and the Activity's FragmentManager holds no
	 * fragment tagged with this class's name, so repeated calls do not stack a second copy of the
	 * same dialog class.
	 */
	public void dialogFragmentShow(Context mContext) {
		setCancelable(false);
		// The context must unwrap to an Activity, because the result is used without a null check.
		Activity activity = ActivityUtils.scanForActivity(mContext);
		FragmentManager fm = activity.getFragmentManager();
		LogUtil.d("BaseBlurDialog", this.getClass().getName() + " fragment isAdded：" + isAdded() + " findFragmentByTag:"
				+ fm.findFragmentByTag(this.getClass().getName()));
		if (!isAdded()) {
			if (fm.findFragmentByTag(this.getClass().getName()) == null) {
				show(fm, getClass().getName());
			}
		}
	}

	/**
	 * 显示对话框，捕获显示时的异常
	 */
	public void customShow(FragmentManager fm) {
		setCancelable(false);
		try {
			// Uses the class name as the tag, matching the lookup in dialogFragmentShow; any
			// exception from show is logged instead of propagating.
			show(fm, getClass().getName());
		} catch (Exception e) {
			e.printStackTrace();
			com.beltato.supersdk.utils.LogUtil.e((e.getMessage()));
		}
	}

	/**
	 * 使用所在Activity的FragmentManager显示对话框
	 */
	public void customShow() {
		setCancelable(false);
        try {
            // Uses an empty tag, so dialogFragmentShow's tag lookup will not find this instance;
            // mContext must already be set.
            show(mContext.getFragmentManager(), "");
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * 淡出动画结束后关闭对话框
	 */
	public void customDismiss() {
		// Listeners go first; nothing else happens when the dialog is absent or already hidden,
		// and dismiss() runs only after the 300 ms fade from 1 to 0 ends.
		removeListener();
		if(getDialog()!=null && getDialog().isShowing()){
			try{
				AlphaAnimation anim = new AlphaAnimation(1, 0);
				anim.setDuration(300);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						dismiss();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {}
				});
				getView().startAnimation(anim);
			}catch (Exception e){
				e.printStackTrace();
				com.beltato.supersdk.utils.LogUtil.e((e.getMessage()));
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * 向外扫描找到目标Activity
	 * 
	 * @param context
	 *            context
	 * @return : Activity
	 */
	private Activity scanForActivity(Context context) {
		// Walks the ContextWrapper chain through getBaseContext until an Activity appears; returns
		// null for null input or for a context that is neither an Activity nor a wrapper.
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		return null;
	}
}
