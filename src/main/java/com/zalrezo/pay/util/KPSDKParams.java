package com.zalrezo.pay.util;

import android.content.Context;

import com.beltato.supersdk.utils.SharedSetting;

/**
 * The pay SDK's parameters kept between runs: the server's extra parameters (update_username_time,
 * flb_jump_app, autouse_voucher, wx_download), the float-logo tip count, each account's last sign-in
 * date ("sign_date_" + the logged-in user id, yyyy-MM-dd) and whether the last registration began
 * with an SMS code.
 */
public class KPSDKParams extends SharedSetting {

	private static final String LOGO_TIP_COUNT = "logo_tip_show_count";
	private static final String SIGN_DATE = "sign_date";
	private static final String BEGIN_WAY_IS_CODE = "begin_way_is_code";

	private KPSDKParams(Context context) {
		super(context, "kp_sdk_params");
	}

	public static KPSDKParams getInstance(Context context) {
		return new KPSDKParams(context);
	}

	public long loadLongKey(String key, long defValue) {
		try {
			return Long.parseLong(loadKey(key));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public void saveLongKey(String key, long value) {
		saveKey(key, String.valueOf(value));
	}

	public int getLogoTipShowCount() {
		return (int) loadLongKey(LOGO_TIP_COUNT, 0);
	}

	public void addLogoTipShowCount() {
		saveLongKey(LOGO_TIP_COUNT, getLogoTipShowCount() + 1);
	}

	/** The logged-in user's last sign-in date. */
	public String getSignDate() {
		return loadKey(signDateKey());
	}

	public void setSignDate(String date) {
		saveKey(signDateKey(), date);
	}

	private static String signDateKey() {
		return SIGN_DATE + "_" + (UserUtil.getLoginResult() == null ? "" : UserUtil.getLoginResult().getUserid());
	}

	public void setBeginWayIsCode(boolean isCode) {
		saveBooleanKey(BEGIN_WAY_IS_CODE, isCode);
	}
}
