package com.zalrezo.pay.model.kpresponse;

import java.util.List;

/** A page of vouchers offered for points. */
public class VoucherPage {

	private List<VoucherInfo> Rows;

	public List<VoucherInfo> getRows() {
		return Rows;
	}

	public void setRows(List<VoucherInfo> rows) {
		this.Rows = rows;
	}
}
