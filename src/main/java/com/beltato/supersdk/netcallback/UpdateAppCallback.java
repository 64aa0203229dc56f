/*
 * Handles the update-check response after dropping it when the inherited checkNewest test fails. A
 * non-200 result goes to onfailure, which reports onCancel on the UpdateVersionHolder callback.
 * Failing checkCode, failing checkResult and any exception all report onFailure instead, and the
 * last two also show a toast. When the server version differs from KPSuperConstants.APP_VERSION,
 * login is disabled, a DownloadInfo is built and handed to DialogManager2, and the start dialog is
 * shown. A matching version returns without calling the update callback at all.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.manager.KPSuperSDKManager;
import com.beltato.supersdk.manager.UpdateVersionHolder;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.model.response.UpdateVersionResult;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.download.DownloadWorker;
import com.beltato.supersdk.utils.download.util.DownloadStringUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.beltato.supersdk.response.ResultHelper;

/**
 * 更新APP回调 Classname UpdateAppCallback.java
 */
public class UpdateAppCallback extends RequestTagCallback {

	private Context mContext = null;
	/**
	 * Built fresh for each response that offers a different version, then kept after it is passed
	 * to DialogManager2.
	 */
	private DownloadInfo downloadInfo;

	/**
	 * 更新APP回调
	 */
	public UpdateAppCallback(Context mContext) {
		// The "updateapp" tag goes to RequestTagCallback, whose checkNewest decides whether a
		// response is used.
		super("updateapp");
		this.mContext = mContext;
	}

	@Override
	public void onHttpResult(int resultCode, String result) {
		if (!checkNewest()) {
			LogUtil.d("updateapp", "不满足单例验证, 抛弃回调:" + nowTag);
			return;
		}
		if (resultCode != 200) {
			LogUtil.d("updateapp", resultCode + "请求失败接口返回:" + result);
			onfailure(result);
			return;
		}
		LogUtil.d("updateapp", "请求成功接口返回:" + result);
		try {
			ResultWrapper resultWrapper = ResultHelper.parseResult(result,
					UpdateVersionResult.class);
			if (!CheckUtil.checkCode(resultWrapper, mContext)) {
				if (UpdateVersionHolder.getInstance().getUpdateCallBack() != null) {
					UpdateVersionHolder.getInstance().getUpdateCallBack()
							.onFailure();
				}
			} else if (ResultHelper.checkResult(resultWrapper, mContext)) {
				UpdateVersionResult versionResult = (UpdateVersionResult) resultWrapper
						.getData();
				String pver = versionResult.getPver();
				String purl = versionResult.getPurl();
				String pmd5 = versionResult.getPmd5();
				// Any difference counts, older or newer: pver "1.0.1" against "1.0.2" still starts
				// a download. A null pver throws here, and the catch below then shows a toast and
				// calls onFailure.
				if (!pver.equals(KPSuperConstants.APP_VERSION)) {
					// The enabled flag is set false whenever an update is offered, and nothing in
					// this class sets it back.
					LoginComponent.getInstance().enabled = false;
					com.beltato.supersdk.utils.LogUtil.i("靠谱sdk下载=============================");
					downloadInfo = new DownloadInfo();
					downloadInfo.setGameName(KPSuperSDKManager.getInstance()
							.getGameName());
					downloadInfo.setSaveDir(KPSuperConstants.KP_DOWNLOAD_DIR);
					downloadInfo.setDownloadWorkerClassName(DownloadWorker.class);
					// The pmd5 value from the server becomes the download's identification.
					downloadInfo.setIdentification(pmd5);
					String sn = DownloadStringUtil.getFileName(purl, true);
					downloadInfo.setSaveName(sn);
					downloadInfo.setUrl(purl);
					// The info is set before showStartDialog so the dialog already has it when it
					// opens.
					DialogManager2.getInstance().setDownloadInfo(downloadInfo);
					DialogManager2.getInstance().showStartDialog(mContext);
				} else {
					return;
				}
			} else {
				// 验签失败，取消加载
				ToastUtil.showToast(
						MessageUtils
								.getCaseMsg(resultWrapper.getMsg(), mContext),
						mContext);
				if (UpdateVersionHolder.getInstance().getUpdateCallBack() != null) {
					UpdateVersionHolder.getInstance().getUpdateCallBack()
							.onFailure();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil
					.showToast(
							ReflectResource
									.getInstance(mContext)
									.getString(
											"beltato_msg_undata_Exception"),
							mContext);
			if (UpdateVersionHolder.getInstance().getUpdateCallBack() != null) {
				UpdateVersionHolder.getInstance().getUpdateCallBack()
						.onFailure();
			}
		}
	}

	/**
	 * The non-200 path reports onCancel, unlike the check and parse failures in onHttpResult,
	 * which report onFailure.
	 */
	public void onfailure(Object data) {
		if (UpdateVersionHolder.getInstance().getUpdateCallBack() != null) {
			UpdateVersionHolder.getInstance().getUpdateCallBack().onCancel();
		}
	}

}
