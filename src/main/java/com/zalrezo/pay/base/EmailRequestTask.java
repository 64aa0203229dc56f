package com.zalrezo.pay.base;

import android.content.Context;

/** Runs the listener's own doInBackground (which sends its request) as a task. */
public class EmailRequestTask extends HttpRequestTask {

	public EmailRequestTask(TaskListener listener, Context context) {
		super(null, null, listener, context, null, true);
	}

	@Override
	protected Object send() throws BaseException {
		return listener.doInBackground();
	}
}
