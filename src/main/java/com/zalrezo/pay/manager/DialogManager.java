/*
 * Singleton that opens and closes the SDK's pages and keeps the current instance of each in a
 * field. Pages come in two kinds. BaseBlurDialog fragments are opened through the private show()
 * on the Activity found behind the Context and count as showing while added. Plain Dialogs are
 * opened with their own show() and count as showing while Dialog.isShowing is true. Most show
 * methods close the previous instance before building a new one, and the refresh and update
 * methods pass an asynchronous result only to a page that is currently showing. closeAllDialog,
 * used by logoutAccount and release, and closeAfterLanding close the fields in bulk.
 */
package com.zalrezo.pay.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.callback.ActivationCodeCallBack;
import com.zalrezo.pay.dialog.AccountCenterDialog;
import com.zalrezo.pay.dialog.AccountSafeDialog;
import com.zalrezo.pay.dialog.ActivityCenterView;
import com.zalrezo.pay.dialog.AdvertDialog2;
import com.zalrezo.pay.dialog.AdvertWebDialog;
import com.zalrezo.pay.dialog.AlarmSetDialog;
import com.zalrezo.pay.dialog.BindingHomeDialog;
import com.zalrezo.pay.dialog.BindingTelDialog;
import com.zalrezo.pay.dialog.CheckEmailCompleteDialog;
import com.zalrezo.pay.dialog.CheckPasswordDialog;
import com.zalrezo.pay.dialog.CheckPasswordDialog2;
import com.zalrezo.pay.dialog.ChooseCheckWayDialog;
import com.zalrezo.pay.dialog.CoinRechargeDialog;
import com.zalrezo.pay.dialog.CustomTipsDialog;
import com.zalrezo.pay.dialog.EmailBindingDialog;
import com.zalrezo.pay.dialog.EmailCheckDialog;
import com.zalrezo.pay.dialog.EmailCheckDialog2;
import com.zalrezo.pay.dialog.EmailCodeValidDialog;
import com.zalrezo.pay.dialog.GiftBagDialog;
import com.zalrezo.pay.dialog.GiftCenterDialog;
import com.zalrezo.pay.dialog.GiftDetailsDialog;
import com.zalrezo.pay.dialog.GrowthDetailsDialog;
import com.zalrezo.pay.dialog.ModifyPasswordDialog;
import com.zalrezo.pay.dialog.PayRecordDialog;
import com.zalrezo.pay.dialog.PersonEmailDialog;
import com.zalrezo.pay.dialog.PhoneNumBindingAlterDialog;
import com.zalrezo.pay.dialog.PhoneNumCheckDialog;
import com.zalrezo.pay.dialog.PrivilegeCenterDialog;
import com.zalrezo.pay.dialog.QqContactDialog;
import com.zalrezo.pay.dialog.RenameDialog;
import com.zalrezo.pay.dialog.SignInDialog;
import com.zalrezo.pay.dialog.VipCenterView;
import com.zalrezo.pay.dialog.VipPrivilegeView;
import com.zalrezo.pay.dialog.VipRecommendDialog;
import com.zalrezo.pay.dialog.VipRecommendSetView;
import com.zalrezo.pay.dialog.VipServiceView;
import com.zalrezo.pay.dialog.VipStewardNotBindView;
import com.zalrezo.pay.dialog.VipStewardNotSetAlarmView;
import com.zalrezo.pay.dialog.VipStewardSetTimeView;
import com.zalrezo.pay.dialog.VipUserInfoView;
import com.zalrezo.pay.dialog.VoucherHistoryDialog;
import com.zalrezo.pay.dialog.VoucherListDialog;
import com.zalrezo.pay.dialog.VoucherTipDialog;
import com.zalrezo.pay.dialog2.AccountCheckDialog;
import com.zalrezo.pay.dialog2.ActivationCodeDialog;
import com.zalrezo.pay.dialog2.ChangeAccountDialog;
import com.zalrezo.pay.dialog2.CheckEmailDialog;
import com.zalrezo.pay.dialog2.CheckTelDialog;
import com.zalrezo.pay.dialog2.EmailCodeDialog;
import com.zalrezo.pay.dialog2.FindAccountSuccessDialog;
import com.zalrezo.pay.dialog2.FindPwdByNameDialog;
import com.zalrezo.pay.dialog2.FindPwdByTelDialog;
import com.zalrezo.pay.dialog2.FindPwdDialog;
import com.zalrezo.pay.dialog2.GiftPackageCheckCodeDialog;
import com.zalrezo.pay.dialog2.LoginAllWayDialog;
import com.zalrezo.pay.dialog2.LoginByTelDialog;
import com.zalrezo.pay.dialog2.LoginDialog;
import com.zalrezo.pay.dialog2.RegisterAccountDialog;
import com.zalrezo.pay.dialog2.RegisterByTelDialog;
import com.zalrezo.pay.dialog2.RegisterDialog;
import com.zalrezo.pay.dialog2.RegisterPhoneDialog;
import com.zalrezo.pay.dialog2.RegisterSuccessDialog;
import com.zalrezo.pay.dialog2.ScreenshotDialog;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.model.response.AdvertResult;
import com.zalrezo.pay.model.response.PSList;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.zalrezo.pay.model.response.VipPTypeListResult;
import com.zalrezo.pay.model.response.VipUserGrowthResult;
import com.zalrezo.pay.model.response.UCAccountBindingStatusResult;
import com.zalrezo.pay.model.response.VouchersResult;
import com.beltato.supersdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付SDK全部页面的打开与关闭。每个页面一对 show/close，页面在这里的名字不一定是它的类名
 * （例如 Login 是 LoginByTelDialog，LoginByName 是 LoginDialog，RegisterAndLogin 是 RegisterByTelDialog）。
 * 每个页面只保留一个实例：再次打开时先关掉旧的再建新的；关闭时先清空引用再关，
 * 所以页面在自己的 onDismiss/onDetachedFromWindow 里回调 close 也不会重入。
 */
public class DialogManager {

	/**
	 * Created by the first getInstance call and then reused for the rest of the process.
	 */
	private static DialogManager instance;

	/**
	 * The shared wait dialog. showProgressDialog reuses it while it is showing, and
	 * closeProgressDialog empties it.
	 */
	private ProgressDialog progressDialog;

