package com.beltato.supersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** A dialog with nothing of its own, no title and no frame: its content view is all it shows. */
public class BaseNothingDialog extends Dialog {

	protected Context mContext;

	public BaseNothingDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
