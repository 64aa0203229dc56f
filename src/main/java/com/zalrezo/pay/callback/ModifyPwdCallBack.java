package com.zalrezo.pay.callback;

/** The outcome of setting a new password. */
public interface ModifyPwdCallBack {

	void Success();

	void Failuer();
}
