package com.zalrezo.pay.model.response;

import java.util.ArrayList;

/** The privileges of one type, with the user's VIP state. */
public class PrivilegeListSetResult {

	private ArrayList<NewUCUserInfoResult.PrivilegeListBean> PrivilegeList;
	private NewUCUserInfoResult.VipInfoBean UserInfo;

	public ArrayList<NewUCUserInfoResult.PrivilegeListBean> getPrivilegeList() {
		return PrivilegeList;
	}

	public NewUCUserInfoResult.VipInfoBean getUserInfo() {
		return UserInfo;
	}
}
