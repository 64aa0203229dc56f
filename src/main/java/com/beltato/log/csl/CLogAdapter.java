/*
 * The console sink: d and e go to android.util.Log when SWITCH_ANDROID is on, s (with its stack)
 * when SWITCH_TASK_ANDROID is on, each tag prefixed with LOG_HEAD.
 */
package com.beltato.log.csl;

import android.util.Log;

import com.beltato.log.callback.LogCallback;

public class CLogAdapter implements LogCallback {

	@Override
	public void d(String tag, String msg) {
		if (LogConstants.SWITCH_ANDROID) {
			Log.d(LogConstants.LOG_HEAD + tag, String.valueOf(msg));
		}
	}

	@Override
	public void e(String tag, String msg) {
		if (LogConstants.SWITCH_ANDROID) {
			Log.e(LogConstants.LOG_HEAD + tag, String.valueOf(msg));
		}
	}

	@Override
	public void s(String tag, String msg, String stack) {
		if (LogConstants.SWITCH_TASK_ANDROID) {
			Log.i(LogConstants.LOG_HEAD + tag, msg + "\n" + stack);
		}
	}
}
