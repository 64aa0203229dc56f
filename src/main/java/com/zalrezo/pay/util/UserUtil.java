package com.zalrezo.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.storage.AccountStore;

/**
 * The logged-in user while the game runs: the login answer, the user-centre profile, the unread
 * server message count and the state of the account-safety flow; and the ways back to a login screen.
 */
public class UserUtil {

	private static LoginResult loginResult;
	private static NewUCUserInfoResult ucUserInfoResult;
	private static int msgCount;
	private static final SafeFlowInfo safeFlowInfo = new SafeFlowInfo();

	/**
	 * The account-safety flow under way: its purpose (1 bind phone, 2 bind email, 3 change phone,
	 * 4 change email, 5 change password) and what the account has bound.
	 */
	public static class SafeFlowInfo {
		private int purpose;
		private boolean bindPhone;
		private boolean bindEmaill;
		private String bindPhoneNum;
		private String bindEmaillName;

		public int getPurpose() {
			return purpose;
		}

		public void setPurpose(int purpose) {
			this.purpose = purpose;
		}

		public boolean isBindPhone() {
			return bindPhone;
		}

		public void setBindPhone(boolean bindPhone) {
			this.bindPhone = bindPhone;
		}

		public boolean isBindEmaill() {
			return bindEmaill;
		}

		public void setBindEmaill(boolean bindEmaill) {
			this.bindEmaill = bindEmaill;
		}

		public String getBindPhoneNum() {
			return bindPhoneNum;
		}

		public void setBindPhoneNum(String bindPhoneNum) {
			this.bindPhoneNum = bindPhoneNum;
		}

		public String getBindEmaillName() {
			return bindEmaillName;
		}

		public void setBindEmaillName(String bindEmaillName) {
			this.bindEmaillName = bindEmaillName;
		}
	}

	public static LoginResult getLoginResult() {
		return loginResult;
	}

	/** null when the user logs out or switches account. */
	public static void setLoginResult(LoginResult result) {
		loginResult = result;
	}

	public static NewUCUserInfoResult getUcUserInfoResult() {
		return ucUserInfoResult;
	}

	public static void setUcUserInfoResult(NewUCUserInfoResult result) {
		ucUserInfoResult = result;
	}

	public static SafeFlowInfo getSafeFlowInfo() {
		return safeFlowInfo;
	}

	public static int getMsgCount() {
		return msgCount;
	}

	public static void setMsgCount(int count) {
		msgCount = count < 0 ? 0 : count;
	}

	/** Sets PayConstants.IS_AUTO_LOGIN from the flag stored for the last account logged in (AccountStore's). */
	public static void getAutoLoginStatus(Context context) {
		String account = lastAccount(context);
		PayConstants.IS_AUTO_LOGIN = !TextUtils.isEmpty(account)
				&& KPAppSetting.getInstance(context).loadBooleanKey(account, false);
	}

	private static boolean lastByName(Context context) {
		return AccountStore.LOGIN_FROM_NAME.equals(AccountStore.getLastAccountType(context));
	}

	private static String lastAccount(Context context) {
		return lastByName(context) ? AccountStore.getLastNameAccount(context) : AccountStore.getLastTelAccount(context);
	}

	/** 13812345678 is shown as 138****5678. */
	public static String hidePhone(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** All but the first four and last four characters are hidden. */
	public static String hideIdcard(String idCard) {
		if (idCard == null || idCard.length() <= 8) {
			return idCard;
		}
		StringBuilder sb = new StringBuilder(idCard.substring(0, 4));
		for (int i = 8; i < idCard.length(); i++) {
			sb.append('*');
		}
		return sb.append(idCard.substring(idCard.length() - 4)).toString();
	}

	/** All but the first character are hidden. */
	public static String hideName(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < name.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/**
	 * The game's login: with auto-login on (getAutoLoginStatus) and the last account's password
	 * saved, that account's 3-second login (with 切换账号); otherwise userlogin.
	 */
	public static void userAutoLogin(Context context) {
		String account = lastAccount(context);
		boolean byName = lastByName(context);
		String pwd = byName ? AccountStore.getPasswordByName(account, context) : AccountStore.getPasswordByTel(account, context);
		if (PayConstants.IS_AUTO_LOGIN && !TextUtils.isEmpty(pwd)) {
			try {
				LoginManager.getInstance().showLoginDialog(context, account, DesUtil.decode(pwd),
						byName ? PayConstants.LOGIN_FROM_NAME : PayConstants.LOGIN_FROM_TEL);
				return;
			} catch (Exception e) {
				LogUtil.e("UserUtil", "自动登录密码解码失败:" + e.getMessage());
			}
		}
		userlogin(context);
	}

	/** The login screen of the way the user last logged in (by phone when none is known). */
	public static void userlogin(Context context) {
		if (AccountStore.LOGIN_FROM_NAME.equals(AccountStore.getLastAccountType(context))) {
			userloginByName(context);
		} else {
			userloginByTel(context);
		}
	}

	public static void userloginByName(Context context) {
		DialogManager.getInstance().closeLoginDialog();
		DialogManager.getInstance().showLoginByNameDialog(context);
	}

	public static void userloginByTel(Context context) {
		DialogManager.getInstance().closeLoginByNameDialog();
		DialogManager.getInstance().showLoginDialog(context);
	}
}
