package com.zalrezo.pay.callback;

/** The outcome of binding a new phone number. */
public interface BindTelCallBack {

	void Success();

	void Failure();
}
