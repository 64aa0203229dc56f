/*
 * Gets the activities as a List of VipActInfo; a failure comes with no reason.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.kpresponse.VipActInfo;
import java.util.List;

/** The VIP activities. */
public interface KPVipActCallBack {

	void onRequestSuccess(List<VipActInfo> acts);

	void onRequestFailure();
}
