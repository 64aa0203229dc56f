package com.zalrezo.pay.callback;

/** The outcome of a payment, given to the game side. */
public interface PayCallBack {

	void onPaySuccess();

	void onPayFailed();

	void onPayCancel();
}
