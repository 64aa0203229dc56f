/*
 * Turns an advert-list response into dialogs. A 200 body is parsed into a ResultWrapper and
 * checked by CheckUtil.checkCode and HttpToolkit.checkSign. Its data is then decoded with DesUtil
 * into a JSON array of AdvertResult objects, and the list is routed by mode to the account-centre
 * refreshers or to an advert popup. Failure paths, including non-200 codes and exceptions, fall
 * back to showBindPromptIfNeeded plus LoginManager.requestOwnVouchers.
 */
package com.zalrezo.pay.api;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.beltato.supersdk.model.response.AdvertResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertListCallback implements NetUtil.HttpCallback {
	private Context mContext = null;
	private int mode;

	/**
	 * mode 决定广告列表的用途: 1 刷新账号中心广告, 10 刷新账号中心问题广告, 其他值弹出广告框;
	 * 为 2 时失败后可能提示绑定
	 * 
	 */
	public AdvertListCallback(Context context, int mode) {
		mContext = context;
		this.mode = mode;
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {
		if (respCode != 200) {

			
			LogUtil.d("advertlist", respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);

		} else {

			LogUtil.d("advertlist", "请求成功接口返回:" + respContent);
			try {
				ResultWrapper resultWrapper = new Gson().fromJson(respContent,
						ResultWrapper.class);
				// When checkCode rejects the wrapper, nothing else runs here: there is no toast
				// and no support fallback.
				if (CheckUtil.checkCode(resultWrapper, mContext)) {
					// A signature mismatch shows a data-check error toast, then the same fallback
					// used by the other failure branches.
					if (!HttpToolkit.checkSign(resultWrapper, mContext)) {

						ToastUtil
								.showToast(
										ReflectResource
												.getInstance(mContext)
												.getString(
														"beltato_msg_data_check_err"),
										mContext);
						showBindPromptIfNeeded();
						LoginManager.getInstance().requestOwnVouchers(mContext,
								"");

					} else {

						if (resultWrapper.getData() == null) {

							showBindPromptIfNeeded();
							LoginManager.getInstance().requestOwnVouchers(
									mContext, "");

						} else {

							if (resultWrapper.getCode() == 1) {
								ArrayList<AdvertResult> advertResultList = new ArrayList<AdvertResult>();
								String toast = DesUtil.decode(resultWrapper
										.getData().toString());

							
								CLog.d("advert", "广告列表: " + toast);

								if (resultWrapper.getData() != null) {

									// getString throws for a missing adid, pid, adimg, adname,
									// adurl or position, which abandons the whole list and goes to
									// the catch fallback. adverttype and adcontent use optString,
									// so a missing value becomes empty text instead.
									JSONArray jsonArray = new JSONArray(toast);
									for (int i = 0; i < jsonArray.length(); i++) {
										AdvertResult advertResult = new AdvertResult();
										JSONObject object = jsonArray
												.getJSONObject(i);
										advertResult.setAdid(object
												.getString("adid"));
										advertResult.setPid(object
												.getString("pid"));
										advertResult.setAdimg(object
												.getString("adimg"));

										advertResult.setAdname(object
												.getString("adname"));
										advertResult.setAdurl(object
												.getString("adurl"));

										advertResult.setPosition(object
												.getString("position"));
										advertResult.setAdverttype(object
												.optString("adverttype"));
										advertResult.setAdcontent(object
												.optString("adcontent"));

										advertResultList.add(advertResult);

									}

									// Modes 1 and 10 pass even an empty list to the account-centre
									// refreshers; only the popup branch treats an empty list as a
									// failure.
									if (mode == PayConstants.USER_CENTER_ADVERT_TYPE) {
										DialogManager.getInstance()
												.refreshAccountCenterDialogAdvert(
														advertResultList);

									} else if (mode == PayConstants.ADVERT_TYPE_ISSUE) {

										DialogManager.getInstance()
												.refreshAccountCenterIssueAdvert(
														advertResultList);

									} else {

										CLog.d("advert", "开始弹出广告:"
												+ advertResultList);

										if (advertResultList.size() < 1) {

											showBindPromptIfNeeded();
											LoginManager.getInstance()
													.requestOwnVouchers(
															mContext, "");

										} else {
											DialogManager.getInstance()
													.showAdvertDialog(mContext,
															advertResultList);

										}

									}

								} else {
									showBindPromptIfNeeded();
									LoginManager.getInstance().requestOwnVouchers(
											mContext, "");

									ToastUtil.showToast(
											resultWrapper.getMsg(), mContext);

								}

							} else {
								showBindPromptIfNeeded();
								LoginManager.getInstance().requestOwnVouchers(
										mContext, "");

								ToastUtil.showToast(resultWrapper.getMsg(),
										mContext);

							}
						}

					}
				}
			} catch (Exception e) {
				// Any exception, whether from decoding, JSON parsing or a missing required key,
				// lands here and gets the same fallback but no toast.
				showBindPromptIfNeeded();
				LoginManager.getInstance().requestOwnVouchers(mContext, "");
				e.printStackTrace();

			}
		}
	}

	private void showBindPromptIfNeeded() {

		if (mode != PayConstants.LOGIN_SUCCESS_ADVERT_TYPE) {
			return;
		}

		if (UserUtil.getLoginResult() == null) {
			return;
		}

		if (UserUtil.getLoginResult() != null
				&& (TextUtils.isEmpty(UserUtil.getLoginResult().getEmail()) || UserUtil
						.getLoginResult().getEmail().endsWith("@sdk.example"))
				&& TextUtils.isEmpty(UserUtil.getLoginResult().getTele())
				&& !PayConstants.KP_TIANTIAN_LAUNCHER) {
			DialogManager.getInstance().showBindingHomeDialog(mContext);
		}

	}

	/**
	 * Non-200 responses run support first and the bind prompt second, the reverse of the order
	 * used in onHttpResult's failure branches.
	 */
	public void onfailure(Object paramObj) {

		LoginManager.getInstance().requestOwnVouchers(mContext, "");
		showBindPromptIfNeeded();

	}

}
