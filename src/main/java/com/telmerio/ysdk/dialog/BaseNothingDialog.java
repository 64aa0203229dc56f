/*
 * Base of the channel's own dialogs: no title, no frame (the layout draws its own panel), and
 * not closed by a touch outside, so each dialog decides itself what cancelling means.
 */
package com.telmerio.ysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

public class BaseNothingDialog extends Dialog {
	protected Context mContext;

	public BaseNothingDialog(Context context) {
		super(context);
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Subclasses call this before setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
