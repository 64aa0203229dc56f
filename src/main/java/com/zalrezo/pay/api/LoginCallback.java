/*
 * Handles the reply to a login request and runs all post-login work. onHttpResult drops stale
 * replies, treats a non-200 status as failure and decodes the body. Code 404 means an activation
 * code is needed: a dialog is shown, and its verify action sends the code with an
 * ActivationCodeCallback that points back to this object, so a verified reply comes back to
 * handleLoginResult. Other codes must pass the signature check before handleLoginResult treats
 * missing data as failure, or builds a signed UserInfo, saves credentials, closes dialogs and
 * starts follow-up requests, the push service and the session. setUsername, setPwd and
 * setUseUcToken must be called before the reply arrives, because the saved account is built from
 * them.
 */
package com.zalrezo.pay.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrezo.cjsdkencrypt.SDKCJEncrypt;
import com.zalrezo.cjsdkencrypt.SDKEncryptJni;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.callback.ActivationCodeCallBack;
import com.zalrezo.pay.callback.UCGetUserInfoCallBack;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.dialog2.UpdateSuccessDialog;
import com.zalrezo.pay.dialog.RealNameDialog;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.main.BeltatoMainPay;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.UserInfo;
import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.model.response.LogoParamInfo;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.service.PushMsgService;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.KPAppSetting;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.util.ReYunUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.util.Utils;
import com.zalrezo.pay.widget.WelcomeToast;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.CharUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.Random;

import org.json.JSONObject;

/**
 * 登录处理
 */
public class LoginCallback extends BaseHttpCallback {

	/**
	 * Key for the failure flag written on a failed login and the name stored with the saved
	 * account.
	 */
	private String username;
	/**
	 * Holds the DES-encoded password, not plain text; it is stored as-is with the account.
	 */
	private String pwd;
	Context mContext;

