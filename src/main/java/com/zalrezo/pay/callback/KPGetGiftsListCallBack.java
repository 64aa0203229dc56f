/*
 * Gets one page of gifts as an ArrayList of GiftInfo; a failure carries no reason.
 */
package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.kpresponse.GiftInfo;
import java.util.ArrayList;

/** One page of gifts. */
public interface KPGetGiftsListCallBack {

	void onRequestSuccess(ArrayList<GiftInfo> gifts);

	void onRequestFailure();
}
