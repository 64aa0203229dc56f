/*
 * A dialog that registers itself with DialogStackManager while it is shown: show() pushes it once
 * the window is up, and dismiss() removes it before the window closes.
 */
package com.zalrezo.pay.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.zalrezo.pay.manager.DialogStackManager;

/**
 * 无标题、透明背景的普通弹窗基类，布局和尺寸全由子类决定。
 */
public abstract class BaseNothingDialog extends Dialog {

	protected Context mContext;

	public BaseNothingDialog(Context context) {
		super(context);
		mContext = context;
		// The title feature has to be requested before any content is set, which is why the
		// constructor does it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void show() {
		super.show();
		DialogStackManager.getInstance().push(this);
	}

	@Override
	public void dismiss() {
		DialogStackManager.getInstance().remove(this);
		super.dismiss();
	}
}
