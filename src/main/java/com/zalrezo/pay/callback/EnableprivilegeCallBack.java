package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.PrivilegeSetResult;

/** The outcome of switching on a VIP privilege. */
public interface EnableprivilegeCallBack {

	void onSuccess(PrivilegeSetResult result);

	void onFaile();
}
