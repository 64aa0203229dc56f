/*
 * Receives the deep-login reply, turns a signed success into a UserInfo passed to the app's
 * KPLoginCallBack, and starts the post-login work. Each instance takes a fresh UUID tag and writes
 * it to the static latestRequestTag, so only the most recently built callback acts on a 200 reply.
 * A reply with code 404 opens the activation-code dialog with this object instead.
 * ActivationCodeCallback later calls handleLoginResult on the same instance to finish login, so
 * both replies share its context and loginCallback.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.response.LoginResult;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.plugincomponents.KPPluginListener;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.MD5Util;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ReYunUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class DeepLoginCallback implements NetUtil.HttpCallback {

	// 最后一次请求的tag.
	public static String latestRequestTag = "";
	/**
	 * The tag of this instance, set once in the constructor and compared with latestRequestTag
	 * when the reply arrives.
	 */
	public String tagRequestNow = "";

	private Context mContext = null;

	private String loginTicket;

	private KPLoginCallBack loginCallback;
	private String activationCode;

	public DeepLoginCallback(Context mContext,KPLoginCallBack loginCallback) {
		tagRequestNow = UUID.randomUUID().toString();
		latestRequestTag = tagRequestNow;
		this.mContext = mContext;
		this.loginCallback = loginCallback;
	}

	public String getActivationCode() {
		return activationCode;
	}

	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}

	public String getLoginTicket() {
		return loginTicket;
	}

	public void setLoginTicket(String loginTicket) {
		this.loginTicket = loginTicket;
	}

	public void onLoginSuccess(UserInfo info) {
		if (loginCallback != null) {
			loginCallback.onLoginSuccess(info);
		}
	}

	/**
	 * Records SUPER_LOGIN_FAIL before notifying the app, so each call counts one failure whether
	 * or not a callback was supplied.
	 */
	public void onLoginFailed() {
		InterfaceStatsParams.getStats(mContext).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_LOGIN_FAIL);
		if (loginCallback != null) {
			loginCallback.onLoginFailed();
		}
	}

	public KPLoginCallBack getLoginCallback() {
		return loginCallback;
	}

	@Override
	public void onHttpResult(int code, String result) {
		// This check runs before the tag check, so a superseded request that fails at the HTTP
		// level still reports failure and dismisses the dialog.
		if (code != 200) {
			LogUtil.e("deeplogin", code + "请求失败:" + result);
			ToastUtil.showToast("http error", mContext);
			onLoginFailed();
			DialogManager2.getInstance().dismissProgressDialog();
			return;
		}
		// The comparison is between String objects. Both fields hold the same object until another
		// DeepLoginCallback is constructed; after that this reply is dropped without dismissing
		// the progress dialog or calling loginCallback.
		if (tagRequestNow != latestRequestTag) {
			LogUtil.e("deeplogin", "存在更新登录请求, 舍弃本次回调");
			return;
		}
		LogUtil.d("deeplogin", "深度登录成功:" + result);

		ResultWrapper<LoginResult> wrapper = null;
		try {
			wrapper = ResultHelper.parseResult(result, LoginResult.class);
            switch (wrapper.getCode()) {
            case 1:
                if (ResultHelper.verifySign(wrapper, mContext, KPSuperConstants.TAG, KPSuperConstants.IMEI)) {
                    handleLoginResult(wrapper);
                } else {
                    onLoginFailed();
                    LogUtil.e("deeplogin", "深度登录http非法签名");
                }
                break;
            case 404:
                //登录需要激活码
                KPSuperSDK.inputActivationCodeStatus = true;
                DialogManager2.getInstance().dismissProgressDialog();
                JSONObject obj = new JSONObject(result);
                String activationCodeValue = obj.getString("data");
                // The dialog is posted on the main looper after 2000 ms with the raw JSON "data"
                // field as its value. The method returns right away, so neither loginCallback nor
                // the trailing dismiss call runs on this path.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogManager2.getInstance().showVerifyActivationCodeDialog(mContext,DeepLoginCallback.this, activationCodeValue);
                    }
                }, 2000);
                return;
            default:
                onLoginFailed();
                ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);

                break;
            }

		} catch (Exception e) {
			e.printStackTrace();
			com.beltato.supersdk.utils.LogUtil.e("LoginControl.onSuccess:" + e.getMessage());
			if (wrapper != null) {
				ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);
			}
			onLoginFailed();
		}
		// Reached after case 1, the default case and the catch block; the 404 case dismisses its
		// own dialog before returning.
		DialogManager2.getInstance().dismissProgressDialog();
	}
	
	 /**
	  * Null data means the reply carried no account, so the account is logged out, the server
	  * message is shown and login fails. Otherwise the openid, token, game name and game id are
	  * written to static KPSuperConstants fields before the UserInfo is built.
	  */
	 public void handleLoginResult(ResultWrapper<LoginResult> wrapper){
	        if (wrapper.getData() != null) {

                KPSuperConstants.USER_OPENID = wrapper.getData().getOpenid();
                KPSuperConstants.USER_TOKEN = wrapper.getData().getAccesstoken();
                KPSuperConstants.GAME_NAME = wrapper.getData().getGamename();
                KPSuperConstants.GAME_ID = wrapper.getData().getSdkgameid();
                // 封装用户信息
                UserInfo info = new UserInfo();
                info.setAppid(KPSuperConstants.APPID);
                info.setChannelKey(KPSuperConstants.CHANNEL_KEY);
                info.setDevicetype("android");
                info.setImei(KPSuperConstants.IMEI);
                info.setOpenid(wrapper.getData().getOpenid());
                // 加密密钥数组id
                int keyID = new Random().nextInt(KPSuperConstants.oauthkeys.length);
                info.setR(keyID);
                info.setTag(KPSuperConstants.TAG);
                info.setTagid(KPSuperConstants.TAG_ID);
                info.setToken(wrapper.getData().getAccesstoken());
                info.setVersion(KPSuperConstants.APP_VERSION);
                info.setDeepattatch(wrapper.getData().getDeepattach());
                com.beltato.supersdk.utils.LogUtil.d("login", "附加字段:" + info.getDeepattatch());

                // Joins appid, channel key, "android", IMEI, openid, keyID, tag, tag id and token
                // in that order, matching the values set on info above. The key at keyID is then
                // appended before hashing, so the sign covers exactly these fields.
                String signText = KPSuperConstants.APPID + KPSuperConstants.CHANNEL_KEY + "android"
                        + KPSuperConstants.IMEI + wrapper.getData().getOpenid() + keyID + KPSuperConstants.TAG
                        + KPSuperConstants.TAG_ID + wrapper.getData().getAccesstoken();

                info.setSign(MD5Util.MD5(signText + KPSuperConstants.oauthkeys[keyID]));
                info.setUsername(wrapper.getData().getUsername());
                info.setUserid(wrapper.getData().getUserid());
                info.setIconurl(wrapper.getData().getImg());
                info.setDescription(wrapper.getData().getDescription());
                // 用户身份校验参数
                info.setVerifyurl(wrapper.getData().getVurl() + "?" + wrapper.getData().getVdata());
                info.setShowUserIDLog(true);
                // 新用户通知注册成功
                if (wrapper.getData().isNewuser()) {

                    KPPluginListener.getInstance().onRegistSuccess(info);

                }
                onLoginSuccess(info);
                InterfaceStatsParams.getStats(mContext).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_LOGIN_SUCCESS);

                // 上报用户信息给热云sdk
                ReYunUtil.setLoginWithAccountID(info.getOpenid(), 0, KPSuperConstants.GAME_ID, info.getUsername(), "");
                // 显示浮标
                KPFloatView.getInstance().showFloatView(mContext);

                // The after-login requests start at once, while the type 2 request below waits
                // 3000 ms on the main thread.
                RequestHelper.requestAfterLogin(mContext);

                // 3秒后发送请求
                final Handler handler2 = new Handler(Looper.getMainLooper());
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RequestHelper.requestByType(mContext, 2);
                    }
                }, 3000);

                // 开启服务
                Intent intentService = new Intent(mContext, KPOnlineService.class);
                // The online service receives the registration time and timestamp from the same
                // reply as extras.
                intentService.putExtra("regtime", wrapper.getData().getRegtime());
                intentService.putExtra("timestamp", wrapper.getData().getTimestamp());
                mContext.startService(intentService);
            
            } else {
                LoginComponent.getInstance().logoutAccount();
                ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);
                onLoginFailed();
            }
	    
	}

}
