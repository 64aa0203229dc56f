/*
 * Static facade through which the channel layer drives the pay SDK. authorization copies the
 * game's config into PayConstants fields, which later requests and page layouts read, and asks the
 * server to approve the app. Login, role reporting, pay and the float-window calls then work on
 * shared singletons: CallbackRegistry, SessionManager, DialogManager, DialogStackManager and
 * UserUtil. Callbacks handed in are parked in CallbackRegistry and looked up again when the
 * asynchronous result arrives, so a newer call of the same kind takes over an older one's result.
 * Being logged in means UserUtil holds a non-null login result, which logoutAccount and release
 * reset to null.
 */
package com.zalrezo.pay.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.SendPayVoucherCallback;
import com.zalrezo.pay.callback.AuthCallBack;
import com.zalrezo.pay.callback.ExitCallBack;
import com.zalrezo.pay.callback.LoginCallBack;
import com.zalrezo.pay.callback.LogoutCallBack;
import com.zalrezo.pay.callback.PayCallBack;
import com.zalrezo.pay.callback.RegisterCallBack;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.dialog2.ExitDialog;
import com.zalrezo.pay.dialog2.PermissionGuideDialog;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.DialogStackManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.PayOrder;
import com.zalrezo.pay.model.PaySetting;
import com.zalrezo.pay.model.UserInfo;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.SDKConfigInfo;
import com.beltato.supersdk.model.ScreenType;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.pay.WebPayDialog;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 支付SDK入口（全部为静态方法）：授权、登录、注销、角色上报、支付、浮标、退出及生命周期。
 * 渠道层（com.beltato.dkp.DKPSDK）经这里调用支付SDK，结果经传入的回调返回。
 */
public class BeltatoMainPay {

	private static final String TAG = "BeltatoMainPay";

	/* 接口编号（NetAddressUriSetting 的键） */
	private static final String KEY_AUTH = "170";
	private static final String KEY_ROLE = "172";

	/** 应用的 Context（授权、onCreate 时记下），调用方不给 Activity 时用它 */
	private static Context appContext;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private BeltatoMainPay() {
	}

	/* ======================== 授权 ======================== */

