package com.zalrezo.pay.callback;

/** The outcome of a share. */
public interface IShareCallback {

	void onComplete();

	void onError();

	void onCancel();
}
