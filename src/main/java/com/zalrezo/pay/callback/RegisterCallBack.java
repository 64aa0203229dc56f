package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.RegisterResult;

/** The outcome of a registration, given to the game side. */
public interface RegisterCallBack {

	void onRegisterSuccess(RegisterResult registerResult);

	void onRegisterFailed();
}
