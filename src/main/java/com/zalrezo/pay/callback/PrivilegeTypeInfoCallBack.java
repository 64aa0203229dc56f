/*
 * Gets the privilege types in one VipPrivilegeTypeResult; a failure gives no detail.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.VipPrivilegeTypeResult;

/** The VIP privilege types. */
public interface PrivilegeTypeInfoCallBack {

	void onRequestSuccess(VipPrivilegeTypeResult data);

	void onRequestFailure();
}
