package com.zalrezo.pay.model.response;

import java.util.ArrayList;

/** The privilege types and the growth-way picture. */
public class VipPrivilegeTypeResult {

	private ArrayList<VipPTypeListResult> PTypeList;
	private String GrowthImgPath;

	public ArrayList<VipPTypeListResult> getPTypeList() {
		return PTypeList;
	}

	public void setPTypeList(ArrayList<VipPTypeListResult> pTypeList) {
		this.PTypeList = pTypeList;
	}

	public String getGrowthImgPath() {
		return GrowthImgPath;
	}

	public void setGrowthImgPath(String growthImgPath) {
		this.GrowthImgPath = growthImgPath;
	}
}
