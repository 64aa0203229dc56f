/*
 * Holds one row list, returned as stored and null until set.
 */
package com.zalrezo.pay.model.kpresponse;

import java.util.List;

/** A page of activities. */
public class ActivityPageInfo {

	private List<ActivityInfo> Rows;

	public List<ActivityInfo> getRows() {
		return Rows;
	}

	public void setRows(List<ActivityInfo> rows) {
		this.Rows = rows;
	}
}
