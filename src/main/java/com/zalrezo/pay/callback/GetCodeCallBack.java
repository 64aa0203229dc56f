package com.zalrezo.pay.callback;

/** The outcome of claiming a gift code: the code text, and whether the code screen closes. */
public interface GetCodeCallBack {

	void onRequestSuccess(String msg, boolean isSakeClose);

	void onRequestFailure();
}
