package com.zalrezo.pay.model.response;

import java.util.List;

/** The user's coin records. */
public class KPCoinRecordBean {

	private List<KPCoinBean> list;

	public List<KPCoinBean> getList() {
		return list;
	}
}