	/**
	 * 保存游戏配置到 PayConstants（签名和请求都从那里读取），向服务器校验应用，
	 * 通过后回调 onAuthSuccess；被拒、验签不符或网络失败回调 onAuthFailed
	 */
	public static void authorization(final Context context, SDKConfigInfo config, final AuthCallBack callBack) {
		// Any screen type other than SCREEN_PORT, null included, is treated as landscape.
		// onConfigurationChanged later overwrites this field whenever the device reports portrait
		// or landscape.
		PayConstants.CURRENT_SCREEN_TYPE = config.getScreenType() == ScreenType.SCREEN_PORT
				? ScreenType.SCREEN_PORT : ScreenType.SCREEN_LAND;
		PayConstants.FULL_SCREEN = config.isFullScreen();
		PayConstants.SWITCH_ACCOUNT = config.isSwitchAccount();
		PayConstants.GAME_NAME = config.getGameName();
		PayConstants.GAME_ID = config.getGameId();
		PayConstants.PARAM = config.getParam();
		PayConstants.CHANNEL_KEY = config.getChannelKey();
		// The app key and secret key go into PayConstants.TAG and TAG_ID. Like the other fields
		// here, they must be in place before LoginManager.request below builds the signed
		// parameters.
		PayConstants.TAG = config.getAppKey();
		PayConstants.TAG_ID = config.getSecretKey();
		PayConstants.APP_VERSION = config.getAppVersion();
		PayConstants.APPID = config.getAppId();
		// The application context is kept rather than the caller's Context, so logoutAccount can
		// still show a toast after the calling Activity is gone.
		appContext = context.getApplicationContext();
		PayConstants.PackageName = context.getPackageName();
		// Settings.Secure may return null for ANDROID_ID, and Build.SERIAL is checked the same
		// way. Both are stored as empty strings, so PayConstants never holds null for them.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		PayConstants.ANDROID_ID = androidId == null ? "" : androidId;
		PayConstants.ANDROID_SERIAL = Build.SERIAL == null ? "" : Build.SERIAL;
		// IMEI is overwritten only when it is empty, so a value set earlier survives; otherwise it
		// takes the ANDROID_ID just stored.
		if (TextUtils.isEmpty(PayConstants.IMEI)) {
			PayConstants.IMEI = PayConstants.ANDROID_ID;
		}
		// The callback is registered before the request goes out and read back from the registry
		// inside the handler. If authorization is called again before the first reply, both
		// replies reach the newer callback.
		CallbackRegistry.getInstance().setAuthCallBack(callBack);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 应用标识（appid、channelkey、gameid、tag…）随公共参数签名发出
		params.add(new BasicNameValuePair("packagename", PayConstants.PackageName));
		LoginManager.request(context, KEY_AUTH, params, false, new NetUtil.HttpCallback() {
			@Override
			public void onHttpResult(int code, String body) {
				AuthCallBack authCallBack = CallbackRegistry.getInstance().getAuthCallBack();
				// Any status other than 200 ends here with the generic request-error toast and
				// onAuthFailed; the body is only logged.
				if (code != 200) {
					LogUtil.d(TAG, code + "授权请求失败:" + body);
					ToastUtil.showToast(ReflectResource.getInstance(context).getString("beltato_msg_request_err"), context);
					if (authCallBack != null) {
						authCallBack.onAuthFailed();
					}
					return;
				}
				// ok turns true only when the server code is 1 and HttpToolkit.checkSign accepts
				// the reply. A body Gson cannot parse is caught below and leaves ok false. So is
				// an empty body, for which fromJson returns null and getCode then throws.
				boolean ok = false;
				try {
					ResultWrapper wrapper = new Gson().fromJson(body, ResultWrapper.class);
					// getCode is a boxed Integer, hence the null check before comparing it with 1.
					// A code of 1 with a failing signature still fails, with its own toast.
					if (wrapper.getCode() != null && wrapper.getCode() == 1) {
						ok = HttpToolkit.checkSign(wrapper, context);
						if (!ok) {
							ToastUtil.showToast(ReflectResource.getInstance(context).getString("beltato_msg_data_check_err"), context);
						}
					} else if (!TextUtils.isEmpty(wrapper.getMsg())) {
						// A refusal shows the server's msg when there is one. Otherwise no toast
						// appears before onAuthFailed.
						ToastUtil.showToast(wrapper.getMsg(), context);
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "授权应答解析失败:" + e.getMessage());
				}
				// Each reply with status 200 ends in exactly one of onAuthSuccess or onAuthFailed,
				// or in nothing when no callback is registered.
				if (ok) {
					if (authCallBack != null) {
						authCallBack.onAuthSuccess();
					}
				} else if (authCallBack != null) {
					authCallBack.onAuthFailed();
				}
			}
		});
	}

