/*
 * Gets the settings as one PrivilegeListSetResult; the failure method, onRequestFailed, carries no
 * detail.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.PrivilegeListSetResult;

/** The user's privilege settings. */
public interface VipSetDataCallBack {

	void onRequestSuccess(PrivilegeListSetResult result);

	void onRequestFailed();
}
