package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.UserInfo;

/** The outcome of a login, given to the game side. */
public interface LoginCallBack {

	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed();

	void onLoginCanceled();
}
