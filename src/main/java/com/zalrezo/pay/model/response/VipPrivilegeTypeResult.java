/*
 * Server answer listing the privilege-centre tabs; each VipPTypeListResult carries its own
 * selected and loaded marks for the screen.
 */
package com.zalrezo.pay.model.response;

import java.util.ArrayList;

/** The privilege types and the growth-way picture. */
public class VipPrivilegeTypeResult {

	private ArrayList<VipPTypeListResult> PTypeList;
	private String GrowthImgPath;

	public ArrayList<VipPTypeListResult> getPTypeList() {
		return PTypeList;
	}

	public String getGrowthImgPath() {
		return GrowthImgPath;
	}
}
