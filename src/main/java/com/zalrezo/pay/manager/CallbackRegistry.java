/*
 * Holds the latest callback of each kind in one lazily created singleton. A request and the
 * handler that later receives its result can thus find the same callback without passing it along.
 * Setters overwrite unconditionally, so registering null empties a slot and readers have to
 * null-check; BeltatoMainPay does so for auth, logout and pay. Only getInstance is synchronized.
 * The slots are plain fields with no locking, so this class gives no ordering guarantee when a
 * callback set on one thread is read on another.
 */
package com.zalrezo.pay.manager;

import com.zalrezo.pay.callback.AuthCallBack;
import com.zalrezo.pay.callback.BindTelCallBack;
import com.zalrezo.pay.callback.CheckEmailChangeTelValidCallBack;
import com.zalrezo.pay.callback.CheckPhoneNumCallBack;
import com.zalrezo.pay.callback.GetCodeCallBack;
import com.zalrezo.pay.callback.GetSignInfoCallBack;
import com.zalrezo.pay.callback.KPGetGiftsListCallBack;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.LogoutCallBack;
import com.zalrezo.pay.callback.ModifyPwdCallBack;
import com.zalrezo.pay.callback.PayCallBack;
import com.zalrezo.pay.callback.PrivilegeTypeInfoCallBack;
import com.zalrezo.pay.callback.QueryMsgCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.zalrezo.pay.callback.RenameCallBack;
import com.zalrezo.pay.callback.RequestBindingInfoCallBack;
import com.zalrezo.pay.callback.UCGetUserInfoCallBack;
import com.zalrezo.pay.callback.UCPasswordCheckCallBack;
import com.zalrezo.pay.callback.UCSendEmaillCallBack;
import com.zalrezo.pay.callback.VipSetDataCallBack;

/**
 * 支付SDK的回调登记处：游戏经 BeltatoMainPay 传入的回调（授权、登录、注册、注销、支付、退出），
 * 以及各页面发起请求前登记、请求结果到达时由 LoginManager 等取出触发的回调。每种回调只保留最后登记的一个。
 */
public class CallbackRegistry {

	/**
	 * Assigned on the first getInstance call and not replaced afterwards, since nothing else
	 * writes it.
	 */
	private static CallbackRegistry instance;

	/**
	 * Private so that getInstance is the only way to obtain the registry.
	 */
	private CallbackRegistry() {
	}

	/**
	 * The lock makes first-call creation race-free, so two threads starting together still share
	 * one registry.
	 */
	public static synchronized CallbackRegistry getInstance() {
		if (instance == null) {
			instance = new CallbackRegistry();
		}
		return instance;
	}

	/** 授权结果（BeltatoMainPay.authorization 传入） */
	private AuthCallBack authCallBack;
	/** 登录结果（BeltatoMainPay.login 传入） */
	private LoginCallBack loginCallBack;
	/** 注册结果（BeltatoMainPay.login 传入） */
	private RegisterCallBack registerCallBack;
	/** 注销/切换账号（BeltatoMainPay.registerLogoutCallBack 传入） */
	private LogoutCallBack logoutCallBack;
	/** 支付结果（BeltatoMainPay.pay 传入，金豆充值前清空） */
	private PayCallBack payCallBack;
	/** 消息查询结果 */
	private QueryMsgCallBack queryMsgCallBack;
	/** 修改用户名 */
	private RenameCallBack renameCallBack;
	/** 图形验证码 */
	private GetCodeCallBack getCodeCallBack;
	/** 用户中心的用户信息 */
	private UCGetUserInfoCallBack uCGetUserInfoCallBack;
	/** 账号绑定状态 */
	private RequestBindingInfoCallBack requestBindingInfoCallBack;
	/** 邮箱验证完成后的下一步 */
	private CheckEmailChangeTelValidCallBack checkEmailChangeTelValidCallBack;
	/** 校验当前密码 */
	private UCPasswordCheckCallBack uCPasswordCheckCallBack;
	/** 修改密码 */
	private ModifyPwdCallBack modifyPwdCallBack;
	/** 发送验证邮件 */
	private UCSendEmaillCallBack uCSendEmaillCallBack;
	/** 绑定手机 */
	private BindTelCallBack bindTelCallBack;
	/** 校验手机验证码 */
	private CheckPhoneNumCallBack checkPhoneNumCallBack;
	/** 签到信息 */
	private GetSignInfoCallBack getSignInfoCallBack;
	/** VIP特权类型 */
	private PrivilegeTypeInfoCallBack privilegeTypeInfoCallBack;
	/** VIP特权设置列表 */
	private VipSetDataCallBack vipSetDataCallBack;
	/** 礼包列表 */
	private KPGetGiftsListCallBack kPGetGiftsListCallBack;

	/**
	 * Null until authorization has run. The auth response handler checks for null before calling
	 * either method.
	 */
	public AuthCallBack getAuthCallBack() {
		return authCallBack;
	}

	/**
	 * authorization calls this before sending its request. Setting another callback while that
	 * request is in flight moves the request's result to the new one.
	 */
	public void setAuthCallBack(AuthCallBack authCallBack) {
		this.authCallBack = authCallBack;
	}

	public LoginCallBack getLoginCallBack() {
		return loginCallBack;
	}

	/**
	 * BeltatoMainPay.login stores its own wrapper here, not the game's object. This getter
	 * therefore hands out the wrapper, which also triggers the advert request after success.
	 */
	public void setLoginCallBack(LoginCallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
	}

