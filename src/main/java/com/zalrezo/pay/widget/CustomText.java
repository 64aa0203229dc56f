/*
 * The input field of the pay SDK's forms; the screens use it as a plain EditText.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomText extends EditText {

	public CustomText(Context context) {
		super(context);
	}

	public CustomText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
