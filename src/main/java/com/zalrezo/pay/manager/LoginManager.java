/*
 * Sends user-center requests, from login and verification codes through recovery, binding,
 * profile, sign-in, VIP settings, coin records, captchas and vouchers, and routes each reply. Most
 * requests go through send with a Reply subclass, which parses the ResultWrapper JSON into a typed
 * data object and calls onOk or onFail. request and requestOwnVouchers use RawReply, which passes
 * the raw body on instead. userParams adds the logged-in user's fields. Results go to the callback
 * found in CallbackRegistry when the reply arrives, to a callback argument, or to a DialogManager
 * page refresh chosen by a tag or mode.
 */
package com.zalrezo.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrezo.pay.account.EmailBindTask;
import com.zalrezo.pay.account.EmailModifyTask;
import com.zalrezo.pay.account.PasswordModifyTask;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.LoginCallback;
import com.zalrezo.pay.api.OwnVoucherCallback;
import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.HttpRequestTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.callback.EnableprivilegeCallBack;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.data.GameMessageStore;
import com.zalrezo.pay.dialog.PayRecordDialog;
import com.zalrezo.pay.dialog2.ChangeAccountDialog;
import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.zalrezo.pay.model.response.KPCoinRecordBean;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.model.response.PrivilegeListSetResult;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.zalrezo.pay.model.response.UCAccountBindingStatusResult;
import com.zalrezo.pay.model.response.UCSignInfoResult;
import com.zalrezo.pay.model.response.VipPrivilegeTypeResult;
import com.zalrezo.pay.model.response.VipUserGrowthResult;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 登录与用户中心的请求：登录（带3秒可切换账号的提示）、短信/邮箱验证码、找回账号密码、绑定、
 * 用户信息、签到、VIP特权等。请求经 HttpRequestTask 发往 NetAddressUriSetting 中的接口编号，
 * 应答为 ResultWrapper（code 1 成功，msg 说明，data 为明文 JSON）。
 * 结果按调用方交给 CallbackRegistry 中登记的回调或 DialogManager 中对应的页面。
 */
public class LoginManager {

	/* 接口编号（NetAddressUriSetting 的键） */
	static final String KEY_SEND_SMS = "141";
	static final String KEY_CHECK_SMS = "142";
	static final String KEY_BINDING_STATUS = "143";
	static final String KEY_SEND_FIND_PWD_EMAIL = "144";
	static final String KEY_CHECK_FIND_PWD_EMAIL = "145";
	static final String KEY_RESET_PWD_BY_EMAIL = "146";
	static final String KEY_RESET_PWD_BY_TEL = "147";
	static final String KEY_FIND_ACCOUNT = "148";
	static final String KEY_SEND_BIND_EMAIL = "149";
	static final String KEY_BIND_TEL = "150";
	static final String KEY_SEND_CHECK_MAIL = "151";
	static final String KEY_CHECK_MAIL_DONE = "152";
	static final String KEY_CHECK_PWD = "153";
	static final String KEY_RESET_PWD_BY_CODE = "154";
	static final String KEY_USER_INFO = "155";
	static final String KEY_SAVE_USER_INFO = "156";
	static final String KEY_VIP_GROWTH = "157";
	static final String KEY_SIGN_IN = "158";
	static final String KEY_PRIVILEGE_TYPES = "159";
	static final String KEY_PRIVILEGE_LIST = "160";
	static final String KEY_PRIVILEGE_SET = "161";
	static final String KEY_SAVE_PRIVILEGE = "162";
	static final String KEY_CAPTCHA = "164";
	static final String KEY_COIN_RECORD = "165";
	static final String KEY_OWN_VOUCHER = "166";

	/** 短信验证码用途 */
	public static final int SMS_REGISTER_LOGIN = 0;
	public static final int SMS_REGISTER = 1;
	public static final int SMS_BIND = 2;
	public static final int SMS_FIND_PWD = 3;

	private static LoginManager instance;

	/**
	 * 用户中心里游戏消息的结果
	 */
	public interface GameMsgCallback {
		/**
		 * fetchGameMessages calls exactly one of these synchronously, before it returns.
		 */
		void onGetSuccess(List<GameMsgInfo> list);

		void onGetFailed();
	}

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/* ======================== 请求的发送与应答 ======================== */

	/**
	 * 应答处理：code 为 1 时交给 onOk，否则（或请求失败、解析失败）交给 onFail，默认提示服务器说明
	 */
	abstract static class Reply<T> implements TaskListener {
		final Context context;
		/**
		 * Holds ResultWrapper parameterized with the caller's data type, so Gson builds data as
		 * that class rather than as a generic map.
		 */
		private final Type type;