	public RegisterCallBack getRegisterCallBack() {
		return registerCallBack;
	}

	/**
	 * login passes the game's RegisterCallBack through unwrapped, null included.
	 */
	public void setRegisterCallBack(RegisterCallBack registerCallBack) {
		this.registerCallBack = registerCallBack;
	}

	/**
	 * Null when registerLogoutCallBack was never called; logoutAccount skips onLogout in that
	 * case.
	 */
	public LogoutCallBack getLogoutCallBack() {
		return logoutCallBack;
	}

	public void setLogoutCallBack(LogoutCallBack logoutCallBack) {
		this.logoutCallBack = logoutCallBack;
	}

	public PayCallBack getPayCallBack() {
		return payCallBack;
	}

	/**
	 * Written by every BeltatoMainPay.pay call, including the not-logged-in path. CoinPayManager
	 * passes the current value back into pay, so a coin top-up reports to whatever is registered
	 * at that moment, null included.
	 */
	public void setPayCallBack(PayCallBack payCallBack) {
		this.payCallBack = payCallBack;
	}

	public QueryMsgCallBack getQueryMsgCallBack() {
		return queryMsgCallBack;
	}

	public RenameCallBack getRenameCallBack() {
		return renameCallBack;
	}

	public void setRenameCallBack(RenameCallBack renameCallBack) {
		this.renameCallBack = renameCallBack;
	}

	public GetCodeCallBack getGetCodeCallBack() {
		return getCodeCallBack;
	}

	public void setGetCodeCallBack(GetCodeCallBack getCodeCallBack) {
		this.getCodeCallBack = getCodeCallBack;
	}

	public UCGetUserInfoCallBack getUCGetUserInfoCallBack() {
		return uCGetUserInfoCallBack;
	}

	public void setUCGetUserInfoCallBack(UCGetUserInfoCallBack uCGetUserInfoCallBack) {
		this.uCGetUserInfoCallBack = uCGetUserInfoCallBack;
	}

	public RequestBindingInfoCallBack getRequestBindingInfoCallBack() {
		return requestBindingInfoCallBack;
	}

	public void setRequestBindingInfoCallBack(RequestBindingInfoCallBack requestBindingInfoCallBack) {
		this.requestBindingInfoCallBack = requestBindingInfoCallBack;
	}

	public CheckEmailChangeTelValidCallBack getCheckEmailChangeTelValidCallBack() {
		return checkEmailChangeTelValidCallBack;
	}

	public void setCheckEmailChangeTelValidCallBack(CheckEmailChangeTelValidCallBack checkEmailChangeTelValidCallBack) {
		this.checkEmailChangeTelValidCallBack = checkEmailChangeTelValidCallBack;
	}

	public UCPasswordCheckCallBack getUCPasswordCheckCallBack() {
		return uCPasswordCheckCallBack;
	}

	public void setUCPasswordCheckCallBack(UCPasswordCheckCallBack uCPasswordCheckCallBack) {
		this.uCPasswordCheckCallBack = uCPasswordCheckCallBack;
	}

	public ModifyPwdCallBack getModifyPwdCallBack() {
		return modifyPwdCallBack;
	}

	public void setModifyPwdCallBack(ModifyPwdCallBack modifyPwdCallBack) {
		this.modifyPwdCallBack = modifyPwdCallBack;
	}

	public UCSendEmaillCallBack getUCSendEmaillCallBack() {
		return uCSendEmaillCallBack;
	}

	public void setUCSendEmaillCallBack(UCSendEmaillCallBack uCSendEmaillCallBack) {
		this.uCSendEmaillCallBack = uCSendEmaillCallBack;
	}

	public BindTelCallBack getBindTelCallBack() {
		return bindTelCallBack;
	}

	public void setBindTelCallBack(BindTelCallBack bindTelCallBack) {
		this.bindTelCallBack = bindTelCallBack;
	}

	public CheckPhoneNumCallBack getCheckPhoneNumCallBack() {
		return checkPhoneNumCallBack;
	}

	public void setCheckPhoneNumCallBack(CheckPhoneNumCallBack checkPhoneNumCallBack) {
		this.checkPhoneNumCallBack = checkPhoneNumCallBack;
	}

	public GetSignInfoCallBack getGetSignInfoCallBack() {
		return getSignInfoCallBack;
	}

	public void setGetSignInfoCallBack(GetSignInfoCallBack getSignInfoCallBack) {
		this.getSignInfoCallBack = getSignInfoCallBack;
	}

	public PrivilegeTypeInfoCallBack getPrivilegeTypeInfoCallBack() {
		return privilegeTypeInfoCallBack;
	}

	public void setPrivilegeTypeInfoCallBack(PrivilegeTypeInfoCallBack privilegeTypeInfoCallBack) {
		this.privilegeTypeInfoCallBack = privilegeTypeInfoCallBack;
	}

	public VipSetDataCallBack getVipSetDataCallBack() {
		return vipSetDataCallBack;
	}

	public void setVipSetDataCallBack(VipSetDataCallBack vipSetDataCallBack) {
		this.vipSetDataCallBack = vipSetDataCallBack;
	}

	public void setKPGetGiftsListCallBack(KPGetGiftsListCallBack kPGetGiftsListCallBack) {
		this.kPGetGiftsListCallBack = kPGetGiftsListCallBack;
	}
}
