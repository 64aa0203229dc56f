package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.NewUCUserInfoResult;

/** The user-centre profile of the user. */
public interface UCGetUserInfoCallBack {

	void onRequestSuccess(NewUCUserInfoResult result);

	void onRequestFailure();
}