		Reply(Context context, Type dataType) {
			this.context = context;
			this.type = TypeToken.getParameterized(ResultWrapper.class, dataType).getType();
		}

		/**
		 * Runs only for code 1; data can still be null when the reply carries none.
		 */
		abstract void onOk(T data, String msg);

		/**
		 * Overrides that call super keep this toast. Those that don't, such as checkPassword and
		 * requestUserInfo, show nothing beyond their own handling.
		 */
		void onFail(String msg) {
			toast(context, msg);
		}

		@Override
		public void onSuccess(Object result) {
			ResultWrapper<T> wrapper;
			try {
				// The cast is inside the try, so a non-String result fails the same way as
				// malformed JSON: onFail(null), which toasts the generic network message.
				wrapper = new Gson().fromJson((String) result, type);
			} catch (Exception e) {
				LogUtil.e("LoginManager", "应答解析失败:" + e.getMessage());
				onFail(null);
				return;
			}
			// A missing code counts as failure. Example: {"code":0,"msg":"busy"} reaches
			// onFail("busy"), while {"code":1} reaches onOk(null, null).
			if (wrapper != null && wrapper.getCode() != null && wrapper.getCode() == 1) {
				onOk(wrapper.getData(), wrapper.getMsg());
			} else {
				// A null wrapper, which Gson returns for empty input, becomes onFail(null).
				onFail(wrapper == null ? null : wrapper.getMsg());
			}
		}

		@Override
		public void onfailure(Object error) {
			// Only an Exception supplies its message; any other error object gives null and so the
			// generic toast.
			onFail(error instanceof Exception ? ((Exception) error).getMessage() : null);
		}

		/** 没有网络时任务不发出请求，按失败处理 */
		@Override
		public void onCancle(Object result) {
			onFail(null);
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public Object doInBackground() throws BaseException {
			return null;
		}
	}

	static void send(Context context, String key, List<NameValuePair> params, TaskListener listener) {
		HttpRequestTask task = new HttpRequestTask(params, null, listener, context, key, true);
		// The thread-pool executor lets several requests run at once instead of queuing on
		// AsyncTask's default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static List<NameValuePair> params(String... namesAndValues) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Reads names and values in pairs; an odd trailing name is dropped and a null value is
		// sent as an empty string. Example: params("A", "1", "B", null, "C") gives A=1 and B=
		// only.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			list.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]));
		}
		return list;
	}

	/**
	 * 已登录用户的标识参数
	 */
	static List<NameValuePair> userParams(String... namesAndValues) {
		List<NameValuePair> list = params(namesAndValues);
		// Logintype is always 3 here. Ucid is added only after login, so before login the request
		// carries just Logintype.
		list.add(new BasicNameValuePair("Logintype", "3"));
		if (UserUtil.getLoginResult() != null) {
			list.add(new BasicNameValuePair("Ucid", "" + UserUtil.getLoginResult().getUcuid()));
		}
		return list;
	}

	private static void toast(Context context, String msg) {
		// An empty or null message falls back to the generic network-failure text.
		ToastUtil.showToast(TextUtils.isEmpty(msg) ? "网络请求失败，请稍后重试" : msg, context);
	}

	/* ======================== 登录 ======================== */

	/**
	 * 显示“账号登录中”提示，3秒后登录（期间可切换账号）；type 1 手机号登录，2 账号登录。
	 * 账号为空或密码不合法时只提示，不发送
	 */
	public void showLoginDialog(Context context, String account, String pwd, int type) {
		// Checks run in order and the first problem wins: an empty account hides both password
		// checks, and an empty password is reported before its length.
		String error = TextUtils.isEmpty(account) ? "账号不能为空" : TextUtils.isEmpty(pwd) ? "密码不能为空"
				: !CheckUtil.checkpwdValid(pwd) ? "密码长度为6-29位" : null;
		if (error != null) {
			// Closes a progress dialog the caller may already have shown, since nothing will be
			// sent.
			DialogManager.getInstance().closeProgressDialog();
			toast(context, error);
			return;
		}
		ChangeAccountDialog dialog;
		// Only LOGIN_FROM_NAME uses the three-argument dialog; every other type uses the flag
		// value false, the same form loginWithPasswordDialog uses.
		if (type == PayConstants.LOGIN_FROM_NAME) {
			dialog = new ChangeAccountDialog(context, account, pwd);
		} else {
			dialog = new ChangeAccountDialog(context, account, pwd, false);
		}
		DialogManager.getInstance().showLoginLoadingDialog(dialog);
	}

