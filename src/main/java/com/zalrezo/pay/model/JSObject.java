package com.zalrezo.pay.model;

import android.content.Context;

/** The script bridge object of the pay SDK's web pages, bound to the page's context. */
public class JSObject {

	private Context mContext;

	public JSObject(Context context) {
		mContext = context;
	}
}
