package com.zalrezo.pay.callback;

import com.beltato.supersdk.model.response.ResultWrapper;

/** The answer of a message query (QueryResultCallback). */
public interface QueryMsgCallBack {

	void onQuerySuccess(ResultWrapper result);
}