	/**
	 * 手机号或账号都可的密码登录，带切换账号提示
	 */
	public void loginWithPasswordDialog(Activity activity, String account, String pwd) {
		// Unlike showLoginDialog, this method and loginWithCodeDialog check no input before
		// showing the dialog.
		DialogManager.getInstance().showLoginLoadingDialog(new ChangeAccountDialog(activity, account, pwd, false));
	}

	/**
	 * 手机号+短信验证码注册并登录，带切换账号提示
	 */
	public void loginWithCodeDialog(Activity activity, String phone, String code) {
		DialogManager.getInstance().showLoginLoadingDialog(new ChangeAccountDialog(activity, phone, code, true));
	}

	/**
	 * 用保存的账号密码直接登录；type 2 按账号登录，其他按手机号登录
	 */
	public void loginWithAccount(Context context, String account, String pwd, int type) {
		// Stores the account in shared static state before the request starts.
		PayConstants.LOGIN_ACCOUNT = account;
		DialogManager.getInstance().showProgressDialog("", context);
		// Any type other than LOGIN_FROM_NAME, not just phone login, goes to
		// AccountRequester.login.
		if (type == PayConstants.LOGIN_FROM_NAME) {
			AccountRequester.loginByName(context, account, pwd, new LoginCallback(context));
		} else {
			AccountRequester.login(context, account, pwd, new LoginCallback(context));
		}
	}

	/* ======================== 短信验证码 ======================== */

