package com.zalrezo.pay.callback;

/** Whether the current password the user entered is right. */
public interface UCPasswordCheckCallBack {

	void onCheckSuccess();

	void onCheckFailed(String result);
}
