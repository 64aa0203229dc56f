/*
 * Shows a login dialog with account and password fields, a dropdown of saved accounts and, when
 * mixed mode is on, a switch between an Android and an iOS login mode. onCreateView inflates the
 * layout, binds widgets in initViews, fills the saved-account list and the account field from
 * AccountStore, then applies any account or password preset through setAccount and setPwd. One
 * onClick routes every button by view id, and picking a saved row fills both fields and closes the
 * popup. The login request itself goes to LoginManager, and a cancel is reported to the registered
 * login callback.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zalrezo.pay.adapter.AccountListAdapter;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKLoginCache;
import com.zalrezo.pay.util.KPSDKParams;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 登录全部方式
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class LoginAllWayDialog extends BaseBlurDialog implements OnClickListener, OnItemClickListener {
	// Root view inflated by name in onCreateView; every widget lookup in initViews and
	// initListener searches inside it, so it has to be set before either runs.
	private View contentView;

	/** 记录账号列表数据 */
	private List<String> accountNames;
	// Created on the first showAccountPopup call and reused after that, so its width is fixed by
	// the account row's width at that first call.
	private PopupWindow accountPopup;
	private TextView loginButton, registerButton;
	private TextView forgetAccountButton, forgetPwdButton;
	private EditText accountEdit, pwdEdit;
	private LinearLayout accountLayout, passwdLayout, loginLayout;
	private ImageView moreAccountButton, passwordToggle;
	private View accountListLayout;
	private ListView accountListView;
	private AccountListAdapter accountAdapter;
	private View registerLoginText;
	// Set through setAccount; onCreateView copies it into the account field only when it is
	// non-null.
	private String account;
	// android登录方式按钮
	private View androidLoginButton;
	// 非android方式登录
	private View iosLoginButton;
	// 混合支付登录方式(Android,IOS方式的外层)布局;
	private View loginWayLayout;
	// 记录当前使用的是android(true),还是非android方式（false）
	private boolean useAndroidWay = true;
	// 记录密码
	private String pwd;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	@SuppressLint("ValidFragment")
	public LoginAllWayDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_login_allway_layout");
		// 获取内嵌布局
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
		initViews();
		loadAccounts();
		// Because this runs after loadAccounts, a preset account or password replaces whatever
		// fillLastAccount put into the fields.
		if (account != null)
			accountEdit.setText(account);
		if (pwd != null)
			pwdEdit.setText(pwd);
		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancellation is reported only when cancelling is allowed and a login callback is
		// registered; both login dialogs are asked to close before onLoginCanceled is called.
		if (PayConstants.KP_FLB_LOGIN_CANCEL) {
			if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
				DialogManager.getInstance().closeLoginByNameDialog();
				DialogManager.getInstance().closeLoginAllWayDialog();
				CallbackRegistry.getInstance().getLoginCallBack().onLoginCanceled();
			}
		}
	}

	protected void initViews() {
		accountListLayout = ReflectResource.getInstance(mContext).getLayoutView("pay_account_list_layout");

		accountLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"pay_account_layout");
		passwdLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"pay_account_passwd");
		loginLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"pay_account_login_layout");

		accountEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_accout_ed");
		pwdEdit = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_pwd_ed");
		passwordToggle = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_change_passwd_status");
		registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_btn_regist");
		loginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_login_bt");
		forgetAccountButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_forget_account_bt");
		forgetPwdButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_forget_pwd_bt");
		moreAccountButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_moreaccount_bt");
		accountListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(accountListLayout,
				"pay_account_listview");
		// android方式登录按钮
		androidLoginButton = (ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_android"));
		// IOS方式登录
		iosLoginButton = (ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_ios"));
		// 混合支付登录方式布局
		loginWayLayout = (ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_ll_hhloginway"));

		registerLoginText = (ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_reg_textview_login"));

		// The Android/iOS switch is shown only in mixed mode; when it is gone its buttons still
		// get their listeners in initListener.
		int loginWayVisibility = PayConstants.KP_MIXTURE ? View.VISIBLE : View.GONE;
		loginWayLayout.setVisibility(loginWayVisibility);
		CheckUtil.inputFilterSpace(accountEdit);
		CheckUtil.inputFilterSpace(pwdEdit);
	}

	@Override
	public void initListener() {
		super.initListener();
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetAccountButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		moreAccountButton.setOnClickListener(this);
		accountListView.setOnItemClickListener(this);
		passwordToggle.setOnClickListener(this);
		registerLoginText.setOnClickListener(this);
		androidLoginButton.setOnClickListener(this);
		iosLoginButton.setOnClickListener(this);

		View beltato_btn_close = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
		// The close button needs both flags; it calls onCancel(null) directly, so the same flag
		// and callback checks decide what a tap does.
		if (PayConstants.KP_TT_LOGIN_CLOSE_BTN && PayConstants.KP_FLB_LOGIN_CANCEL) {
			beltato_btn_close.setVisibility(View.VISIBLE);
			beltato_btn_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onCancel(null);
				}
			});
		} else {
			beltato_btn_close.setVisibility(View.GONE);
		}
	}

	@Override
	public void removeListener() {
		super.removeListener();
		// Any exception while detaching is ignored so that removeListener always returns normally.
		try {
			registerButton.setOnClickListener(null);
			loginButton.setOnClickListener(null);
			forgetAccountButton.setOnClickListener(null);
			forgetPwdButton.setOnClickListener(null);
			moreAccountButton.setOnClickListener(null);
			accountListView.setOnItemClickListener(null);
			passwordToggle.setOnClickListener(null);
		} catch (Exception e) {
			// 防止异常
		}
	}

	private void submitLogin() {
		// The code-login flag is reset to false before the password request starts.
		KPSDKParams.getInstance(mContext).setBeginWayIsCode(false);
		// 显示登录等待框，并检测账号密码是否合法
		DialogManager.getInstance().showProgressDialog("", mContext);
		String name = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		// The typed name is written to the static PayConstants.LOGIN_ACCOUNT, while the password
		// goes only into the LoginManager call; neither value is checked for emptiness here.
		PayConstants.LOGIN_ACCOUNT = name;

		LoginManager.getInstance().loginWithPasswordDialog(getActivity(), name, pwd);
	}

	// Has to run after initViews, since building the list writes into accountEdit, accountListView
	// and moreAccountButton.
	private void loadAccounts() {
		accountNames = new ArrayList<String>();
		setupAccountList();
	}

	/** 设置账号列表下拉框 */
	private void setupAccountList() {
		// Each store returns its accounts as one string joined by '&', for example "a&b"; a null
		// or empty string adds nothing because of the TextUtils.isEmpty checks below.
		String nameAccounts = AccountStore.getNameAccounts(mContext);
		String telAccounts = AccountStore.getTelAccounts(mContext);
		// When the adapter reports a deleted account, both input fields are cleared if that
		// account is the one currently typed.
		accountAdapter = new AccountListAdapter(mContext, new AccountListAdapter.OnAccountDeleteListener() {
			@Override
			public void onAccountDeleted(String cacheAccount) {
				clearAccountIfMatches(cacheAccount);
			}
		});
		accountNames = new ArrayList<String>();
		if (!TextUtils.isEmpty(nameAccounts)) {
			List<String> nameList = Arrays.asList(nameAccounts.split("&"));
			accountNames.addAll(nameList);
			accountAdapter.addNameAccounts(nameList);

		}
		if (!TextUtils.isEmpty(telAccounts)) {

			List<String> telList = Arrays.asList(telAccounts.split("&"));
			List<String> newTelList = new ArrayList<String>();
			// Phone accounts already in the name list are skipped: names "a&b" and phones "b&c"
			// give accountNames [a, b, c], and only "c" is handed to the adapter as a phone
			// account.
			for (String item : telList) {
				// 防止集合中包含有相同账号
				if (!accountNames.contains(item)) {
					newTelList.add(item);
				}
			}
			accountNames.addAll(newTelList);
			accountAdapter.addTelAccounts(newTelList);
		}

		// Two or more entries attach the adapter, and exactly one is typed straight into the field
		// with the cursor at its end; with one or none the dropdown arrow is hidden.
		if (accountNames.size() > 1) {
			accountListView.setAdapter(accountAdapter);
		} else if (accountNames.size() == 1) {
			accountEdit.setText(accountNames.get(0));
			Selection.setSelection(accountEdit.getText(), accountEdit.getText().toString().length());

		}
		// 小于2个登陆账号，图标不显示
		if (accountNames.size() <= 1) {
			moreAccountButton.setVisibility(View.INVISIBLE);
		}
		// Runs last, so the most recent stored account overwrites the single-account fill above.
		fillLastAccount();
	}

	/** 设置默认登录账号 */
	public void fillLastAccount() {
		String lastAccount = AccountStore.getLastNameAccount(mContext);
		String lastTelAccount = AccountStore.getLastTelAccount(mContext);
		// 判断取出的账号类型是否存在。如果存在在填充用户名
		String userAccount = TextUtils.isEmpty(lastAccount) ? lastTelAccount : lastAccount;
		accountEdit.setText(userAccount);
	}

	/** 被删除的账号若为当前输入的账号，则清空账号及密码输入框 */
	public void clearAccountIfMatches(String accountName) {
		// The match is exact against the field text, and accountName has to be non-null.
		if (accountName.equals(accountEdit.getText().toString())) {
			accountEdit.setText("");
			pwdEdit.setText("");
		}
	}

	/** 显示账号下拉框 */
	private void showAccountPopup() {
		// The password and login rows are hidden while the popup covers them; the dismiss listener
		// makes them visible again.
		passwdLayout.setVisibility(View.INVISIBLE);
		loginLayout.setVisibility(View.INVISIBLE);
		if (accountPopup == null) {
			// Width is the account row's measured width; height is a fixed 123dp converted to
			// pixels for the screen density.
			accountPopup = new PopupWindow(accountListLayout, accountLayout.getWidth(), ScreenUtils.dip2px(mContext,
					123), true);
			// With outside touches enabled and a background drawable set, a tap outside the popup
			// dismisses it and so runs the listener that restores the rows.
			accountPopup.setOutsideTouchable(true);
			accountPopup.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_bg_transparent"));
			accountPopup.setFocusable(true);
		}
		accountPopup.showAsDropDown(accountLayout, 0, 0);
		// The listener is set again on every show; it restores the hidden rows whether the popup
		// closes by an outside tap or through dismissAccountPopup.
		accountPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				passwdLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.VISIBLE);
			}
		});
		accountAdapter.notifyDataSetChanged();
	}

	private void dismissAccountPopup() {
		if (accountPopup != null) {
			accountPopup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The id is compared against each bound widget in turn, and only the first match runs.
		int viewId = v.getId();
		if (viewId == registerButton.getId()) {
			DialogManager.getInstance().showRegisterDialog(mContext);
		} else if (viewId == loginButton.getId()) {
			submitLogin();
		} else if (viewId == passwordToggle.getId()) {
			// If the field has exactly the text-password input type it switches to plain text with
			// the open-eye icon; any other input type is switched back to masked.
			if (pwdEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				passwordToggle.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable(
						"kp_login_icon_pswd_open"));
				pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				passwordToggle.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd"));
				pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		} else if (viewId == forgetAccountButton.getId()) {
			DialogManager.getInstance().showFindAccountToEmailDialog(mContext);
		} else if (viewId == forgetPwdButton.getId()) {
			DialogManager.getInstance().showFindPwdByPhoneDialog(mContext);
		} else if (viewId == moreAccountButton.getId()) {
			// The popup needs at least two accounts, matching setupAccountList, which attaches the
			// adapter only above one.
			if (accountNames.size() >= 2) {
				showAccountPopup();
			}
		} else if (viewId == iosLoginButton.getId()) {
			// The chosen button gets the pressed underline and the other the plain one, the static
			// PayConstants.NET_DEVICE_TYPE is switched, and the choice is saved in
			// KPSDKLoginCache; the Android branch below mirrors this.
			iosLoginButton.setBackground(ReflectResource.getInstance(mContext).getDrawable(
					"bg_logo_bottom_line_press"));
			androidLoginButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("bg_logo_bottom_line"));
			PayConstants.NET_DEVICE_TYPE = PayConstants.DEVICE_TYPE_HHIOS;
			useAndroidWay = false;
			KPSDKLoginCache.getInstance(mContext).setLastLoginIsIos(true);
		} else if (viewId == androidLoginButton.getId()) {
			androidLoginButton.setBackground(ReflectResource.getInstance(mContext).getDrawable(
					"bg_logo_bottom_line_press"));
			iosLoginButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("bg_logo_bottom_line"));
			PayConstants.NET_DEVICE_TYPE = PayConstants.DEVICE_TYPE_ANDROID;
			useAndroidWay = true;
			KPSDKLoginCache.getInstance(mContext).setLastLoginIsIos(false);
		} else if (viewId == registerLoginText.getId()) {
			// Opens the register-and-login dialog, then closes this one.
			DialogManager.getInstance().showRegisterAndLoginDialog(mContext);
			DialogManager.getInstance().closeLoginAllWayDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The account text is read from the adapter at the clicked position, not from
		// accountNames.
		accountAdapter.setSelectedPosition(position);
		String account = accountAdapter.getItem(position);
		accountEdit.setText(account);
		Selection.setSelection(accountEdit.getText(), account.length());
		String password = "";
		try {
			// The adapter's login type picks the store: LOGIN_FROM_NAME reads the name store, and
			// any other type reads the phone store. A failed lookup or decode leaves the password
			// field empty.
			if (AccountStore.LOGIN_FROM_NAME.equals(accountAdapter.getLoginType(account)))
				password = AccountStore.getPasswordByName(account, mContext);
			else
				password = AccountStore.getPasswordByTel(account, mContext);
			pwdEdit.setText(DesUtil.decode(password));
		} catch (Exception e) {
			pwdEdit.setText("");
			e.printStackTrace();
		}
		dismissAccountPopup();
	}

	// Takes effect only when called before onCreateView, which is the only place the value is
	// read.
	public void setAccount(String account) {
		this.account = account;
	}

	// Same rule as setAccount: read only in onCreateView and applied there when non-null.
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
