package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.constants.DownLoadConstants;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.GoodyBagManager;
import com.zalrezo.pay.model.response.APKResultInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.util.UserStatsParams;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.net.NetUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkParamsCallback implements NetUtil.HttpCallback {
	Context mContext;

	public SdkParamsCallback(Context c) {
		mContext = c;
	}

	@Override
	public void onHttpResult(int code, String resp) {
		if (code == 200) {// 请求成功
			LogUtil.d("sdkparams", "获取sdk额外参数请求成功");
			LogUtil.d("sdkparams", "获取SDK参数返回:" + resp);
			try {
				ResultWrapper resultWrapper = new Gson().fromJson(resp, ResultWrapper.class);
				//验证Code
				if (CheckUtil.checkCode(resultWrapper, mContext)) {
					//验证Sign
					if(HttpToolkit.checkSign(resultWrapper, mContext)){
						if (resultWrapper.getCode() == 1) {// 网络请求成功
							LogUtil.d("sdkparams", "时间:" + KPSDKParams.getInstance(mContext).loadLongKey("update_username_time", 0L));
							LogUtil.d("sdkparams", "参数列表:" + resultWrapper.getData());
							String decodeRes = DesUtil.decode(resultWrapper.getData().toString());
							JSONObject jsonObject = new JSONObject(decodeRes);
							JSONArray mJsonArray = new JSONArray(jsonObject.optString("extenddata", ""));
							HashMap<String, String> map = new HashMap<String, String>();
							for (int i = 0; i < mJsonArray.length(); i++) {
								JSONObject itemObject = mJsonArray.getJSONObject(i);
								map.put("" + itemObject.getString("key"), "" + itemObject.getString("value"));
							}
							if (map.containsKey("1")) {
								KPSDKParams.getInstance(mContext).saveLongKey("update_username_time", Long.parseLong(map.get("1")) * 1000L);
								LogUtil.d("sdkparams", "用户ID:" + KPSDKParams.getInstance(mContext).loadLongKey("update_username_time", Long.MAX_VALUE));
							}
							if (map.containsKey("2")) {
								KPSDKParams.getInstance(mContext).saveBooleanKey("flb_jump_app", map.get("2").equals("1"));
								LogUtil.d("sdkparams", "福利宝开关:" + KPSDKParams.getInstance(mContext).loadBooleanKey("flb_jump_app", false));
								downloadFlbApk();
							}
							if (map.containsKey("3")) {
								KPSDKParams.getInstance(mContext).saveBooleanKey("autouse_voucher", map.get("3").equals("1"));
							}
							if (map.containsKey("5")) {
								KPSDKParams.getInstance(mContext).saveKey("wx_download", map.get("5"));
							}
							JSONObject jsonObject2 = jsonObject.optJSONObject("gamedata");
							PayConstants.ISSUE = jsonObject2.optInt("gametype", 0) == 1;
							LogUtil.d("sdkparams", "参数列表:" + decodeRes);
						}
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			LogUtil.d("sdkparams", "获取sdk额外参数请求失败:" + code);
		}
	}

	private void downloadFlbApk() {
		if (KPSDKParams.getInstance(mContext).loadBooleanKey("flb_jump_app", false)) {
			AccountRequester.requestApkInfo(mContext, new ApkInfoCallback(mContext) {
				@Override
				public void onGetFail() {
					LogUtil.d("akpinfo", "获取福利宝信息失败");
				}

				@Override
				public void onApkInfo(APKResultInfo data) {
					if (!GoodyBagManager.isPackageInstalled(SdkParamsCallback.this.mContext, data.getPackname())) {
						File apkFile = new File(DownLoadConstants.getGameDownloadPath(SdkParamsCallback.this.mContext, "goody_bag.apk"));
						LogUtil.d("akpinfo", "开始静默下载APK; 匹配路径:" + apkFile.getAbsolutePath());
						if (!apkFile.exists() || !MD5Util.checkFileMd5(apkFile, data.getMd5())) {
							if (apkFile.exists())
								apkFile.delete();
							UserStatsParams.getUserStatsParams(SdkParamsCallback.this.mContext).saveUserAct(UserStatsParams.UserAct.DOWNLOAD_FLB_HIDE);
							GoodyBagManager.downloadApk(SdkParamsCallback.this.mContext, data.getUrl(), data.getMd5(), true, new GoodyBagManager.ApkDownloadCallback() {
							});
						} else {
							LogUtil.d("akpinfo", "静默下载, 文件存在");
						}
					}
				}
			});
		}
	}
}
