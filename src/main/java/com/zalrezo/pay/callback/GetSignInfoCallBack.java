/*
 * Gets the sign-in record as one UCSignInfoResult, or a failure with no detail.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.UCSignInfoResult;

/** The user's sign-in record. */
public interface GetSignInfoCallBack {

	void onRequestSuccess(UCSignInfoResult result);

	void onRequestFailure();
}
