package com.zalrezo.pay.callback;

import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import java.util.List;

/** The privileges of one VIP type. */
public interface UCGetPrivilegeListCallBack {

	void onRequestSuccess(List<NewUCUserInfoResult.PrivilegeListBean> list);

	void onRequestFailure();
}
