/*
 * Gets a page of activities as one ActivityPageInfo; a failure carries no reason.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.kpresponse.ActivityPageInfo;

/** One page of activities. */
public interface KPGetActivityDataCallBack {

	void onRequestSuccess(ActivityPageInfo result);

	void onRequestFailure();
}
