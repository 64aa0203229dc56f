package com.zalrezo.pay.api;

import android.content.Context;

import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.zalrezo.pay.http.HttpToolkit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pay SDK's requests to its account, message and voucher servers. Each is a signed POST
 * (HttpToolkit.sign) to the address NetAddressUriSetting keeps under the endpoint key, retried once
 * on the "try" host (RetryHttpCallback); the answer goes to the request's callback on the main thread.
 */
public class AccountRequester {

	/** Endpoint keys of NetAddressUriSetting. */
	public static final String KEY_LOGIN = "1";
	public static final String KEY_REGISTER = "4";
	public static final String KEY_CHECK_CODE = "5";
	public static final String KEY_ACTIVATION_CODE = "6";
	public static final String KEY_ADVERT_LIST = "7";
	public static final String KEY_ADVERT_EVENT = "8";
	public static final String KEY_IOS_PAY_TIP = "9";
	public static final String KEY_LOGO_PARAM = "10";
	public static final String KEY_SDK_PARAMS = "11";
	public static final String KEY_APK_INFO = "12";
	public static final String KEY_BIND_GIFT_INFO = "13";
	public static final String KEY_BIND_GIFT = "14";
	public static final String KEY_BIND_ANTI_SWITCH = "15";
	public static final String KEY_ANTI_GIFT = "16";
	public static final String KEY_RENAME = "17";
	public static final String KEY_PAY_RECORDS = "18";
	public static final String KEY_VOUCHER_LIST = "19";
	public static final String KEY_USER_MESSAGES = "21";
	public static final String KEY_READ_MESSAGE = "22";
	public static final String KEY_GAME_MESSAGES = "24";
	public static final String KEY_PAY_VOUCHER = "25";

	/** Sends params, signed with the common parameters, to the endpoint of key. */
	public static void send(Context context, String key, Map<String, Object> params,
			NetUtil.HttpCallback callback) {
		HttpRequestModel model = new HttpRequestModel();
		model.setRequestType(HttpRequestModel.HttpType.HTTP_POST);
		model.setUrl(NetAddressUriSetting.getInstance(context).loadKey(key));
		if (params != null) {
			model.getSignParams().putAll(params);
		}
		HttpToolkit.sign(model);
		NetUtil.doRequest(model, new RetryHttpCallback(model, callback));
	}

