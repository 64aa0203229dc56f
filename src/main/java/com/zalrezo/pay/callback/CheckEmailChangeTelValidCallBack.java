package com.zalrezo.pay.callback;

/** Whether the emailed check of the account passed. */
public interface CheckEmailChangeTelValidCallBack {

	void Success();

	void Failure();
}
