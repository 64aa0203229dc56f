package com.zalrezo.pay.callback;

/** The outcome of the SDK authorization. */
public interface AuthCallBack {

	void onAuthSuccess();

	void onAuthFailed();
}