	/**
	 * 授权后引导开启悬浮窗权限（用户勾选“不再提示”后不再出现）
	 */
	public static void startGuideForDialog(Context context) {
		// A stored true under is_guide_key suppresses the guide. An absent key reads as false, so
		// the guide stays possible.
		if (KPAppSetting.getInstance(context).loadBooleanKey("is_guide_key", false)) {
			return;
		}
		// The overlay check runs only from API 23, where Settings.canDrawOverlays exists. Below
		// that, the dialog is shown whenever the key is not set. Example: API 23 with the
		// permission granted returns here; API 21 goes on to the dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context)) {
			return;
		}
		new PermissionGuideDialog(context).customShow();
	}

	/* ======================== 登录、注销 ======================== */

	/**
	 * 登记登录、注册回调并打开上次登录方式的登录页（上次的账号开了自动登录且存有密码时直接登录它）。登录成功先告诉游戏，再拉取登录公告
	 * （公告看完后提示可用的代金券）
	 */
	public static void login(final Activity activity, final LoginCallBack loginCallBack, RegisterCallBack registerCallBack) {
		// The game's callback is wrapped instead of stored directly, so the advert request fires
		// only after the game has handled success. Failure and cancel are forwarded unchanged.
		// loginCallBack must not be null, because every method of the wrapper calls it.
		CallbackRegistry.getInstance().setLoginCallBack(new LoginCallBack() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				loginCallBack.onLoginSuccess(userInfo);
				// Runs after the game's onLoginSuccess returns, using the Activity captured when
				// login was called.
				AccountRequester.requestAdvertList(activity, PayConstants.LOGIN_SUCCESS_ADVERT_TYPE);
			}

			@Override
			public void onLoginFailed() {
				loginCallBack.onLoginFailed();
			}

			@Override
			public void onLoginCanceled() {
				loginCallBack.onLoginCanceled();
			}
		});
		CallbackRegistry.getInstance().setRegisterCallBack(registerCallBack);
		// The saved auto-login status is fetched first. userAutoLogin then acts on the last
		// account, either logging it in directly or opening its login page, as the method comment
		// describes.
		UserUtil.getAutoLoginStatus(activity);
		UserUtil.userAutoLogin(activity);
	}

	/**
	 * 默认登录：与 login 相同的流程
	 */
	public static void loginDefault(Activity activity, LoginCallBack loginCallBack, RegisterCallBack registerCallBack) {
		login(activity, loginCallBack, registerCallBack);
	}

	/**
	 * Replaces any earlier logout callback. Passing null turns notification off, since
	 * logoutAccount checks for null.
	 */
	public static void registerLogoutCallBack(LogoutCallBack logoutCallBack) {
		CallbackRegistry.getInstance().setLogoutCallBack(logoutCallBack);
	}

	/**
	 * 注销当前账号：关闭会话和全部页面，下次不自动登录，通知注销回调；未登录时提示先登录。
	 * 渠道层没有 Activity 时传 null
	 */
	public static void logoutAccount(Activity activity) {
		// Without an Activity this falls back to the Context recorded by authorization or
		// onCreate. If neither has run, the toast and the auto-login flag are skipped, but the
		// logout itself still proceeds.
		Context context = activity != null ? activity : appContext;
		if (!isLogin()) {
			if (context != null) {
				ToastUtil.showToast("请先登录", context);
			}
			return;
		}
		if (context != null && !TextUtils.isEmpty(PayConstants.LOGIN_ACCOUNT)) {
			// The flag keyed by the account name is set to false, so the next login does not pick
			// this account automatically. This is skipped when no account name is recorded.
			KPAppSetting.getInstance(context).saveBooleanKey(PayConstants.LOGIN_ACCOUNT, false);
		}
		// The session and the login result are cleared before the pages close and before onLogout,
		// so isLogin() already returns false when the game's logout callback runs.
		SessionManager.getInstance().clearSession();
		UserUtil.setLoginResult(null);
		DialogStackManager.getInstance().closeAll();
		DialogManager.getInstance().closeAllDialog();
		if (CallbackRegistry.getInstance().getLogoutCallBack() != null) {
			CallbackRegistry.getInstance().getLogoutCallBack().onLogout();
		}
	}

	/**
	 * logoutAccount and release both set the login result back to null, which is what turns this
	 * false.
	 */
	public static boolean isLogin() {
		return UserUtil.getLoginResult() != null;
	}

	/**
	 * 当前是否有已登录的用户（context 仅为接口形式保留）
	 */
	public static boolean isLogged(Context context) {
		return isLogin();
	}

	/**
	 * 当前设备类型是否安卓（登录页选了“苹果账号”时为 hhios）
	 */
	public static boolean getNowTypeIsAndroid() {
		// equals is called on the constant, so a null NET_DEVICE_TYPE counts as Android.
		return !PayConstants.DEVICE_TYPE_HHIOS.equals(PayConstants.NET_DEVICE_TYPE);
	}

	/**
	 * 按实名身份证计算周岁；未登录或没有有效身份证时为 -1
	 */
	public static int getUserAge() {
		if (UserUtil.getLoginResult() == null) {
			return -1;
		}
		String idCard = UserUtil.getLoginResult().getIdcard();
		if (TextUtils.isEmpty(idCard)) {
			return -1;
		}
		String birth;
		// An 18-character ID holds yyyyMMdd at positions 6-13. A 15-character ID holds yyMMdd at
		// positions 6-11 and gets the prefix 19 to form a four-digit year. Any other length yields
		// -1.
		if (idCard.length() == 18) {
			birth = idCard.substring(6, 14);
		} else if (idCard.length() == 15) {
			birth = "19" + idCard.substring(6, 12);
		} else {
			return -1;
		}
		int year;
		int month;
		int day;
		try {
			year = Integer.parseInt(birth.substring(0, 4));
			month = Integer.parseInt(birth.substring(4, 6));
			day = Integer.parseInt(birth.substring(6, 8));
		} catch (NumberFormatException e) {
			// Non-digit characters in the birth part give -1 instead of an exception.
			return -1;
		}
		Calendar now = Calendar.getInstance();
		// Years are subtracted first, then one is taken off if this year's birthday is still
		// ahead. Example: born on day 15 of month 7 and checked on day 14 of month 7 exactly 18
		// years later gives 18 - 1 = 17. On day 15 it stays 18.
		int age = now.get(Calendar.YEAR) - year;
		// Calendar.MONTH counts from 0, hence the +1 to match the 1-based month taken from the ID.
		int nowMonth = now.get(Calendar.MONTH) + 1;
		if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
			age--;
		}
		return age;
	}

	/**
	 * 上报游戏角色（创建角色、进入游戏等）
	 */
	public static void setUserGameRole(Context context, String serverName, String roleName, String roleId, int level) {
		// Without a login the report is dropped and only logged; nothing is queued for later.
		if (!isLogin()) {
			LogUtil.d(TAG, "未登录, 不上报角色");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Servername", serverName));
		params.add(new BasicNameValuePair("Rolename", roleName));
		params.add(new BasicNameValuePair("Roleid", roleId));
		// The level travels as its decimal string; for example, 35 becomes "35".
		params.add(new BasicNameValuePair("Level", "" + level));
		LoginManager.request(context, KEY_ROLE, params, true, new NetUtil.HttpCallback() {
			@Override
			public void onHttpResult(int code, String body) {
				// The reply is only logged. Neither success nor failure reaches the caller.
				LogUtil.d(TAG, "角色上报返回:" + code + " " + body);
			}
		});
	}

	/* ======================== 支付 ======================== */

	/**
	 * 打开收银台：订单和显示设置转为收银台参数（订单随收银台的签名地址交给支付服务器），
	 * 支付结果经 CallbackRegistry 中的支付回调返回。
	 * 支付成功后查询这次支付送的代金券消息（浮标提示；没查到时10秒后再查一次）
	 */
	public static void pay(final Activity activity, PayOrder order, PaySetting setting, PayCallBack payCallBack) {
		// The callback is stored before the login check, so even the failure path leaves it
		// registered. The cashier's handlers below read the registry again when a result arrives.
		CallbackRegistry.getInstance().setPayCallBack(payCallBack);
		if (!isLogin()) {
			// When not logged in, the game gets a toast plus onPayFailed, and no cashier is
			// opened.
			ToastUtil.showToast("请先登录", activity);
			if (payCallBack != null) {
				payCallBack.onPayFailed();
			}
			return;
		}
		PayParams params = new PayParams();
		params.setAmount(order.getAmount());
		params.setGamename(order.getGamename());
		params.setGameserver(order.getGameserver());
		params.setRolename(order.getRolename());
		params.setOrderid(order.getOrderid());
		params.setGameGoodsId(order.getGameGoodsid());
		params.setDeepattach(order.getDeepAttach());
		params.setGoodsCount(order.getGoodsCount());
		params.setGoodsCurrency(order.getGoodsCurrency());
		params.setRoleId(order.getRoleId());
		params.setGameServerid(order.getGameServerid());
		params.setUserlevel(order.getUserlevel());
		// getLoginResult is non-null here because of the isLogin check above.
		params.setUserid(UserUtil.getLoginResult().getUserid());
		// A null setting leaves the currency name, proportion and custom-price fields at whatever
		// PayParams starts with.
		if (setting != null) {
			params.setCurrencyname(setting.getCurrencyname());
			params.setProportion(setting.getProportion());
			params.setCustomPrice(setting.isCustomPrice());
			params.setCustomText(setting.getCustomText());
		}
		WebPayDialog cashier = new WebPayDialog(activity, "", params, order.getDeepAttach(), new KPPayCallBack() {
			@Override
			public void onPaySuccess() {
				// The callback is looked up at result time. A pay call made while this cashier is
				// open redirects this cashier's result to the newer callback.
				PayCallBack callBack = CallbackRegistry.getInstance().getPayCallBack();
				if (callBack != null) {
					callBack.onPaySuccess();
				}
				// Only success starts the voucher lookup; failure and cancel are just forwarded to
				// the game.
				AccountRequester.resend(activity, new SendPayVoucherCallback(activity, true));
			}

			@Override
			public void onPayFailed() {
				PayCallBack callBack = CallbackRegistry.getInstance().getPayCallBack();
				if (callBack != null) {
					callBack.onPayFailed();
				}
			}

			@Override
			public void onPayCancel() {
				PayCallBack callBack = CallbackRegistry.getInstance().getPayCallBack();
				if (callBack != null) {
					callBack.onPayCancel();
				}
			}
		});
		cashier.customShow();
	}

	/* ======================== 浮标 ======================== */

	/**
	 * 回到游戏时显示浮标（已登录时）；extra 未使用，调用方传 null
	 */
	public static void showSdkFloatWindow(Context context, Object extra) {
		// While logged out, nothing is shown.
		if (isLogin()) {
			SessionManager.getInstance().startSession(context);
		}
	}

	/**
	 * 离开游戏时隐藏浮标，会话保留，下次显示时恢复；extra 未使用，调用方传 null
	 */
	public static void closeSdkFloatWindow(Context context, Object extra) {
		// Runs whether or not a user is logged in.
		SessionManager.getInstance().stopSession();
	}

	/**
	 * 用户中心类页面打开时直接隐藏浮标，不看登录和会话状态
	 */
	public static void closeSdkFloatWindowDontJuage() {
		SessionManager.getInstance().getFloatWindow().hide();
	}

	/* ======================== 退出、释放、生命周期 ======================== */

	/**
	 * 退出确认页；确认退出时先 release 再回调 onExitSueecss
	 */
	public static void exit(Activity activity, ExitCallBack exitCallBack) {
		ExitDialog.showExitDialog(activity, exitCallBack);
	}

	/**
	 * 清空登录状态、会话和打开的页面
	 */
	public static void release() {
		// Does the same clearing as logoutAccount, but without the toast, the auto-login flag or
		// onLogout. Here the login result is cleared last.
		SessionManager.getInstance().clearSession();
		DialogStackManager.getInstance().closeAll();
		DialogManager.getInstance().closeAllDialog();
		UserUtil.setLoginResult(null);
	}

	public static void onCreate(Activity activity) {
		// Refreshes the Context that logoutAccount falls back to, so it exists even when
		// authorization has not run.
		appContext = activity.getApplicationContext();
		// ImageLoader is a process-wide singleton. Checking isInited lets onCreate run again, for
		// example for a recreated Activity, without initialising it twice.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
		}
	}

	/**
	 * 游戏回到前台：在后台完成登录、或会话暂停中的，恢复会话
	 */
	public static void onResume(Activity activity) {
		// Only a session in STATUS_PAUSED is restarted; sessions in other statuses are left as
		// they are.
		if (isLogin() && SessionManager.getInstance().getStatus() == SessionManager.STATUS_PAUSED) {
			SessionManager.getInstance().startSession(activity);
		}
	}

	/**
	 * 屏幕方向变化时更新当前方向，之后打开的页面按它选横竖屏布局
	 */
	public static void onConfigurationChanged(Configuration configuration) {
		// Orientations other than portrait and landscape, such as undefined, keep the previous
		// value.
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			PayConstants.CURRENT_SCREEN_TYPE = ScreenType.SCREEN_PORT;
		} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			PayConstants.CURRENT_SCREEN_TYPE = ScreenType.SCREEN_LAND;
		}
	}
}