	// 登录、注册、找回（dialog2）
	private LoginByTelDialog loginDialog;
	private LoginDialog loginByNameDialog;
	private LoginAllWayDialog loginAllWayDialog;
	/**
	 * Of type ChangeAccountDialog: the top "logging in" prompt, handed in ready-made through
	 * showLoginLoadingDialog.
	 */
	private ChangeAccountDialog loginLoadingDialog;
	/**
	 * The names cross over here: registerAndLoginDialog holds a RegisterByTelDialog, while
	 * registerByTelDialog below holds a RegisterPhoneDialog.
	 */
	private RegisterByTelDialog registerAndLoginDialog;
	private RegisterPhoneDialog registerByTelDialog;
	private RegisterAccountDialog registerByNameDialog;
	private RegisterDialog registerDialog;
	private RegisterSuccessDialog registerSuccessDialog;
	/**
	 * findAccountToEmailDialog is a CheckEmailDialog, whereas checkEmailDialog further down is an
	 * EmailCodeDialog. The show and close methods follow the field names, not the class names.
	 */
	private CheckEmailDialog findAccountToEmailDialog;
	private FindAccountSuccessDialog findAccountSuccessDialog;
	private FindPwdByNameDialog findPwdByNameDialog;
	private FindPwdByTelDialog findPwdByPhoneDialog;
	private AccountCheckDialog checkHomeDialog;
	private CheckTelDialog checkTelDialog;
	private EmailCodeDialog checkEmailDialog;
	private FindPwdDialog changePasswdDialog;
	private ActivationCodeDialog activationCodeDialog;
	private GiftPackageCheckCodeDialog giftPackageCheckCodeDialog;
	private ScreenshotDialog screenshotViewDialog;

	// 用户中心（dialog）
	private AccountCenterDialog accountCenterDialog;
	private AccountSafeDialog accountSafeDialog;
	private SignInDialog accountSignInDialog;
	private AdvertDialog2 advertDialog;
	private AdvertWebDialog advertWebDialog;
	private CoinRechargeDialog coinPayDialog;
	private BindingHomeDialog bindingHomeDialog;
	private BindingTelDialog bindingTelDialog;
	private EmailBindingDialog emailBindingDialog;
	private CheckEmailCompleteDialog checkEmaillFinishDialog;
	private CheckPasswordDialog checkPasswordDialog;
	/**
	 * modifyPwdDialog (CheckPasswordDialog2) and modifyPasswordDialog (ModifyPasswordDialog) are
	 * separate pages with separate close methods.
	 */
	private CheckPasswordDialog2 modifyPwdDialog;
	private ModifyPasswordDialog modifyPasswordDialog;
	private PersonEmailDialog personEmailDialog;
	private ChooseCheckWayDialog chooseCheckWayDialog;
	/**
	 * sendEmaillCheckDialog holds an EmailCheckDialog, and emailCheckDialog holds an
	 * EmailCheckDialog2.
	 */
	private EmailCheckDialog sendEmaillCheckDialog;
	private EmailCheckDialog2 emailCheckDialog;
	private EmailCodeValidDialog emailCodevalidDialog;
	private PhoneNumCheckDialog phoneNumCheckDialog;
	private PhoneNumBindingAlterDialog phoneNumBindingAlterDialog;
	private RenameDialog resetUsernameDialog;
	private GiftBagDialog userGiftPackageDialog;
	private GiftCenterDialog giftPackageCenterDialog;
	private GiftDetailsDialog getGiftDetailsDialog;
	private PayRecordDialog payRecardDialog;
	private VoucherListDialog myVouchersDialog;
	private VoucherHistoryDialog historyVouchersDialog;
	private VoucherTipDialog vouchersTipsDialog;
	private VipCenterView vipCenterDialog;
	private VipPrivilegeView vipPrivilegeSetDialog;
	private PrivilegeCenterDialog privilegeCenterDialog;
	private ActivityCenterView vipActivityCenterDialog;
	private GrowthDetailsDialog growthDetailsDialog;
	private VipUserInfoView vipUserInfoRecordDialog;
	private VipRecommendSetView vipRecommendSetDialog;
	private VipServiceView vipCustomServiceDialog;
	private CustomTipsDialog customTipsDialog;
	private VipStewardSetTimeView vipButlerDialog;
	private VipStewardNotBindView vipButlerNotBindDialog;
	private VipRecommendDialog notBindTipsDialog;
	private VipStewardNotSetAlarmView vipButlerNotSetAlarmDialog;
	private AlarmSetDialog timePickupDialog;
	private QqContactDialog findGameLevelerDialog;

	/**
	 * Private; getInstance is the only way in.
	 */
	private DialogManager() {
	}

	public static synchronized DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/* ======================== 公共 ======================== */