	/**
	 * When true, the saved credential is the encoded uctoken from the reply instead of pwd, and
	 * activation sends an empty password.
	 */
	private boolean useUcToken = false;
	private boolean showLoginOnFailure = false;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPwd(String pwd) {
		try {
			// If encoding throws, pwd keeps its previous value (null at first), and that value is
			// what gets saved later.
			this.pwd = DesUtil.encode(pwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUseUcToken(boolean useUcToken) {
		this.useUcToken = useUcToken;
	}

	public LoginCallback(Context context) {
		super("beltatoLogin");
		mContext = context;
	}

	/**
	 * desc:如果登录失败, 显示登录框
	 */
	public void setShowLoginOnFailure(boolean showLoginOnFailure) {
		this.showLoginOnFailure = showLoginOnFailure;
	}

	/**
	 * 处理登录结果回调
	 */
	public void handleLoginResult(final ResultWrapper<LoginResult> retWrapper) {
		// A reply with no data is a failed login even though it passed the code and signature
		// checks.
		if (retWrapper.getData() == null) {
			CLog.d("logonresult", "登录失败" + showLoginOnFailure);
			// 登录失败才保存

			KPAppSetting.getInstance(mContext).saveBooleanKey(username, false);
			ToastUtil.showToast(retWrapper.getMsg(), mContext);

			DialogManager.getInstance().closeProgressDialog();
			if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
				CallbackRegistry.getInstance().getLoginCallBack().onLoginFailed();
			}

            if(showLoginOnFailure){
                DialogManager.getInstance().showLoginDialog(mContext);
            }

            // A stored time that is missing defaults to Long.MAX_VALUE, so the comparison fails
            // and the dialog stays hidden. Example: a saved time of 1000 is earlier than the
            // current time, so the dialog shows.
            if(CharUtil.isPhoneNumber(username)){
                long updateTime = KPSDKParams.getInstance(mContext).loadLongKey("update_username_time", Long.MAX_VALUE);
                if(updateTime < System.currentTimeMillis()){
                    new UpdateSuccessDialog(mContext).customShow();
                }
            }

			// Every step above runs before the session is stopped, and return skips all success
			// handling.
			SessionManager.getInstance().stopSession();

			return;
		} else {

			PayConstants.GAME_NAME = retWrapper.getData().getGamename();
			// 登录成功才保存
			KPAppSetting.getInstance(mContext).saveBooleanKey(PayConstants.LOGIN_ACCOUNT, true);

			final UserInfo kpUserObj = new UserInfo();
			kpUserObj.setAppid(PayConstants.APPID);
			kpUserObj.setChannelKey(PayConstants.CHANNEL_KEY);
			kpUserObj.setDevicetype("android");
			kpUserObj.setImei(PayConstants.IMEI);
			kpUserObj.setOpenid(retWrapper.getData().getOpenid());
			// r is in [0, oauthkeys.length) and needs a non-empty array, since nextInt throws
			// otherwise. The same r is stored on the user object and used as the encryption index,
			// so the sign matches the r it is sent with.
			int r = new Random().nextInt(PayConstants.oauthkeys.length);
			kpUserObj.setR(r);
			kpUserObj.setTag(PayConstants.TAG);
			kpUserObj.setTagid(PayConstants.TAG_ID);
			kpUserObj.setToken(retWrapper.getData().getAccesstoken());
			kpUserObj.setVersion(PayConstants.APP_VERSION);
			kpUserObj.setVerifyurl(retWrapper.getData().getVurl() + "?" + retWrapper.getData().getVdata());

			SDKCJEncrypt param = new SDKCJEncrypt();

			// The sign source joins these values in this fixed order with no separators; changing
			// the order or any field changes the sign.
			String sign = PayConstants.APPID + PayConstants.CHANNEL_KEY + "android" + PayConstants.IMEI + retWrapper.getData().getOpenid() + r + PayConstants.TAG + PayConstants.TAG_ID
					+ retWrapper.getData().getAccesstoken();
			param.setSource(sign);
			param.setCryptType(6);
			param.setIndex(r);
			sign = SDKEncryptJni.getInstance().Encrypt(param, null);
			kpUserObj.setSign(sign);

			kpUserObj.setUsername(retWrapper.getData().getUsername());
			kpUserObj.setUserid("" + retWrapper.getData().getUserid());
			kpUserObj.setIconurl(retWrapper.getData().getImg());
			kpUserObj.setDescription(retWrapper.getData().getDescription());
			kpUserObj.setRegtime(retWrapper.getData().getRegtime());
			kpUserObj.setTimestamp(retWrapper.getData().getTimestamp() + "");

			LoginResult resultObj = new LoginResult();
			resultObj.setAccesstoken(retWrapper.getData().getAccesstoken());
			UserUtil.setLoginResult(retWrapper.getData());

			// Chooses which account type is saved and which login and register dialogs are closed
			// and refreshed.
			boolean isTelLogin = retWrapper.getData().isTelLogin();

			CLog.d("loginway", "登录返回:" + retWrapper.getData().isTelLogin());

			if (isTelLogin) {
				if (useUcToken) {
					try {
						// 这里是UC的token
						AccountStore.saveAccount(mContext, AccountStore.LOGIN_FROM_TEL, username, DesUtil.encode(retWrapper.getData().getUctoken()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// pwd is already DES-encoded by setPwd, so it is not encoded again here.
					AccountStore.saveAccount(mContext, AccountStore.LOGIN_FROM_TEL, username, pwd);
				}
				DialogManager.getInstance().closeLoginDialog();
				DialogManager.getInstance().closeLoginAllWayDialog();

				DialogManager.getInstance().refreshRegisterByTelStatus(1);
			} else {
				if (useUcToken) {
					try {
						// pwd is also replaced by the encoded token, so the field matches what was
						// just saved.
						pwd = DesUtil.encode(retWrapper.getData().getUctoken());
						AccountStore.saveAccount(mContext, AccountStore.LOGIN_FROM_TEL, username, DesUtil.encode(retWrapper.getData().getUctoken()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					AccountStore.saveAccount(mContext, AccountStore.LOGIN_FROM_NAME, username, pwd);
				}
				DialogManager.getInstance().closeLoginByNameDialog();
				DialogManager.getInstance().closeLoginAllWayDialog();
				DialogManager.getInstance().refreshRegisterByNameStatus(1, "");
			}

			// A phone-number UC username shows the reset-username dialog and skips everything in
			// the else branch. No success callback, push restart or session start happens on that
			// path.
			boolean isResetUsername = CharUtil.isPhoneNumber(UserUtil.getLoginResult().getUcusername());

			if (isResetUsername) {
				// 用户名为手机号, 需要修改用户名
				DialogManager.getInstance().showResetUsernameDialog(mContext);
			} else {
				// For a non-Android type, the iOS pay-tip request is posted to the main looper
				// after 1000 ms.
				if (BeltatoMainPay.getNowTypeIsAndroid() == false) {
					// 如果是ios, 检测IOS支付状况,(弹出提示)
					Handler handler = new Handler(Looper.getMainLooper());
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							AccountRequester.requestIosPayTip(mContext, new IosPayTipCallback(mContext, false));
						}
					};
					handler.postDelayed(runnable, 1000);
				}

				// Set when a real-name dialog is needed. It also suppresses the welcome toast and
				// the success callback below, so the caller is not told of success on this path.
				boolean neetChenceName = false;

				// 实名认证弹框
				if (retWrapper.getData().getAntiaddiction() == 1 && TextUtils.isEmpty(retWrapper.getData().getIdcard())) {
					neetChenceName = true;

					if (PayConstants.KP_TIANTIAN_LAUNCHER == false) {
						// Handler() binds to the calling thread's looper, so this path must run on
						// a thread that has one.
						Handler handler = new Handler();

						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								// Only the exact string "true" makes the dialog closable; any
								// other value, including null, makes it mandatory.
								RealNameDialog realName = new RealNameDialog(mContext, "true".equals(retWrapper.getData().getAntiaddictionisclosable()), kpUserObj);
								realName.show();
							}
						};
						handler.postDelayed(runnable, 1000);
					}

				}

				// Registered before requestUserInfo so that the reply's user info is stored in
				// UserUtil.
				CallbackRegistry.getInstance().setUCGetUserInfoCallBack(new UCGetUserInfoCallBack() {

					@Override
					public void onRequestSuccess(NewUCUserInfoResult info) {
						UserUtil.setUcUserInfoResult(info);
					}

					@Override
					public void onRequestFailure() {

					}
				});

				LoginManager.getInstance().requestUserInfo(mContext);

				ReYunUtil.setLoginSuccessBusiness("" + kpUserObj.getOpenid());
				ReYunUtil.setLoginWithAccountID(kpUserObj.getOpenid(), 0, PayConstants.GAME_ID, kpUserObj.getUsername(), "");

				/*====== 弹出欢迎语 ======*/

				if (neetChenceName == false) {
					WelcomeToast welcomeToast = new WelcomeToast();
					// Shows the phone number when isTelLogin is the string "1", otherwise the UC
					// username.
					welcomeToast.showWelcomeToast(mContext, "1".equals(UserUtil.getLoginResult().getIsTelLogin()) ? UserUtil.getLoginResult().getTele() : UserUtil.getLoginResult()
							.getUcusername());
					CallbackRegistry.getInstance().getLoginCallBack().onLoginSuccess(kpUserObj);

				}


				/*======推送服务======*/
				Intent mIntent = new Intent(mContext, PushMsgService.class);
				// Stopping before starting restarts the push service for the newly logged-in
				// account, even if it was already running.
				mContext.stopService(mIntent);
				mContext.startService(mIntent);

				// 如果游戏当前在前台
				if (Utils.isAppOnForeground(mContext)) {
					SessionManager.getInstance().startSession(mContext);
				} else {
					SessionManager.getInstance().stopSession();
					SessionManager.getInstance().setStatus(1);
				}

				if (BeltatoMainPay.getNowTypeIsAndroid()) {
					AccountRequester.requestLogoParam(mContext, new LogoParamCallback(mContext) {

						@Override
						public void onLogoParam(LogoParamInfo logoParamInfo) {

							// Shows the logo tip at most count times across logins. Example: count
							// 3 and a stored 2 show it and raise the stored value to 3; the next
							// login sees 3 < 3 and shows nothing.
							if (KPSDKParams.getInstance(LoginCallback.this.mContext).getLogoTipShowCount() < logoParamInfo.getCount()) {
								KPSDKParams.getInstance(LoginCallback.this.mContext).addLogoTipShowCount();

								SessionManager.getInstance().getFloatWindow().showLogoTip(logoParamInfo);
							}
						}
					});

					AccountRequester.requestSdkParams(mContext, 2);
				}

				// Runs last on this path, after the follow-up requests have been started.
				DialogManager.getInstance().closeAllDialog();
			}
		}

	}

	@Override
	public void onHttpResult(int resultCode, String resultString) {

		// 如果不是最新的请求，则舍弃回调
		if (checkNewest() == false) {
			LogUtil.d("beltatoLogin", "已存在更新请求, 抛弃回调");
			return;
		}

		if (resultCode != 200) {
			LogUtil.d("beltatoLogin", "登录请求失败:" + resultCode);
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_request_err"), mContext);
			if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
				CallbackRegistry.getInstance().getLoginCallBack().onLoginFailed();
			}

			DialogManager.getInstance().closeProgressDialog();

			SessionManager.getInstance().stopSession();
			// Runs after the failure callback and the session stop.
			UserUtil.userlogin(mContext);
			DialogManager.getInstance().closeLoginLoadingDialog();

		} else {

			LogUtil.d("beltatoLogin", "登录请求成功:" + resultString);

			// These dialogs are closed before parsing, so they close whatever the body turns out
			// to hold.
			DialogManager.getInstance().closeProgressDialog();
			LogUtil.d("login", "登录成功");
			DialogManager.getInstance().closeRegisterByNameDialog();
			DialogManager.getInstance().closeRegisterByTelDialog();
			DialogManager.getInstance().closeRegisterDialog();

			try {

				ResultWrapper<LoginResult> retWrapper = (ResultWrapper<LoginResult>) HttpToolkit
						.dataSwitchAndDecodeData(resultString, LoginResult.class);

				// A null wrapper throws here and is handled by the catch below as a login failure.
				if (retWrapper.getCode() == 404) {

					JSONObject object = new JSONObject(resultString);
					// The raw "data" string is read from the original body, not from the decoded
					// wrapper, and is sent back with the code.
					final String dataValue = object.getString("data");

					DialogManager.getInstance().showKPActivationCodeDialog(mContext, new ActivationCodeCallBack() {

						@Override
						public void onVerify(String activationCode) {

							// username, pwd and useUcToken are read when the user taps verify, not
							// when the dialog opens.
							AccountRequester.verifyActivationCode(mContext, username, useUcToken ? "" : pwd, activationCode, dataValue,
									new ActivationCodeCallback(mContext, LoginCallback.this));
						}
					});

					DialogManager.getInstance().closeLoginLoadingDialog();
					// The early return skips the shared close at the end, so the loading dialog is
					// closed just before it.
					return;

				} else {

					if (HttpToolkit.checkSign(retWrapper, mContext)) {
						handleLoginResult(retWrapper);
					} else {
						ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_data_check_err"),
								mContext);
						if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
							CallbackRegistry.getInstance().getLoginCallBack().onLoginFailed();
						}
						SessionManager.getInstance().stopSession();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d("beltatoLogin", "登录成功返回数据解析异常：" + e.getMessage());
				if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
					CallbackRegistry.getInstance().getLoginCallBack().onLoginFailed();
				}
				SessionManager.getInstance().stopSession();
				ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_login_err"),
						mContext);

			}

			DialogManager.getInstance().closeLoginLoadingDialog();
		}
	}
}
