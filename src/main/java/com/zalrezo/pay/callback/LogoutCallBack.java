package com.zalrezo.pay.callback;

/** The user logged out, or switched to another account. */
public interface LogoutCallBack {

	void onLogout();

	void onSwitch();
}
