package com.zalrezo.pay.model.response;

import java.util.ArrayList;

/** A page of vouchers and whether it is the last. */
public class VouchersResultWrapper {

	private ArrayList<VouchersResult> rdata;
	private PagesBean pages;

	public ArrayList<VouchersResult> getRdata() {
		return rdata;
	}

	public void setRdata(ArrayList<VouchersResult> rdata) {
		this.rdata = rdata;
	}

	public PagesBean getPages() {
		return pages;
	}

	/** Paging: "1" on the last page. */
	public static class PagesBean {

		private String isLastPage;

		public String getIsLastPage() {
			return isLastPage;
		}
	}
}
