/*
 * Handles the game-role upload response and reports the outcome to the role callback held by
 * CallBackManager, when one is set. Stale responses are dropped, and non-200 results go through
 * onfailure to onGameRoleFailed. A 200 body must pass checkCode and then checkResultWithParams
 * with KPSuperConstants.TAG and IMEI; passing gives onGameRoleSuccess, failing gives
 * onGameRoleFailed.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.manager.CallBackManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.response.ResultHelper;

/**
 * 游戏角色信息上传回调 Classname UserRoleUploadCallback.java
 */
public class UserRoleUploadCallback extends RequestTagCallback {

	private Context mContext = null;

	/**
	 * 角色上传回调
	 */
	public UserRoleUploadCallback(Context mContext) {
		super("userroleupload");
		this.mContext = mContext;
	}

	@Override
	public void onHttpResult(int resultCode, String result) {

		if (!checkNewest()) {
			LogUtil.d("userroleupload", "已有更新请求, 抛弃该条回调");
			return;
		}
		if (resultCode != 200) {
			LogUtil.d("userroleupload", resultCode + "请求失败接口返回:" + result);
			onfailure(result);
			return;
		}
		LogUtil.d("userroleupload", "请求成功接口返回:" + result);
		// A body that Gson cannot parse is reported through onfailure.
		ResultWrapper resultWrapper;
		try {
			resultWrapper = new Gson().fromJson(result, ResultWrapper.class);
		} catch (JsonParseException e) {
			onfailure(result);
			return;
		}
		// When checkCode fails, neither onGameRoleSuccess nor onGameRoleFailed is called.
		if (CheckUtil.checkCode(resultWrapper, mContext)) {
			if (ResultHelper.checkResultWithParams(resultWrapper, mContext,
					KPSuperConstants.TAG, KPSuperConstants.IMEI)) {
				if (CallBackManager.getInstance().getUserGameRoleCallBack() != null) {
					CallBackManager.getInstance().getUserGameRoleCallBack()
							.onGameRoleSuccess();
				}
			}else {
				LogUtil.e("userroleupload", "采集数据返回非法信息");
				if (CallBackManager.getInstance().getUserGameRoleCallBack() != null) {
					CallBackManager.getInstance().getUserGameRoleCallBack()
							.onGameRoleFailed();
				}
			}
		}
	}

	/**
	 * This is used for non-200 results and unparsable bodies, and always logs, even when no role
	 * callback is registered.
	 */
	public void onfailure(Object data) {
		LogUtil.e("userroleupload", "采集数据 Error");
		if (CallBackManager.getInstance().getUserGameRoleCallBack() != null) {
			CallBackManager.getInstance().getUserGameRoleCallBack()
					.onGameRoleFailed();
		}
	}
}