	private static void close(Dialog dialog) {
		// Exceptions from dismiss are logged and swallowed, such as a window already detached from
		// a destroyed Activity. Bulk closes therefore carry on past a broken page.
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				LogUtil.e("DialogManager", "关闭弹窗异常:" + e.getMessage());
			}
		}
	}

	/**
	 * A fragment that is not added is left alone. dismissAllowingStateLoss lets the close go
	 * through even after the Activity has saved its state, where a plain dismiss would throw
	 * IllegalStateException.
	 */
	private static void close(BaseBlurDialog dialog) {
		if (dialog != null) {
			try {
				if (dialog.isAdded()) {
					dialog.dismissAllowingStateLoss();
				}
			} catch (Exception e) {
				LogUtil.e("DialogManager", "关闭弹窗异常:" + e.getMessage());
			}
		}
	}

	private static boolean isShowing(Dialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * For fragments, "showing" means added to an Activity, not that the window is already visible.
	 */
	private static boolean isShowing(BaseBlurDialog dialog) {
		return dialog != null && dialog.isAdded();
	}

	/**
	 * 在 context 所在的 Activity 上显示，并立即执行事务，使后续的 close 能找到它
	 */
	private static void show(BaseBlurDialog dialog, Context context) {
		// When no Activity is found, the page is only logged. The caller's field still holds the
		// unadded fragment, so isShowing reports false for it and a later close skips the dismiss.
		Activity activity = scanForActivity(context);
		if (activity == null) {
			LogUtil.e("DialogManager", dialog.getClass().getName() + " 没有可用的Activity");
			return;
		}
		// mContext is filled from the found Activity only when the page has not set one itself; an
		// existing value is kept.
		if (dialog.mContext == null) {
			dialog.mContext = activity;
		}
		dialog.customShow(activity.getFragmentManager());
		try {
			// Running the pending transactions now makes isAdded true at once, so a refresh or
			// isShowing check that arrives right after show already sees the page.
			activity.getFragmentManager().executePendingTransactions();
		} catch (Exception e) {
			LogUtil.e("DialogManager", "显示弹窗异常:" + e.getMessage());
		}
	}

	/**
	 * Walks getBaseContext through ContextWrapper layers until an Activity turns up. For example,
	 * a ContextThemeWrapper around an Activity yields that Activity, while the application context
	 * yields null.
	 */
	private static Activity scanForActivity(Context context) {
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		return null;
	}

	/**
	 * 等待框；同一时间只有一个，重复调用不会叠加
	 */
	public ProgressDialog showProgressDialog(String message, Context context) {
		// Reuse path: if a wait dialog is already up, only its text changes and the same object is
		// returned, so nested callers share one dialog.
		Activity activity = scanForActivity(context);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage(message);
			return progressDialog;
		}
		// Without an Activity the dialog is built on the raw Context. With a finishing Activity it
		// is stored and returned but not shown, so the next call builds another one because
		// isShowing is false.
		progressDialog = new ProgressDialog(activity != null ? activity : context);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		if (activity == null || !activity.isFinishing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				LogUtil.e("DialogManager", "showProgressDialog:" + e.getMessage());
			}
		}
		return progressDialog;
	}

	/**
	 * The field is nulled before dismissing, so a later showProgressDialog builds a fresh dialog
	 * even if this dismiss throws.
	 */
	public void closeProgressDialog() {
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		close(dialog);
	}

	/**
	 * 登录成功后、开始支付前：关闭这里管理的全部页面
	 */
	public void closeAllDialog() {
		// Pages without a close method of their own are dismissed and nulled inline: the register
		// success page and both find-password pages. closeAfterLanding runs last and covers the
		// user-centre side.
		closeProgressDialog();
		closeLoginDialog();
		closeLoginByNameDialog();
		closeLoginAllWayDialog();
		closeLoginLoadingDialog();
		closeRegisterAndLoginDialog();
		closeRegisterByTelDialog();
		closeRegisterByNameDialog();
		closeRegisterDialog();
		// Here the page is closed before the field is nulled, the reverse order of the dedicated
		// close methods.
		close(registerSuccessDialog);
		registerSuccessDialog = null;
		closeFindAccountToEmailDialog();
		closeFindAccountSuccessDialog();
		close(findPwdByNameDialog);
		findPwdByNameDialog = null;
		close(findPwdByPhoneDialog);
		findPwdByPhoneDialog = null;
		closeCheckHomeDialog();
		closeCheckTelDialog();
		closeCheckEmailDialog();
		closeChangePasswdDialog();
		closeKPActivationCodeDialog();
		closeScreenshotViewDialog();
		closeAfterLanding();
	}

	/**
	 * 切换账号时：关闭登录后才能打开的页面（用户中心及其下的全部页面）
	 */
	public void closeAfterLanding() {
		// The login, registration and recovery pages and the wait dialog are left as they are.
		closeGiftPackageCheckCodeDialog();
		closeAccountCenterDialog();
		closeAccountSafeDialog();
		closeAccountSignInDialog();
		closeAdvertDialog();
		closeAdvertWebDialog();
		closeBeltatoCoinPayDialog();
		closeBindingHomeDialog();
		closeBindingTelDialog();
		closeEmailBindingDialog();
		closeCheckEmaillFinishDialog();
		closeCheckPasswordDialog();
		closeModifyPwdDialog();
		closeModifyPasswordDialog();
		closePersonEmailDialog();
		closeChooseCheckWayDialog();
		closeSendEmaillCheckDialog();
		closeEmailCheckDialog();
		closeEmailCodevalidDialog();
		closePhoneNumCheckDialog();
		closePhoneNumBindingAlterDialog();
		// RenameDialog has no close method here, so it is closed and nulled inline.
		close(resetUsernameDialog);
		resetUsernameDialog = null;
		closeUserGiftPackageDIalog();
		closeGiftPackageCenterDialog();
		closeGetGiftDetailsDialog();
		closePayRecardDialog();
		closeMyVouchersDialog();
		closeHistoryVouchersDialog();
		closeVouchersTipsDialog();
		closeVipCenterDialog();
		closeVipPrivilegeSetDialog();
		closePrivilegeCenterDialog();
		closeVIPActivityCenterDialog();
		closeGrowthDetailsDialog();
		closeVipUserInfoRecordDialog();
		closeVipRecommendSetDialog();
		closeVipCustomServiceDialog();
		closeCustomTipsDialog();
		closeVipButlerDialog();
		closeVipButlerNotBindDialog();
		closeNotBindTipsDialog();
		closeVipButlerNotSetAlarmDialog();
		closeTimePickupDialog();
		closeFindGameLevelerDialog();
	}

	/* ======================== 登录 ======================== */

	/**
	 * Login：手机号登录页 LoginByTelDialog
	 */
	public void showLoginDialog(Context context) {
		closeLoginDialog();
		// Built without a Context. show() fills mContext from the found Activity if the page left
		// it unset, and runs the transaction at once.
		loginDialog = new LoginByTelDialog();
		show(loginDialog, context);
	}

	public void closeLoginDialog() {
		LoginByTelDialog dialog = loginDialog;
		loginDialog = null;
		close(dialog);
	}

	/**
	 * 账号列表里删除的账号若正填在手机号登录页，清空输入
	 */
	public void setLoginNullEditText(String account) {
		// A no-op while the page is not added, so the account list can call it whether or not the
		// phone login page is open.
		if (isShowing(loginDialog)) {
			loginDialog.clearIfMatches(account);
		}
	}

	/**
	 * LoginByName：账号登录页 LoginDialog
	 */
	public void showLoginByNameDialog(Context context) {
		closeLoginByNameDialog();
		loginByNameDialog = new LoginDialog();
		show(loginByNameDialog, context);
	}

	public void closeLoginByNameDialog() {
		LoginDialog dialog = loginByNameDialog;
		loginByNameDialog = null;
		close(dialog);
	}

	public void setLoginByNameNullEditText(String account) {
		if (isShowing(loginByNameDialog)) {
			loginByNameDialog.clearAccountIfMatches(account);
		}
	}

	public void showLoginAllWayDialog(Context context) {
		closeLoginAllWayDialog();
		// Unlike the two login pages above, this page receives the Context in its constructor as
		// well as through show().
		loginAllWayDialog = new LoginAllWayDialog(context);
		show(loginAllWayDialog, context);
	}

	public void closeLoginAllWayDialog() {
		LoginAllWayDialog dialog = loginAllWayDialog;
		loginAllWayDialog = null;
		close(dialog);
	}

	/**
	 * LoginLoading：顶部“账号登录中，可切换账号”提示，3秒后由它发出登录请求
	 */
	public void showLoginLoadingDialog(ChangeAccountDialog dialog) {
		// The caller builds and configures the prompt. This method only closes any previous
		// prompt, records the new one and shows it as a plain Dialog. The dialog must not be null.
		closeLoginLoadingDialog();
		loginLoadingDialog = dialog;
		loginLoadingDialog.show();
	}

	public void closeLoginLoadingDialog() {
		ChangeAccountDialog dialog = loginLoadingDialog;
		loginLoadingDialog = null;
		close(dialog);
	}

	/**
	 * 登录返回404（需要激活码）时的激活码输入页
	 */
	public void showKPActivationCodeDialog(Context context, ActivationCodeCallBack callBack) {
		closeKPActivationCodeDialog();
		activationCodeDialog = new ActivationCodeDialog(context, callBack);
		show(activationCodeDialog, context);
	}

	public void closeKPActivationCodeDialog() {
		ActivationCodeDialog dialog = activationCodeDialog;
		activationCodeDialog = null;
		close(dialog);
	}

	/**
	 * 用户名为手机号时的修改用户名页
	 */
	public void showResetUsernameDialog(Context context) {
		// The old page is dismissed, and the field is simply overwritten on the next line.
		// RenameDialog is a plain Dialog, opened without the fragment path.
		close(resetUsernameDialog);
		resetUsernameDialog = new RenameDialog(context);
		resetUsernameDialog.show();
	}

	/* ======================== 注册 ======================== */

	/**
	 * RegisterAndLogin：手机号+短信验证码注册并登录 RegisterByTelDialog
	 */
	public void showRegisterAndLoginDialog(Context context) {
		closeRegisterAndLoginDialog();
		registerAndLoginDialog = new RegisterByTelDialog(context);
		show(registerAndLoginDialog, context);
	}

	public void closeRegisterAndLoginDialog() {
		RegisterByTelDialog dialog = registerAndLoginDialog;
		registerAndLoginDialog = null;
		close(dialog);
	}

	/**
	 * RegisterByTel：手机号注册 RegisterPhoneDialog；phoneLogin 决定“返回登录”回到哪个登录页
	 */
	public void showRegisterByTelDialog(Context context, boolean phoneLogin) {
		closeRegisterByTelDialog();
		registerByTelDialog = new RegisterPhoneDialog(context);
		// Set before show(), so the value is in place before the page is displayed.
		registerByTelDialog.setPhoneLogin(phoneLogin);
		show(registerByTelDialog, context);
	}

	public void closeRegisterByTelDialog() {
		RegisterPhoneDialog dialog = registerByTelDialog;
		registerByTelDialog = null;
		close(dialog);
	}

	/**
	 * 手机号注册的结果：0 失败，1 成功，3 验证码发送失败
	 */
	public void refreshRegisterByTelStatus(int status) {
		// Results arriving after the page has closed are dropped without touching the wait dialog.
		if (isShowing(registerByTelDialog)) {
			registerByTelDialog.handleResult(status);
		}
	}

	/**
	 * RegisterByName：账号注册 RegisterAccountDialog
	 */
	public void showRegisterByNameDialog(Context context) {
		closeRegisterByNameDialog();
		registerByNameDialog = new RegisterAccountDialog(context);
		show(registerByNameDialog, context);
	}

	public void closeRegisterByNameDialog() {
		RegisterAccountDialog dialog = registerByNameDialog;
		registerByNameDialog = null;
		close(dialog);
	}

	/**
	 * 账号注册与一键注册的结果：0 失败，1 成功，3 需要验证码（code 为验证码）；
	 * 两个注册页共用，哪个打开着就交给哪个
	 */
	public void refreshRegisterByNameStatus(int status, String code) {
		// The two checks are independent. If both register pages are attached, both receive the
		// same status and code.
		if (isShowing(registerByNameDialog)) {
			registerByNameDialog.onRegisterResult(status, code);
		}
		if (isShowing(registerDialog)) {
			registerDialog.handleCaptchaState(status, code);
		}
	}

	/**
	 * Register：只填密码的一键注册 RegisterDialog
	 */
	public void showRegisterDialog(Context context) {
		closeRegisterDialog();
		registerDialog = new RegisterDialog(context);
		show(registerDialog, context);
	}

	public void closeRegisterDialog() {
		RegisterDialog dialog = registerDialog;
		registerDialog = null;
		close(dialog);
	}

	/**
	 * 一键注册成功后显示新账号和密码；已打开时只更新内容
	 */
	public void showRegisterSuccessDialog(Context context, String account, String pwd) {
		// When the page is already showing, only its account and password change, so repeated
		// successes do not stack pages. It has no close method; closeAllDialog closes it inline.
		if (isShowing(registerSuccessDialog)) {
			registerSuccessDialog.updateAccount(account, pwd);
			return;
		}
		registerSuccessDialog = new RegisterSuccessDialog(context, account, pwd);
		registerSuccessDialog.show();
	}

	/* ======================== 找回账号/密码 ======================== */

	/**
	 * FindAccountToEmail：输入邮箱找回账号 CheckEmailDialog
	 */
	public void showFindAccountToEmailDialog(Context context) {
		closeFindAccountToEmailDialog();
		findAccountToEmailDialog = new CheckEmailDialog(context);
		show(findAccountToEmailDialog, context);
	}

	public void closeFindAccountToEmailDialog() {
		CheckEmailDialog dialog = findAccountToEmailDialog;
		findAccountToEmailDialog = null;
		close(dialog);
	}

	public void showFindAccountSuccessDialog(Context context, String email) {
		// The email entry page is closed first, so the success page replaces it rather than
		// sitting on top of it.
		closeFindAccountToEmailDialog();
		closeFindAccountSuccessDialog();
		findAccountSuccessDialog = new FindAccountSuccessDialog(context);
		findAccountSuccessDialog.setEmail(email);
		show(findAccountSuccessDialog, context);
	}

	public void closeFindAccountSuccessDialog() {
		FindAccountSuccessDialog dialog = findAccountSuccessDialog;
		findAccountSuccessDialog = null;
		close(dialog);
	}

	/**
	 * 账号找回邮件的发送结果，交给输入邮箱页或（重发时）成功页
	 */
	public void refreshFindAccountStatus(boolean ok) {
		// The success page takes priority when both pages are attached. With neither attached, the
		// wait dialog is closed so it does not outlive the request.
		if (isShowing(findAccountSuccessDialog)) {
			findAccountSuccessDialog.setLoading(ok);
		} else if (isShowing(findAccountToEmailDialog)) {
			findAccountToEmailDialog.handleEmailResult(ok);
		} else {
			closeProgressDialog();
		}
	}

	public void showFindPwdByNameDialog(Context context) {
		// This page has no close method. The old instance is dismissed and the field overwritten;
		// closeAllDialog and showCheckHomeDialog null it.
		close(findPwdByNameDialog);
		findPwdByNameDialog = new FindPwdByNameDialog(context);
		show(findPwdByNameDialog, context);
	}

	/**
	 * FindPwdByPhone：FindPwdByTelDialog
	 */
	public void showFindPwdByPhoneDialog(Context context) {
		close(findPwdByPhoneDialog);
		findPwdByPhoneDialog = new FindPwdByTelDialog(context);
		show(findPwdByPhoneDialog, context);
	}

	/**
	 * CheckHome：按账号绑定情况选择手机或邮箱验证 AccountCheckDialog
	 */
	public void showCheckHomeDialog(Context context, int checkType, UCAccountBindingStatusResult bindingStatus) {
		// Moving on to verification also closes and nulls both find-password entry pages, so only
		// the verification page of this flow remains.
		closeCheckHomeDialog();
		close(findPwdByNameDialog);
		findPwdByNameDialog = null;
		close(findPwdByPhoneDialog);
		findPwdByPhoneDialog = null;
		checkHomeDialog = new AccountCheckDialog(context);
		checkHomeDialog.setCheckType(checkType);
		checkHomeDialog.setBindingStatus(bindingStatus);
		show(checkHomeDialog, context);
	}

	public void closeCheckHomeDialog() {
		AccountCheckDialog dialog = checkHomeDialog;
		checkHomeDialog = null;
		close(dialog);
	}

	public void showCheckTelDialog(Context context, int checkType, UCAccountBindingStatusResult bindingStatus) {
		closeCheckTelDialog();
		checkTelDialog = new CheckTelDialog(context);
		// checkType is passed on as setBindType. It and the binding status are set before show().
		checkTelDialog.setBindType(checkType);
		checkTelDialog.setBindingStatus(bindingStatus);
		show(checkTelDialog, context);
	}

	public void closeCheckTelDialog() {
		CheckTelDialog dialog = checkTelDialog;
		checkTelDialog = null;
		close(dialog);
	}

	/**
	 * 找回密码的短信发送结果：成功显示提示，失败停止倒计时
	 */
	public void refreshCheckTelStatus(boolean sent) {
		if (isShowing(checkTelDialog)) {
			// Unlike refreshCheckEmailStatus, nothing happens to the wait dialog when this page is
			// gone.
			checkTelDialog.setTitleVisible(sent);
		}
	}

	/**
	 * CheckEmail：邮箱验证码 EmailCodeDialog
	 */
	public void showCheckEmailDialog(Context context, int checkType, UCAccountBindingStatusResult bindingStatus) {
		closeCheckEmailDialog();
		checkEmailDialog = new EmailCodeDialog(context);
		checkEmailDialog.setCheckType(checkType);
		checkEmailDialog.setBindingStatus(bindingStatus);
		show(checkEmailDialog, context);
	}

	public void closeCheckEmailDialog() {
		EmailCodeDialog dialog = checkEmailDialog;
		checkEmailDialog = null;
		close(dialog);
	}

	/**
	 * 邮箱验证码页状态：0 已发送，1 发送失败，2 验证通过，3 验证失败
	 */
	public void refreshCheckEmailStatus(int state) {
		if (isShowing(checkEmailDialog)) {
			checkEmailDialog.updateState(state);
		} else if (state >= 2) {
			closeProgressDialog();
		}
	}

	/**
	 * ChangePasswd：输入两次新密码 FindPwdDialog；dialogType 为验证来源（CheckEmailDialog/CheckTelDialog）
	 */
	public void showChangePasswdDialog(Context context, String account, String code, String dialogType) {
		closeChangePasswdDialog();
		changePasswdDialog = new FindPwdDialog(context);
		changePasswdDialog.setAccount(account);
		changePasswdDialog.setCode(code);
		// All three values are set before show(), so they are present when the page starts.
		changePasswdDialog.setDialogType(dialogType);
		show(changePasswdDialog, context);
	}

	public void closeChangePasswdDialog() {
		FindPwdDialog dialog = changePasswdDialog;
		changePasswdDialog = null;
		close(dialog);
	}

	/* ======================== 用户中心 ======================== */

	/**
	 * 浮标点开的用户中心，默认显示账号页并取回账号信息（与点击账号页相同）；关闭后恢复浮标
	 */
	public void showAccountCenterDialog(Context context) {
		closeAccountCenterDialog();
		accountCenterDialog = new AccountCenterDialog(context);
		// Set before show(). showTab and refreshAccountInfo run after show(), because a plain
		// Dialog builds its views in onCreate, which show() triggers.
		accountCenterDialog.setKeepLoginOnDetach(true);
		accountCenterDialog.show();
		accountCenterDialog.showTab(1);
		accountCenterDialog.refreshAccountInfo();
	}

	public void closeAccountCenterDialog() {
		AccountCenterDialog dialog = accountCenterDialog;
		accountCenterDialog = null;
		close(dialog);
	}

	public boolean isAccountCenterDialogShow() {
		// A plain Dialog, so this reflects Dialog.isShowing rather than fragment attachment.
		return isShowing(accountCenterDialog);
	}

	/**
	 * 子页面（签到）关闭后刷新用户中心；backKeyGuard 让同一次返回键不再关闭用户中心
	 */
	public void refreshAccountCenterDialog(boolean backKeyGuard) {
		if (isShowing(accountCenterDialog)) {
			// The guard is set before the refresh, so the same back key press that closed the
			// sign-in page does not also close the centre.
			accountCenterDialog.setBackKeyGuard(backKeyGuard);
			accountCenterDialog.refreshAccountInfo();
		}
	}

	public void refreshAccountCenterDialogAdvert(ArrayList<AdvertResult> list) {
		if (isShowing(accountCenterDialog)) {
			// Advert lists that arrive for a closed centre are dropped.
			accountCenterDialog.refreshAdvert(list);
		}
	}

	public void refreshAccountCenterIssueAdvert(ArrayList<AdvertResult> list) {
		if (isShowing(accountCenterDialog)) {
			accountCenterDialog.showIssueAdvert(list);
		}
	}

	public void showAccountSafeDialog(Context context) {
		closeAccountSafeDialog();
		accountSafeDialog = new AccountSafeDialog(context);
		accountSafeDialog.show();
	}

	public void closeAccountSafeDialog() {
		AccountSafeDialog dialog = accountSafeDialog;
		accountSafeDialog = null;
		close(dialog);
	}

	public void showAccountSignInDialog(Context context, DialogInterface.OnDismissListener onDismissListener) {
		closeAccountSignInDialog();
		accountSignInDialog = new SignInDialog(context);
		// The caller's listener tells it that sign-in has closed. closeAccountSignInDialog nulls
		// the field before dismissing, so the listener finds accountSignInDialog already null.
		accountSignInDialog.setOnDismissListener(onDismissListener);
		accountSignInDialog.show();
	}

	public void closeAccountSignInDialog() {
		SignInDialog dialog = accountSignInDialog;
		accountSignInDialog = null;
		close(dialog);
	}

	/**
	 * 登录成功后的公告
	 */
	public void showAdvertDialog(Context context, ArrayList<AdvertResult> list) {
		closeAdvertDialog();
		advertDialog = new AdvertDialog2(context);
		// The data is set before show here, while the web page below gets its URL after show.
		advertDialog.setAdvertData(list);
		advertDialog.show();
	}

	public void closeAdvertDialog() {
		AdvertDialog2 dialog = advertDialog;
		advertDialog = null;
		close(dialog);
	}

	public void showAdvertWebDialog(Context context, String url, String title) {
		closeAdvertWebDialog();
		advertWebDialog = new AdvertWebDialog(context, title);
		advertWebDialog.show();
		// The URL is set after show(), once the Dialog has run onCreate and built its views.
		advertWebDialog.setAdvertUrl(url);
	}

	public void closeAdvertWebDialog() {
		AdvertWebDialog dialog = advertWebDialog;
		advertWebDialog = null;
		close(dialog);
	}

	/**
	 * BeltatoCoinPay：金豆充值 CoinRechargeDialog
	 */
	public void showBeltatoCoinPayDialog(Context context) {
		closeBeltatoCoinPayDialog();
		coinPayDialog = new CoinRechargeDialog(context);
		coinPayDialog.show();
	}

	public void closeBeltatoCoinPayDialog() {
		CoinRechargeDialog dialog = coinPayDialog;
		coinPayDialog = null;
		close(dialog);
	}

	/* ---------- 账号安全 ---------- */

	public void showBindingHomeDialog(Context context) {
		closeBindingHomeDialog();
		bindingHomeDialog = new BindingHomeDialog(context);
		bindingHomeDialog.show();
	}

	public void closeBindingHomeDialog() {
		BindingHomeDialog dialog = bindingHomeDialog;
		bindingHomeDialog = null;
		close(dialog);
	}

	/**
	 * 绑定首页发出验证码（邮箱或手机）后的结果，0 为成功
	 */
	public void refreshBindingHomeStatus(boolean email, int result) {
		if (isShowing(bindingHomeDialog)) {
			// email chooses the email or phone branch. A result for a closed page just closes the
			// wait dialog; for example, result 0 with the page gone closes it.
			if (email) {
				bindingHomeDialog.dispatchEmailBind(result);
			} else {
				bindingHomeDialog.dispatchTelBind(result);
			}
		} else {
			closeProgressDialog();
		}
	}

	public void showBindingTelDialog(Context context, String phone) {
		closeBindingTelDialog();
		bindingTelDialog = new BindingTelDialog(context);
		bindingTelDialog.show();
		// The number is filled in after show(), once the views exist.
		bindingTelDialog.setPhoneNumber(phone);
	}

	public void closeBindingTelDialog() {
		BindingTelDialog dialog = bindingTelDialog;
		bindingTelDialog = null;
		close(dialog);
	}

	/**
	 * 绑定手机页的短信发送结果：成功显示提示，失败停止倒计时
	 */
	public void refreshBindingTelStatus(boolean sent) {
		if (isShowing(bindingTelDialog)) {
			bindingTelDialog.setMessageVisible(sent);
		}
	}

	public void showEmailBindingDialog(Context context, String email) {
		closeEmailBindingDialog();
		emailBindingDialog = new EmailBindingDialog(context);
		emailBindingDialog.show();
		emailBindingDialog.setEmail(email);
	}

	public void closeEmailBindingDialog() {
		EmailBindingDialog dialog = emailBindingDialog;
		emailBindingDialog = null;
		close(dialog);
	}

	/**
	 * 绑定邮箱页状态：0 已发送，1 发送失败，2 绑定成功，3 绑定失败
	 */
	public void updataEmailBindingDialog(int state) {
		// Follows the same rule as refreshCheckEmailStatus: states 0 and 1 for a closed page are
		// dropped, and 2 and 3 close the wait dialog.
		if (isShowing(emailBindingDialog)) {
			emailBindingDialog.updateState(state);
		} else if (state >= 2) {
			closeProgressDialog();
		}
	}

	/**
	 * CheckEmaillFinish：邮件验证完成后确认 CheckEmailCompleteDialog
	 */
	public void showCheckEmaillFinishDialog(Context context) {
		closeCheckEmaillFinishDialog();
		checkEmaillFinishDialog = new CheckEmailCompleteDialog(context);
		checkEmaillFinishDialog.show();
	}

	public void closeCheckEmaillFinishDialog() {
		CheckEmailCompleteDialog dialog = checkEmaillFinishDialog;
		checkEmaillFinishDialog = null;
		close(dialog);
	}

	public void showCheckPasswordDialog(Context context) {
		closeCheckPasswordDialog();
		checkPasswordDialog = new CheckPasswordDialog(context);
		checkPasswordDialog.show();
	}

	public void closeCheckPasswordDialog() {
		CheckPasswordDialog dialog = checkPasswordDialog;
		checkPasswordDialog = null;
		close(dialog);
	}

	/**
	 * ModifyPwd：输入新密码 CheckPasswordDialog2（code 为短信验证码或 oldPwd 为已校验的旧密码）
	 */
	public void showModifyPwdDialog(Context context, String code, String oldPwd) {
		closeModifyPwdDialog();
		modifyPwdDialog = new CheckPasswordDialog2(context, code, oldPwd);
		modifyPwdDialog.show();
	}

	public void closeModifyPwdDialog() {
		CheckPasswordDialog2 dialog = modifyPwdDialog;
		modifyPwdDialog = null;
		close(dialog);
	}

	public void closeModifyPasswordDialog() {
		ModifyPasswordDialog dialog = modifyPasswordDialog;
		modifyPasswordDialog = null;
		close(dialog);
	}

	public void showChooseCheckWayDialog(Context context) {
		closeChooseCheckWayDialog();
		chooseCheckWayDialog = new ChooseCheckWayDialog(context);
		chooseCheckWayDialog.show();
	}

	public void closeChooseCheckWayDialog() {
		ChooseCheckWayDialog dialog = chooseCheckWayDialog;
		chooseCheckWayDialog = null;
		close(dialog);
	}

	/**
	 * SendEmaillCheck：输入邮箱收验证码 EmailCheckDialog
	 */
	public void showSendEmaillCheckDialog(Context context) {
		closeSendEmaillCheckDialog();
		sendEmaillCheckDialog = new EmailCheckDialog(context);
		sendEmaillCheckDialog.show();
	}

	public void closeSendEmaillCheckDialog() {
		EmailCheckDialog dialog = sendEmaillCheckDialog;
		sendEmaillCheckDialog = null;
		close(dialog);
	}

	/**
	 * EmailCheck：向已绑定邮箱发验证邮件 EmailCheckDialog2
	 */
	public void showEmailCheckDialog(Context context) {
		closeEmailCheckDialog();
		emailCheckDialog = new EmailCheckDialog2(context);
		emailCheckDialog.show();
	}

	public void closeEmailCheckDialog() {
		EmailCheckDialog2 dialog = emailCheckDialog;
		emailCheckDialog = null;
		close(dialog);
	}

	/**
	 * EmailCodevalid：邮箱验证码已发出后输入验证码；validType 为发送时的标记
	 */
	public void showEmailCodevalidDialog(Context context, String email, String validType) {
		closeEmailCodevalidDialog();
		emailCodevalidDialog = new EmailCodeValidDialog(context, email);
		emailCodevalidDialog.setValidType(validType);
		emailCodevalidDialog.show();
	}

	public void closeEmailCodevalidDialog() {
		EmailCodeValidDialog dialog = emailCodevalidDialog;
		emailCodevalidDialog = null;
		close(dialog);
	}

	public void showPhoneNumCheckDialog(Context context) {
		closePhoneNumCheckDialog();
		phoneNumCheckDialog = new PhoneNumCheckDialog(context);
		phoneNumCheckDialog.show();
	}

	public void closePhoneNumCheckDialog() {
		PhoneNumCheckDialog dialog = phoneNumCheckDialog;
		phoneNumCheckDialog = null;
		close(dialog);
	}

	public void showPhoneNumBindingAlterDialog(Context context) {
		closePhoneNumBindingAlterDialog();
		phoneNumBindingAlterDialog = new PhoneNumBindingAlterDialog(context);
		phoneNumBindingAlterDialog.show();
	}

	public void closePhoneNumBindingAlterDialog() {
		PhoneNumBindingAlterDialog dialog = phoneNumBindingAlterDialog;
		phoneNumBindingAlterDialog = null;
		close(dialog);
	}

	public void closePersonEmailDialog() {
		PersonEmailDialog dialog = personEmailDialog;
		personEmailDialog = null;
		close(dialog);
	}

	/* ---------- 礼包 ---------- */

	/**
	 * UserGiftPackage：我的礼包 GiftBagDialog
	 */
	public void showUserGiftPackageDIalog(Context context) {
		closeUserGiftPackageDIalog();
		userGiftPackageDialog = new GiftBagDialog(context);
		userGiftPackageDialog.show();
	}

	public void closeUserGiftPackageDIalog() {
		GiftBagDialog dialog = userGiftPackageDialog;
		userGiftPackageDialog = null;
		close(dialog);
	}

	/**
	 * GiftPackageCenter：礼包中心 GiftCenterDialog
	 */
	public void showmGiftPackageCenterDialog(Context context) {
		closeGiftPackageCenterDialog();
		giftPackageCenterDialog = new GiftCenterDialog(context, true);
		giftPackageCenterDialog.show();
	}

	public void closeGiftPackageCenterDialog() {
		GiftCenterDialog dialog = giftPackageCenterDialog;
		giftPackageCenterDialog = null;
		close(dialog);
	}

	public boolean isGiftPackageCenterDialogShow() {
		return isShowing(giftPackageCenterDialog);
	}

	public void onRefershGiftPackageCenterData(GiftInfo giftInfo) {
		// Only an attached centre receives the update; a closed centre misses it.
		if (isShowing(giftPackageCenterDialog)) {
			giftPackageCenterDialog.updateGift(giftInfo);
		}
	}

	/**
	 * GetGiftDetails：礼包详情 GiftDetailsDialog
	 */
	public void showGetGiftDetailsDialog(Context context, GiftInfo giftInfo, boolean fromGiftDetails) {
		closeGetGiftDetailsDialog();
		getGiftDetailsDialog = new GiftDetailsDialog(context);
		getGiftDetailsDialog.setGiftInfo(giftInfo);
		getGiftDetailsDialog.setFromGiftDetails(fromGiftDetails);
		getGiftDetailsDialog.show();
		// setGiftInfo runs before show and bindGiftInfo after it, so binding happens once the
		// views exist.
		getGiftDetailsDialog.bindGiftInfo();
	}

	public void closeGetGiftDetailsDialog() {
		GiftDetailsDialog dialog = getGiftDetailsDialog;
		getGiftDetailsDialog = null;
		close(dialog);
	}

	/**
	 * 领到礼包码后刷新详情页
	 */
	public void onRefershGetGiftDetailsDialog(Context context, GiftInfo giftInfo) {
		if (isShowing(getGiftDetailsDialog)) {
			getGiftDetailsDialog.setGiftInfo(giftInfo);
			// Takes the same two steps as when opening: store the new info, then bind it into the
			// existing views.
			getGiftDetailsDialog.bindGiftInfo();
		}
	}

	public void showGiftPackageCheckCodeDialog(Context context, GiftInfo giftInfo) {
		// Passes a null listener, which Dialog.setOnDismissListener treats as no listener.
		showGiftPackageCheckCodeDialog(context, giftInfo, null);
	}

	public void showGiftPackageCheckCodeDialog(Context context, GiftInfo giftInfo,
			DialogInterface.OnDismissListener dismissListener) {
		closeGiftPackageCheckCodeDialog();
		giftPackageCheckCodeDialog = new GiftPackageCheckCodeDialog(context);
		giftPackageCheckCodeDialog.setGiftInfo(giftInfo);
		giftPackageCheckCodeDialog.setOnDismissListener(dismissListener);
		giftPackageCheckCodeDialog.show();
	}

	public void closeGiftPackageCheckCodeDialog() {
		GiftPackageCheckCodeDialog dialog = giftPackageCheckCodeDialog;
		giftPackageCheckCodeDialog = null;
		close(dialog);
	}

	/* ---------- 充值记录、代金券 ---------- */

	/**
	 * PayRecard：充值与金豆记录 PayRecordDialog
	 */
	public void showPayRecardDialog(Context context, boolean needsRefresh) {
		closePayRecardDialog();
		payRecardDialog = new PayRecordDialog(context);
		payRecardDialog.setNeedsRefresh(needsRefresh);
		payRecardDialog.show();
	}

	public void closePayRecardDialog() {
		PayRecordDialog dialog = payRecardDialog;
		payRecardDialog = null;
		close(dialog);
	}

	/**
	 * MyVouchers：我的代金券 VoucherListDialog
	 */
	public void showMyVouchersDialog(Context context) {
		closeMyVouchersDialog();
		myVouchersDialog = new VoucherListDialog(context);
		myVouchersDialog.show();
	}

	public void closeMyVouchersDialog() {
		VoucherListDialog dialog = myVouchersDialog;
		myVouchersDialog = null;
		close(dialog);
	}

	public void showHistoryVouchersDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
		closeHistoryVouchersDialog();
		historyVouchersDialog = new VoucherHistoryDialog(context);
		historyVouchersDialog.setOnDismissListener(dismissListener);
		historyVouchersDialog.show();
	}

	public void closeHistoryVouchersDialog() {
		VoucherHistoryDialog dialog = historyVouchersDialog;
		historyVouchersDialog = null;
		close(dialog);
	}

	/**
	 * VouchersTips：登录后展示用户的代金券 VoucherTipDialog
	 */
	public void showVouchersTipsDialog(Context context, List vouchers) {
		// vouchers must contain VouchersResult elements. The unchecked cast is not verified here,
		// so a wrong element type surfaces only when the page reads an item. The list is set after
		// show(), once the views exist.
		closeVouchersTipsDialog();
		vouchersTipsDialog = new VoucherTipDialog(context);
		vouchersTipsDialog.show();
		vouchersTipsDialog.setVouchers((List<VouchersResult>) vouchers);
	}

	public void closeVouchersTipsDialog() {
		VoucherTipDialog dialog = vouchersTipsDialog;
		vouchersTipsDialog = null;
		close(dialog);
	}

	/* ---------- VIP ---------- */

	public void showVipCenterDialog(Context context, boolean needRefresh) {
		closeVipCenterDialog();
		vipCenterDialog = new VipCenterView(context);
		vipCenterDialog.setNeedRefresh(needRefresh);
		vipCenterDialog.show();
	}

	public void closeVipCenterDialog() {
		VipCenterView dialog = vipCenterDialog;
		vipCenterDialog = null;
		close(dialog);
	}

	public boolean isVipCenterDialogShow() {
		return isShowing(vipCenterDialog);
	}

	public void onRefershVipCenterGift(GiftInfo giftInfo) {
		if (isShowing(vipCenterDialog)) {
			// The VIP centre receives gift updates only while it is showing.
			vipCenterDialog.refreshGift(giftInfo);
		}
	}

	/**
	 * VipPrivilegeSet：特权设置 VipPrivilegeView
	 */
	public void showVipPrivilegeSetDialog(Context context) {
		closeVipPrivilegeSetDialog();
		vipPrivilegeSetDialog = new VipPrivilegeView(context);
		vipPrivilegeSetDialog.show();
	}

	public void closeVipPrivilegeSetDialog() {
		VipPrivilegeView dialog = vipPrivilegeSetDialog;
		vipPrivilegeSetDialog = null;
		close(dialog);
	}

	public void showPrivilegeCenterDialog(Context context, List<VipPTypeListResult> privilegeTypes) {
		closePrivilegeCenterDialog();
		privilegeCenterDialog = new PrivilegeCenterDialog(context, privilegeTypes);
		privilegeCenterDialog.show();
	}

	public void closePrivilegeCenterDialog() {
		PrivilegeCenterDialog dialog = privilegeCenterDialog;
		privilegeCenterDialog = null;
		close(dialog);
	}

	/**
	 * VIPActivityCenter：活动中心 ActivityCenterView
	 */
	public void showVIPActivityCenterDialog(Context context) {
		closeVIPActivityCenterDialog();
		vipActivityCenterDialog = new ActivityCenterView(context, true);
		vipActivityCenterDialog.show();
	}

	public void closeVIPActivityCenterDialog() {
		ActivityCenterView dialog = vipActivityCenterDialog;
		vipActivityCenterDialog = null;
		close(dialog);
	}

	public boolean isVIPActivityCenterDialogShow() {
		return isShowing(vipActivityCenterDialog);
	}

	/**
	 * VIP成长值说明页，内容由 LoginManager.requestVipUserGrowth 的结果填入
	 */
	public void showGrowthDetailsDialog(Context context) {
		closeGrowthDetailsDialog();
		growthDetailsDialog = new GrowthDetailsDialog(context);
		growthDetailsDialog.show();
	}

	public void closeGrowthDetailsDialog() {
		GrowthDetailsDialog dialog = growthDetailsDialog;
		growthDetailsDialog = null;
		close(dialog);
	}

	public void refreshGrowthDetails(VipUserGrowthResult result) {
		// Growth results reach the page only while it is showing; a result for a closed page is
		// dropped.
		if (isShowing(growthDetailsDialog)) {
			growthDetailsDialog.showGrowth(result);
		}
	}

	/**
	 * VipUserInfoRecord：实名/个人资料 VipUserInfoView
	 */
	public void showVipUserInfoRecordDialog(Context context) {
		closeVipUserInfoRecordDialog();
		vipUserInfoRecordDialog = new VipUserInfoView(context);
		vipUserInfoRecordDialog.show();
	}

	public void closeVipUserInfoRecordDialog() {
		VipUserInfoView dialog = vipUserInfoRecordDialog;
		vipUserInfoRecordDialog = null;
		close(dialog);
	}

	public void showVipRecommendSetDialog(Context context, PrivilegeSetResult result) {
		closeVipRecommendSetDialog();
		vipRecommendSetDialog = new VipRecommendSetView(context, result);
		vipRecommendSetDialog.show();
	}

	public void closeVipRecommendSetDialog() {
		VipRecommendSetView dialog = vipRecommendSetDialog;
		vipRecommendSetDialog = null;
		close(dialog);
	}

	/**
	 * VipCustomService：专属客服 VipServiceView
	 */
	public void showVipCustomServiceDialog(Context context, PrivilegeSetResult result) {
		closeVipCustomServiceDialog();
		vipCustomServiceDialog = new VipServiceView(context, result);
		vipCustomServiceDialog.show();
	}

	public void closeVipCustomServiceDialog() {
		VipServiceView dialog = vipCustomServiceDialog;
		vipCustomServiceDialog = null;
		close(dialog);
	}

	public void showCustomTipsDialog(Context context, String pid, PSList psList) {
		closeCustomTipsDialog();
		customTipsDialog = new CustomTipsDialog(context);
		// This VIP page is a fragment opened through the private show(), unlike its plain-Dialog
		// neighbours, and gets its data before being shown.
		customTipsDialog.setData(pid, psList);
		show(customTipsDialog, context);
	}

	public void closeCustomTipsDialog() {
		CustomTipsDialog dialog = customTipsDialog;
		customTipsDialog = null;
		close(dialog);
	}

	/**
	 * VipButler：管家已设闹钟 VipStewardSetTimeView
	 */
	public void showVipButlerDialog(Context context, PrivilegeSetResult result) {
		closeVipButlerDialog();
		vipButlerDialog = new VipStewardSetTimeView(context);
		vipButlerDialog.show();
		// The result is passed after show(), once the Dialog has built its views. The
		// not-set-alarm and time-picker pages below use the same order.
		vipButlerDialog.setResult(result);
	}

	public void closeVipButlerDialog() {
		VipStewardSetTimeView dialog = vipButlerDialog;
		vipButlerDialog = null;
		close(dialog);
	}

	public void showVipButlerNotBindDialog(Context context) {
		closeVipButlerNotBindDialog();
		vipButlerNotBindDialog = new VipStewardNotBindView(context);
		vipButlerNotBindDialog.show();
	}

	public void closeVipButlerNotBindDialog() {
		VipStewardNotBindView dialog = vipButlerNotBindDialog;
		vipButlerNotBindDialog = null;
		close(dialog);
	}

	public void closeNotBindTipsDialog() {
		VipRecommendDialog dialog = notBindTipsDialog;
		notBindTipsDialog = null;
		close(dialog);
	}

	public void showVipButlerNotSetAlarmDialog(Context context, PrivilegeSetResult result) {
		closeVipButlerNotSetAlarmDialog();
		vipButlerNotSetAlarmDialog = new VipStewardNotSetAlarmView(context);
		vipButlerNotSetAlarmDialog.show();
		vipButlerNotSetAlarmDialog.setResult(result);
	}

	public void closeVipButlerNotSetAlarmDialog() {
		VipStewardNotSetAlarmView dialog = vipButlerNotSetAlarmDialog;
		vipButlerNotSetAlarmDialog = null;
		close(dialog);
	}

	/**
	 * TimePickup：叫醒时间设置 AlarmSetDialog
	 */
	public void showTimePickupDialog(Context context, PrivilegeSetResult result) {
		closeTimePickupDialog();
		timePickupDialog = new AlarmSetDialog(context);
		timePickupDialog.show();
		timePickupDialog.setPrivilegeSet(result);
	}

	public void closeTimePickupDialog() {
		AlarmSetDialog dialog = timePickupDialog;
		timePickupDialog = null;
		close(dialog);
	}

	/**
	 * FindGameLeveler：代练客服QQ QqContactDialog
	 */
	public void showFindGameLevelerDialog(Context context, String qq) {
		closeFindGameLevelerDialog();
		// The QQ number goes into the constructor, so a different number needs a new page; the
		// close above makes room for it.
		findGameLevelerDialog = new QqContactDialog(context, qq);
		findGameLevelerDialog.show();
	}

	public void closeFindGameLevelerDialog() {
		QqContactDialog dialog = findGameLevelerDialog;
		findGameLevelerDialog = null;
		close(dialog);
	}

	/* ---------- 截图 ---------- */

	public void closeScreenshotViewDialog() {
		ScreenshotDialog dialog = screenshotViewDialog;
		screenshotViewDialog = null;
		close(dialog);
	}
}