	/**
	 * 发送短信验证码；type 0 注册并登录、1 注册、2 绑定、3 找回密码、5 验证已绑定手机；
	 * tag 为发起的页面，发送结果交给它
	 */
	public void requestSmsCode(final Context context, String tel, int type, final String tag) {
		// The type is sent as its decimal string; userParams adds Ucid only when someone is logged
		// in.
		send(context, KEY_SEND_SMS, userParams("Tel", tel, "Type", "" + type), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				// Success toasts the server message, or a fallback when it is empty, before the
				// page is refreshed.
				ToastUtil.showToast(TextUtils.isEmpty(msg) ? "验证码已发送" : msg, context);
				dispatch(tag, true);
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				dispatch(tag, false);
			}
		});
	}

	/**
	 * Maps the page tag to its refresh call. BindingHomeDialog gets false plus 0 for sent or 1 for
	 * failed. BindingTelDialog and CheckTelDialog get the boolean. RegisterByTelDialog is told
	 * only on failure, with 3, and any other tag gets nothing.
	 */
	private static void dispatch(String tag, boolean sent) {
		DialogManager dm = DialogManager.getInstance();
		if ("BindingHomeDialog".equals(tag)) {
			dm.refreshBindingHomeStatus(false, sent ? 0 : 1);
		} else if ("BindingTelDialog".equals(tag)) {
			dm.refreshBindingTelStatus(sent);
		} else if ("CheckTelDialog".equals(tag)) {
			dm.refreshCheckTelStatus(sent);
		} else if ("RegisterByTelDialog".equals(tag) && !sent) {
			dm.refreshRegisterByTelStatus(3);
		}
	}

	/**
	 * 校验短信验证码；type 12 找回密码（通过后输入新密码），2 账号安全里验证已绑定手机
	 */
	public void checkSmsCode(final Context context, final String tel, final String code, final int type) {
		send(context, KEY_CHECK_SMS, userParams("Tel", tel, "Code", code, "Type", "" + type), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				// The find-password flow closes the check page and opens the change-password page,
				// carrying tel and code forward. Any other type reports to CheckPhoneNumCallBack
				// if one is registered.
				if (type == PayConstants.CHECK_FROM_FIND_PASSWD_TEL_DIALOG) {
					DialogManager.getInstance().closeCheckTelDialog();
					DialogManager.getInstance().showChangePasswdDialog(context, tel, code, "CheckTelDialog");
				} else if (CallbackRegistry.getInstance().getCheckPhoneNumCallBack() != null) {
					CallbackRegistry.getInstance().getCheckPhoneNumCallBack().checkSuccess();
				}
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				// In the find-password flow a failure shows only the toast.
				if (type != PayConstants.CHECK_FROM_FIND_PASSWD_TEL_DIALOG
						&& CallbackRegistry.getInstance().getCheckPhoneNumCallBack() != null) {
					CallbackRegistry.getInstance().getCheckPhoneNumCallBack().checkFailure();
				}
			}
		});
	}

	/* ======================== 找回账号、密码 ======================== */

	/**
	 * 找回密码前查询账号绑定的手机和邮箱；accountType 0 账号、1 手机号，checkType 为找回来源，
	 * 有绑定时打开选择验证方式页
	 */
	public void getBindingInfo(final Context context, int accountType, String account, final int checkType) {
		requestBindingStatus(context, accountType, account, new Reply<UCAccountBindingStatusResult>(context, UCAccountBindingStatusResult.class) {
			@Override
			void onOk(UCAccountBindingStatusResult status, String msg) {
				// Both outcomes close the progress dialog before anything else.
				DialogManager.getInstance().closeProgressDialog();
				// The choice page opens only when tel or email is marked valid with 1; a null
				// status shows the not-bound toast.
				if (status != null && (status.getValidTel() == 1 || status.getValidEmail() == 1)) {
					DialogManager.getInstance().showCheckHomeDialog(context, checkType, status);
				} else {
					ToastUtil.showToast("该账号未绑定手机或邮箱，请联系客服", context);
				}
			}

			@Override
			void onFail(String msg) {
				DialogManager.getInstance().closeProgressDialog();
				super.onFail(msg);
			}
		});
	}

	/**
	 * 账号安全页查询当前账号的绑定状态，结果交给登记的 RequestBindingInfoCallBack
	 */
	public void requestSafetyBindingStatus(Context context, int accountType, String account, int what) {
		requestBindingStatus(context, accountType, account, new Reply<UCAccountBindingStatusResult>(context, UCAccountBindingStatusResult.class) {
			@Override
			void onOk(UCAccountBindingStatusResult status, String msg) {
				// The registered callback receives the status as parsed, which may be null.
				if (CallbackRegistry.getInstance().getRequestBindingInfoCallBack() != null) {
					CallbackRegistry.getInstance().getRequestBindingInfoCallBack().onRequestSuccess(status);
				}
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				if (CallbackRegistry.getInstance().getRequestBindingInfoCallBack() != null) {
					CallbackRegistry.getInstance().getRequestBindingInfoCallBack().onRequetFailed();
				}
			}
		});
	}

	/**
	 * Built with params, not userParams, so this lookup carries no Logintype or Ucid.
	 */
	private static void requestBindingStatus(Context context, int accountType, String account, TaskListener reply) {
		send(context, KEY_BINDING_STATUS, params("Account", account, "AccountType", "" + accountType), reply);
	}

	/**
	 * 找回密码：向绑定邮箱发送验证码
	 */
	public void sendEmailCode(final Context context, String email, String tag) {
		send(context, KEY_SEND_FIND_PWD_EMAIL, params("Email", email), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				// The email check page gets four states from this pair of methods: 0 code sent, 1
				// send failed, 2 code accepted, 3 code rejected.
				DialogManager.getInstance().refreshCheckEmailStatus(0);
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				DialogManager.getInstance().refreshCheckEmailStatus(1);
			}
		});
	}

	/**
	 * 找回密码：校验邮箱验证码，通过后输入新密码
	 */
	public void checkEmailCode(final Context context, String email, String code, String tag) {
		send(context, KEY_CHECK_FIND_PWD_EMAIL, params("Email", email, "Code", code), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				DialogManager.getInstance().refreshCheckEmailStatus(2);
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				DialogManager.getInstance().refreshCheckEmailStatus(3);
			}
		});
	}

	/**
	 * 找回密码：用邮箱验证码设置新密码
	 */
	public void resetPassword(Context context, String email, String code, String pwd, String tag) {
		// Both reset methods share PasswordResetReply, so phone and email recovery end the same
		// way.
		send(context, KEY_RESET_PWD_BY_EMAIL, params("Email", email, "Code", code, "Newpassword", pwd), new PasswordResetReply(context));
	}

	/**
	 * 找回密码：用短信验证码设置新密码
	 */
	public void resetPasswordByTel(Context context, String tel, String code, String pwd) {
		send(context, KEY_RESET_PWD_BY_TEL, params("Tel", tel, "Code", code, "Newpassword", pwd), new PasswordResetReply(context));
	}

	/**
	 * 新密码设置成功：关闭找回流程的页面，回到登录页用新密码登录
	 */
	private static class PasswordResetReply extends Reply<Object> {
		PasswordResetReply(Context context) {
			super(context, Object.class);
		}

		@Override
		void onOk(Object data, String msg) {
			ToastUtil.showToast(TextUtils.isEmpty(msg) ? "密码修改成功，请使用新密码登录" : msg, context);
			// Closes every page of both recovery paths, phone and email, then returns to login. A
			// failure keeps them all open and shows only the default toast.
			DialogManager dm = DialogManager.getInstance();
			dm.closeChangePasswdDialog();
			dm.closeCheckTelDialog();
			dm.closeCheckEmailDialog();
			dm.closeCheckHomeDialog();
			UserUtil.userlogin(context);
		}
	}

	/**
	 * 找回账号：把邮箱绑定的账号发到该邮箱
	 */
	public void sendAccountToEmail(final Context context, String email) {
		send(context, KEY_FIND_ACCOUNT, params("Email", email), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				// The find-account page is told true or false, and a failure also toasts.
				DialogManager.getInstance().refreshFindAccountStatus(true);
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				DialogManager.getInstance().refreshFindAccountStatus(false);
			}
		});
	}

	/* ======================== 账号安全 ======================== */

	/**
	 * 向邮箱发送绑定/验证用的验证码；tag 为发起的页面
	 */
	public void sendBindEmailCode(final Context context, final String email, final String tag) {
		// The tag is also sent to the server as the Type parameter.
		send(context, KEY_SEND_BIND_EMAIL, userParams("Email", email, "Type", tag), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				DialogManager dm = DialogManager.getInstance();
				if ("BindingHomeDialog".equals(tag)) {
					dm.refreshBindingHomeStatus(true, 0);
				} else if ("BindingEmailDialog".equals(tag)) {
					dm.updataEmailBindingDialog(0);
				} else {
					// Tags other than the two binding pages notify UCSendEmaillCallBack and then
					// open the code entry page with the same email and tag; their failures only
					// toast.
					if (CallbackRegistry.getInstance().getUCSendEmaillCallBack() != null) {
						CallbackRegistry.getInstance().getUCSendEmaillCallBack().Success();
					}
					dm.showEmailCodevalidDialog(context, email, tag);
				}
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				if ("BindingHomeDialog".equals(tag)) {
					DialogManager.getInstance().refreshBindingHomeStatus(true, 1);
				} else if ("BindingEmailDialog".equals(tag)) {
					DialogManager.getInstance().updataEmailBindingDialog(1);
				}
			}
		});
	}

	/**
	 * 提交邮箱验证码完成绑定/换绑
	 */
	public void bindEmailByCode(Context context, String email, String code, String tag) {
		EmailBindTask task = new EmailBindTask(context);
		task.setDialogType(tag);
		task.verifyEmailCode(email, code);
	}

	/**
	 * 用短信验证码绑定手机；mode 1 绑定首页流程，2 账号安全里换绑（结果交给 BindTelCallBack）
	 */
	public void bindPhoneByCode(final Context context, final String tel, String code, final int mode) {
		send(context, KEY_BIND_TEL, userParams("Tel", tel, "Code", code), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				// Any mode other than 1 is routed to BindTelCallBack. In mode 1 the cached login
				// result gets the new number, so later reads of the user's phone see it.
				if (mode == 1) {
					DialogManager.getInstance().closeProgressDialog();
					if (UserUtil.getLoginResult() != null) {
						UserUtil.getLoginResult().setTele(tel);
					}
					ToastUtil.showToast(TextUtils.isEmpty(msg) ? "手机绑定成功" : msg, context);
					// In mode 1 both binding pages close after the toast, and the progress dialog
					// is closed on either outcome.
					DialogManager.getInstance().closeBindingTelDialog();
					DialogManager.getInstance().closeBindingHomeDialog();
				} else if (CallbackRegistry.getInstance().getBindTelCallBack() != null) {
					CallbackRegistry.getInstance().getBindTelCallBack().Success();
				}
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				if (mode == 1) {
					DialogManager.getInstance().closeProgressDialog();
				} else if (CallbackRegistry.getInstance().getBindTelCallBack() != null) {
					CallbackRegistry.getInstance().getBindTelCallBack().Failure();
				}
			}
		});
	}

	/**
	 * 向已绑定邮箱发送验证邮件；type 6 换绑邮箱，3 修改密码
	 */
	public void sendCheckMail(final Context context, int type, String email) {
		// With no onFail override, a failure only toasts and UCSendEmaillCallBack is not told.
		send(context, KEY_SEND_CHECK_MAIL, userParams("Email", email, "Type", "" + type), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				if (CallbackRegistry.getInstance().getUCSendEmaillCallBack() != null) {
					CallbackRegistry.getInstance().getUCSendEmaillCallBack().Success();
				}
			}
		});
	}

	/**
	 * 查询验证邮件是否已在邮箱中确认；type 4 绑定手机，6 换绑邮箱
	 */
	public void checkMailConfirmed(Context context, int type) {
		send(context, KEY_CHECK_MAIL_DONE, userParams("Type", "" + type), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				if (CallbackRegistry.getInstance().getCheckEmailChangeTelValidCallBack() != null) {
					CallbackRegistry.getInstance().getCheckEmailChangeTelValidCallBack().Success();
				}
			}

			@Override
			void onFail(String msg) {
				// Without super, a failed check shows no toast; only the callback learns of it.
				if (CallbackRegistry.getInstance().getCheckEmailChangeTelValidCallBack() != null) {
					CallbackRegistry.getInstance().getCheckEmailChangeTelValidCallBack().Failure();
				}
			}
		});
	}

	/**
	 * 校验当前密码；结果交给 UCPasswordCheckCallBack
	 */
	public void checkPassword(Context context, String username, String pwd, int type) {
		send(context, KEY_CHECK_PWD, userParams("Username", username, "Password", pwd), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				if (CallbackRegistry.getInstance().getUCPasswordCheckCallBack() != null) {
					CallbackRegistry.getInstance().getUCPasswordCheckCallBack().onCheckSuccess();
				}
			}

			@Override
			void onFail(String msg) {
				// msg is null when the request itself failed, so the callback may receive null.
				if (CallbackRegistry.getInstance().getUCPasswordCheckCallBack() != null) {
					CallbackRegistry.getInstance().getUCPasswordCheckCallBack().onCheckFailed(msg);
				}
			}
		});
	}

	/**
	 * 用已绑定手机的短信验证码设置新密码；结果交给 ModifyPwdCallBack
	 */
	public void resetPasswordBySmsCode(Context context, String newPwd, String code, String tel) {
		// Arguments arrive as newPwd, code, tel but are sent as Tel, Code, Newpassword; failures
		// skip the toast.
		send(context, KEY_RESET_PWD_BY_CODE, userParams("Tel", tel, "Code", code, "Newpassword", newPwd), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				if (CallbackRegistry.getInstance().getModifyPwdCallBack() != null) {
					CallbackRegistry.getInstance().getModifyPwdCallBack().Success();
				}
			}

			@Override
			void onFail(String msg) {
				if (CallbackRegistry.getInstance().getModifyPwdCallBack() != null) {
					CallbackRegistry.getInstance().getModifyPwdCallBack().Failuer();
				}
			}
		});
	}

	/**
	 * 用旧密码修改密码
	 */
	public void changePassword(Context context, String newPwd, String oldPwd) {
		// This and changeEmail hand the work to task classes, which send and report on their own.
		new PasswordModifyTask(context).changePassword(newPwd, oldPwd);
	}

	/**
	 * 修改个人邮箱
	 */
	public void changeEmail(Context context, String email) {
		new EmailModifyTask(context).changeEmail(email);
	}

	/* ======================== 用户信息 ======================== */

	/**
	 * 获取用户中心的用户信息（金豆、VIP、实名资料）；结果交给 UCGetUserInfoCallBack
	 */
	public void requestUserInfo(Context context) {
		send(context, KEY_USER_INFO, userParams(), new Reply<NewUCUserInfoResult>(context, NewUCUserInfoResult.class) {
			@Override
			void onOk(NewUCUserInfoResult info, String msg) {
				if (CallbackRegistry.getInstance().getUCGetUserInfoCallBack() != null) {
					CallbackRegistry.getInstance().getUCGetUserInfoCallBack().onRequestSuccess(info);
				}
			}

			@Override
			void onFail(String msg) {
				// A failure is logged, not toasted.
				LogUtil.d("LoginManager", "用户信息获取失败:" + msg);
				if (CallbackRegistry.getInstance().getUCGetUserInfoCallBack() != null) {
					CallbackRegistry.getInstance().getUCGetUserInfoCallBack().onRequestFailure();
				}
			}
		});
	}

	/**
	 * 保存个人资料（姓名、性别、生日、身份证、地址）
	 */
	public void saveUserInfo(final Context context, final NewUCUserInfoResult info) {
		// A null address becomes an empty string here; other null fields become empty strings in
		// params.
		send(context, KEY_SAVE_USER_INFO, userParams("CNName", info.getCNName(), "Sex", info.getSex(),
				"Birthday", info.getBirthday(), "IDCard", info.getIDCard(),
				"Address", info.getAddress() == null ? "" : info.getAddress().toString()),
				new Reply<Object>(context, Object.class) {
					@Override
					void onOk(Object data, String msg) {
						// The local copy is replaced only after the server accepts it; on failure
						// the default toast shows and the cached info stays as it was.
						UserUtil.setUcUserInfoResult(info);
						ToastUtil.showToast(TextUtils.isEmpty(msg) ? "保存成功" : msg, context);
					}
				});
	}

	/**
	 * VIP成长值说明，打开说明页并填入
	 */
	public void requestVipUserGrowth(Context context) {
		send(context, KEY_VIP_GROWTH, userParams(), new Reply<VipUserGrowthResult>(context, VipUserGrowthResult.class) {
			@Override
			void onOk(VipUserGrowthResult result, String msg) {
				// result may be null if the reply had no data.
				DialogManager.getInstance().refreshGrowthDetails(result);
			}
		});
	}

	/**
	 * VIP等级说明入口：打开成长值说明页
	 */
	public void showGrowthDetails(Context context) {
		DialogManager.getInstance().showGrowthDetailsDialog(context);
	}

	/**
	 * 今日签到并取回签到信息；签到成功记下今天的日期（用户中心据此显示“已签到”），结果交给 GetSignInfoCallBack
	 */
	public void signIn(final Context context) {
		// Unlike the privilege-type request, a failure here also toasts before the callback is
		// told.
		send(context, KEY_SIGN_IN, userParams(), new Reply<UCSignInfoResult>(context, UCSignInfoResult.class) {
			@Override
			void onOk(UCSignInfoResult result, String msg) {
				// Stored as yyyy-MM-dd in the device's default time zone, and only on success.
				KPSDKParams.getInstance(context).setSignDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				if (CallbackRegistry.getInstance().getGetSignInfoCallBack() != null) {
					CallbackRegistry.getInstance().getGetSignInfoCallBack().onRequestSuccess(result);
				}
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				if (CallbackRegistry.getInstance().getGetSignInfoCallBack() != null) {
					CallbackRegistry.getInstance().getGetSignInfoCallBack().onRequestFailure();
				}
			}
		});
	}

	/**
	 * VIP特权类型；结果交给 PrivilegeTypeInfoCallBack
	 */
	public void requestPrivilegeTypes(Context context) {
		send(context, KEY_PRIVILEGE_TYPES, userParams(), new Reply<VipPrivilegeTypeResult>(context, VipPrivilegeTypeResult.class) {
			@Override
			void onOk(VipPrivilegeTypeResult result, String msg) {
				if (CallbackRegistry.getInstance().getPrivilegeTypeInfoCallBack() != null) {
					CallbackRegistry.getInstance().getPrivilegeTypeInfoCallBack().onRequestSuccess(result);
				}
			}

			@Override
			void onFail(String msg) {
				// A failure is silent apart from the callback.
				if (CallbackRegistry.getInstance().getPrivilegeTypeInfoCallBack() != null) {
					CallbackRegistry.getInstance().getPrivilegeTypeInfoCallBack().onRequestFailure();
				}
			}
		});
	}

	/**
	 * 可设置的VIP特权列表（分页）；结果交给 VipSetDataCallBack
	 */
	public void requestPrivilegeList(Context context, String pageSize, String currentPage) {
		// Paging values are passed through as strings without checks.
		send(context, KEY_PRIVILEGE_LIST, userParams("PageSize", pageSize, "CurrentPage", currentPage),
				new Reply<PrivilegeListSetResult>(context, PrivilegeListSetResult.class) {
					@Override
					void onOk(PrivilegeListSetResult result, String msg) {
						if (CallbackRegistry.getInstance().getVipSetDataCallBack() != null) {
							CallbackRegistry.getInstance().getVipSetDataCallBack().onRequestSuccess(result);
						}
					}

					@Override
					void onFail(String msg) {
						// This list request toasts on failure before telling VipSetDataCallBack.
						super.onFail(msg);
						if (CallbackRegistry.getInstance().getVipSetDataCallBack() != null) {
							CallbackRegistry.getInstance().getVipSetDataCallBack().onRequestFailed();
						}
					}
				});
	}

	/**
	 * 一项VIP特权的当前设置
	 */
	public void enablePrivilege(Context context, String privilegeId, final EnableprivilegeCallBack callBack) {
		send(context, KEY_PRIVILEGE_SET, userParams("PrivilegeID", privilegeId),
				new Reply<PrivilegeSetResult>(context, PrivilegeSetResult.class) {
					@Override
					void onOk(PrivilegeSetResult result, String msg) {
						// Uses the callback passed in rather than the registry; null is allowed.
						if (callBack != null) {
							callBack.onSuccess(result);
						}
					}

					@Override
					void onFail(String msg) {
						super.onFail(msg);
						if (callBack != null) {
							callBack.onFaile();
						}
					}
				});
	}

	/**
	 * 保存一项VIP特权的设置（json 为该特权的设置内容）
	 */
	public void savePrivilegeSetting(final Context context, String privilegeId, String json) {
		send(context, KEY_SAVE_PRIVILEGE, userParams("PrivilegeID", privilegeId, "Data", json), new Reply<Object>(context, Object.class) {
			@Override
			void onOk(Object data, String msg) {
				// Only success is handled here; a failure shows the default toast.
				ToastUtil.showToast(TextUtils.isEmpty(msg) ? "设置成功" : msg, context);
			}
		});
	}

	/* ======================== 消息、记录、验证码 ======================== */

	/**
	 * 用户中心消息页的游戏消息：取自本机保存的当前用户的游戏消息（不含已删除的），pageIndex 从 0 起
	 */
	public void fetchGameMessages(Context context, int pageIndex, int pageSize, GameMsgCallback callback) {
		if (UserUtil.getLoginResult() == null) {
			// Runs synchronously on the caller's thread with no request, and callback must not be
			// null.
			callback.onGetFailed();
			return;
		}
		List<GameMsgInfo> all = GameMessageStore.getInstance(context).getMessages(UserUtil.getLoginResult().getOpenid());
		// Indices are clamped to the list size. Example: with 25 messages and pageSize 10, page 2
		// gives items 20 to 24 and page 3 gives an empty list.
		int from = Math.min(pageIndex * pageSize, all.size());
		int to = Math.min(from + pageSize, all.size());
		// Copies the sublist, so the caller gets its own list rather than a view of the stored
		// one.
		callback.onGetSuccess(new ArrayList<GameMsgInfo>(all.subList(from, to)));
	}

	/**
	 * 金豆收支记录（start/end 为 yyyy-MM-dd HH:mm:ss）
	 */
	public void requestCoinRecords(Context context, final PayRecordDialog.CoinRecordCallback callback, String start,
			String end, int pageIndex, int pageSize) {
		send(context, KEY_COIN_RECORD, userParams("StartTime", start, "EndTime", end, "PageIndex", "" + pageIndex,
				"PageSize", "" + pageSize), new Reply<KPCoinRecordBean>(context, KPCoinRecordBean.class) {
			@Override
			void onOk(KPCoinRecordBean bean, String msg) {
				// callback is used without a null check, so it must be supplied.
				callback.onSuccess(bean);
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				callback.onFailed();
			}
		});
	}

	/**
	 * 领取礼包前的图形验证码；结果交给 GetCodeCallBack（第二个参数 true 表示是验证码）
	 */
	public void getCheckCode(Context context) {
		send(context, KEY_CAPTCHA, userParams(), new Reply<String>(context, String.class) {
			@Override
			void onOk(String code, String msg) {
				if (CallbackRegistry.getInstance().getGetCodeCallBack() != null) {
					// true marks a captcha; GiftManager reports gift codes through the same
					// callback with false.
					CallbackRegistry.getInstance().getGetCodeCallBack().onRequestSuccess(code, true);
				}
			}

			@Override
			void onFail(String msg) {
				super.onFail(msg);
				if (CallbackRegistry.getInstance().getGetCodeCallBack() != null) {
					CallbackRegistry.getInstance().getGetCodeCallBack().onRequestFailure();
				}
			}
		});
	}

	/**
	 * 登录公告看完后，提示用户手里可用的代金券（gameId 为空时不限游戏）
	 */
	public void requestOwnVouchers(Context context, String gameId) {
		// Does nothing, and calls no callback, when nobody is logged in.
		if (UserUtil.getLoginResult() == null) {
			return;
		}
		// Uses RawReply, so OwnVoucherCallback reads the raw body itself instead of going through
		// Reply.
		send(context, KEY_OWN_VOUCHER, userParams("GameId", gameId), new RawReply(new OwnVoucherCallback(context)));
	}

	/**
	 * 把任务结果原样交给按 HTTP 应答处理的回调：成功为 200 和应答正文，失败为 -1
	 */
	static class RawReply implements TaskListener {
		private final NetUtil.HttpCallback callback;

		RawReply(NetUtil.HttpCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object result) {
			// The body is handed over unparsed; the result must be a String or the cast fails.
			callback.onHttpResult(200, (String) result);
		}

		@Override
		public void onfailure(Object result) {
			// A failure's error object is passed as text, and null gives an empty string.
			callback.onHttpResult(-1, result == null ? "" : result.toString());
		}

		@Override
		public void onCancle(Object result) {
			// A cancel reports the same -1 as a failure, with an empty body.
			callback.onHttpResult(-1, "");
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public Object doInBackground() throws BaseException {
			return null;
		}
	}

	/**
	 * 按接口编号发请求，应答原样交给 HTTP 回调（200 和正文，失败为 -1）；
	 * user 为 true 时带上已登录用户的标识参数
	 */
	public static void request(Context context, String key, List<NameValuePair> params, boolean user,
			NetUtil.HttpCallback callback) {
		if (user) {
			// Appends to the caller's list in place, so params must be modifiable and the caller
			// sees the added fields.
			params.add(new BasicNameValuePair("Logintype", "3"));
			if (UserUtil.getLoginResult() != null) {
				params.add(new BasicNameValuePair("Ucid", "" + UserUtil.getLoginResult().getUcuid()));
			}
		}
		// Only user adds the identity fields; with user false the list is sent as given.
		send(context, key, params, new RawReply(callback));
	}
}
