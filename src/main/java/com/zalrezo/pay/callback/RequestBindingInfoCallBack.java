package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.UCAccountBindingStatusResult;

/** What the account has bound. */
public interface RequestBindingInfoCallBack {

	void onRequestSuccess(UCAccountBindingStatusResult result);

	void onRequetFailed();
}
