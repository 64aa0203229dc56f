package com.zalrezo.pay.base;

import android.content.Context;

/** The base of the account tasks: the context their requests and messages use. */
public class BaseTask {

	protected Context mContext;

	public BaseTask(Context context) {
		mContext = context;
	}
}
