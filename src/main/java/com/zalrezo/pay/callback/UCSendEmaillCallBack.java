package com.zalrezo.pay.callback;

/** The check email was sent. */
public interface UCSendEmaillCallBack {

	void Success();
}