	private static Map<String, Object> params(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static void login(Context context, String account, String pwd, String loginType,
			LoginCallback callback) {
		callback.setUsername(account);
		callback.setPwd(pwd);
		send(context, KEY_LOGIN, params("username", account, "password", pwd, "logintype", loginType), callback);
	}

	/** Logs in with a phone number and password. */
	public static void login(Context context, String account, String pwd, LoginCallback callback) {
		login(context, account, pwd, "1", callback);
	}

	/** Logs in with a user name and password. */
	public static void loginByName(Context context, String account, String pwd, LoginCallback callback) {
		login(context, account, pwd, "2", callback);
	}

	/** Logs in with the account just registered. */
	public static void loginAfterRegister(Context context, String account, String pwd, LoginCallback callback) {
		login(context, account, pwd, "3", callback);
	}

	/**
	 * Registers by name (with the captcha when asked for), by phone (with the SMS code) or, with
	 * neither, an account named by the server.
	 */
	public static void register(Context context, String userName, String phone, String pwd, String code) {
		send(context, KEY_REGISTER, params("username", userName == null ? "" : userName, "phone",
				phone == null ? "" : phone, "password", pwd, "code", code == null ? "" : code),
				new RegisterCallback(context, userName, phone, pwd, code));
	}

	/** A new registration captcha. */
	public static void requestCheckCode(Context context) {
		send(context, KEY_CHECK_CODE, null, new RefreshCodeCallback(context));
	}

	public static void refreshCheckCode(Context context) {
		requestCheckCode(context);
	}

	/** Logs in again with the activation code; data is the login answer's data that asked for it. */
	public static void verifyActivationCode(Context context, String account, String pwd, String activationCode,
			String data, ActivationCodeCallback callback) {
		send(context, KEY_ACTIVATION_CODE, params("username", account, "password", pwd, "acode",
				activationCode, "data", data), callback);
	}

	/** The advert list of a type (PayConstants: 1 user centre, 2 after login, 10 early access). */
	public static void requestAdvert(Context context, String type, AdvertCallback callback) {
		send(context, KEY_ADVERT_LIST, params("advtype", type), callback);
	}

	/** Fetches the adverts of a type and shows them as AdvertListCallback does for that mode. */
	public static void requestAdvertList(Context context, int type) {
		send(context, KEY_ADVERT_LIST, params("advtype", String.valueOf(type)), new AdvertListCallback(context, type));
	}

	/** Tells the server an advert was shown (action "0"); position is where. */
	public static void reportAdvertEvent(Context context, String action, String adid, String pid, String position) {
		send(context, KEY_ADVERT_EVENT, params("action", action, "adid", adid, "pid", pid, "position", position),
				new SendEventCallback(context));
	}

	/** Tells the server an advert was tapped (action "1"). */
	public static void reportAdvertClick(Context context, String action, String adid, String pid, String position) {
		send(context, KEY_ADVERT_EVENT, params("action", action, "adid", adid, "pid", pid, "position", position),
				new SignCheckCallback(context));
	}

	public static void requestIosPayTip(Context context, IosPayTipCallback callback) {
		send(context, KEY_IOS_PAY_TIP, null, callback);
	}

	public static void requestLogoParam(Context context, LogoParamCallback callback) {
		send(context, KEY_LOGO_PARAM, null, callback);
	}

	/** The SDK's extra parameters for this device type (2 = Android), kept by SdkParamsCallback. */
	public static void requestSdkParams(Context context, int type) {
		send(context, KEY_SDK_PARAMS, params("type", String.valueOf(type)), new SdkParamsCallback(context));
	}

	/** The companion app's package information. */
	public static void requestApkInfo(Context context, ApkInfoCallback callback) {
		send(context, KEY_APK_INFO, params("apktype", "2"), callback);
	}

	/** How many gifts binding a phone or an email still brings. */
	public static void request(Context context, BindGiftCallback callback) {
		send(context, KEY_BIND_GIFT_INFO, null, callback);
	}

	public static void requestBindGiftInfo(Context context, BindGiftCallback callback) {
		request(context, callback);
	}

	public static void requestBindGiftSwitch(Context context, BindGiftCallback callback) {
		request(context, callback);
	}

	/** Claims the gift of a binding just made. */
	public static void request(Context context, BindPhoneGiftCallback callback) {
		send(context, KEY_BIND_GIFT, null, callback);
	}

	/** Whether real-name verification brings a gift. */
	public static void requestBindAntiSwitch(Context context, BindAntiSwitchCallback callback) {
		send(context, KEY_BIND_ANTI_SWITCH, null, callback);
	}

	/** Real-name verification is done: claims its gift. */
	public static void notifyRealNameDone(Context context) {
		send(context, KEY_ANTI_GIFT, null, new GetAntiGiftCallback(context));
	}

	public static void requestRename(Context context, String newName) {
		send(context, KEY_RENAME, params("newname", newName), new UserRenameCallback(context, newName));
	}

	/** The user's payments of the last dayRange days. */
	public static void requestPayRecords(Context context, PayRecordCallback callback, int pageIndex, int pageSize,
			int dayRange) {
		send(context, KEY_PAY_RECORDS, params("pageindex", String.valueOf(pageIndex), "pagesize",
				String.valueOf(pageSize), "days", String.valueOf(dayRange)), callback);
	}

	/** A page of the user's vouchers of a type (1 usable, 2 unusable, 3 history) for an amount. */
	public static void requestVoucherList(Context context, String amount, int pageIndex, int pageSize, String type,
			VoucherListCallback callback) {
		send(context, KEY_VOUCHER_LIST, params("amount", amount, "pageindex", String.valueOf(pageIndex), "pagesize",
				String.valueOf(pageSize), "vouchertype", type), callback);
	}

	public static void requestVoucherPage(Context context, String amount, int pageIndex, int pageSize, String type,
			VoucherListCallback callback) {
		requestVoucherList(context, amount, pageIndex, pageSize, type, callback);
	}

	/** A page of the server's messages to the user. */
	public static void requestUserMessages(Context context, int pageIndex, int pageSize, UserMsgCallback callback) {
		send(context, KEY_USER_MESSAGES, params("pageindex", String.valueOf(pageIndex), "pagesize",
				String.valueOf(pageSize)), callback);
	}

	/** A page of the game's messages to the user. */
	public static void requestGameMessages(Context context, int pageIndex, int pageSize,
			UserGameMsgCallback callback) {
		send(context, KEY_GAME_MESSAGES, params("pageindex", String.valueOf(pageIndex), "pagesize",
				String.valueOf(pageSize)), callback);
	}

	/** The message about the vouchers a payment brought, asked again. */
	public static void resend(Context context, SendPayVoucherCallback callback) {
		send(context, KEY_PAY_VOUCHER, null, callback);
	}
}
