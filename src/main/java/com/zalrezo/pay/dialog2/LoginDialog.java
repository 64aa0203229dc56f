/*
 * Shows a username and password login dialog with a dropdown of saved name accounts. onCreateView
 * reads from the KPFLB.ini asset whether cancelling is allowed, binds widgets, blocks selection
 * and copy-paste menus on both fields, then fills the account field from AccountStore. Clicks are
 * routed by view id to registration, account or password recovery, phone login, or the login
 * request, which LoginManager receives with the name login type. Choosing a saved account fills
 * the field, loads and decodes its stored password, and closes the popup.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zalrezo.pay.adapter.AccountTypeListAdapter;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@SuppressLint("NewApi")
public class LoginDialog extends BaseBlurDialog implements OnClickListener, OnItemClickListener {
	/** 是否可以取消登录,默认不可以 */
	private boolean cancelEnabled;
	private View contentView;
	/** 记录账号列表数据 */
	private List<String> accountNames;
	private PopupWindow accountPopup;
	private TextView loginButton, registerButton, telLoginText;
	private TextView forgetAccountButton, forgetPwdButton;
	private CustomText accountEdit, pwdEdit;
	private LinearLayout accountLayout, passwdLayout, loginLayout;
	private ImageView moreAccountButton, passwordToggle;
	private View accountListLayout;
	private ListView accountListView;
	private AccountTypeListAdapter accountAdapter;
	private String account;

	private String pwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_login_layout"); // 获取内嵌布局
		// The flag is read from the LoginDialogCancleEnable key of the KPFLB.ini asset. A missing
		// file or key throws inside the try (a missing key makes toString fail on null), is
		// logged, and leaves cancelEnabled false; any value other than "true", ignoring case, also
		// gives false.
		InputStream in = null;
		try {
			Properties prop = new Properties();
			in = getResources().getAssets().open("KPFLB.ini");
			prop.load(in);
			cancelEnabled = Boolean.parseBoolean(prop.get("LoginDialogCancleEnable").toString());
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		} finally {
			// The stream is closed even when loading failed, and errors on close are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Applied after the file is read, so the dialog stays non-cancellable unless the asset
		// says otherwise.
		setCancelable(cancelEnabled);
		initViews();
		loadAccounts();
		if (account != null)
			accountEdit.setText(account);
		if (pwd != null)
			pwdEdit.setText(pwd);
		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Only the name-login dialog is closed before onLoginCanceled, and only when cancelling is
		// enabled and a callback is registered.
		if (cancelEnabled) {
			if (CallbackRegistry.getInstance().getLoginCallBack() != null) {
				DialogManager.getInstance().closeLoginByNameDialog();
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

		accountEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_accout_ed");
		pwdEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_pwd_ed");
		passwordToggle = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_change_passwd_status");
		registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_register_bt");
		loginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_login_bt");
		telLoginText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_textview_tel");
		forgetAccountButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_forget_account_bt");
		forgetPwdButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_forget_pwd_bt");
		moreAccountButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_pay_login_moreaccount_bt");
		accountListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(accountListLayout,
				"pay_account_listview");
		CheckUtil.inputFilterSpace(accountEdit);
		CheckUtil.inputFilterSpace(pwdEdit);

		restrictEditText(accountEdit);
		restrictEditText(pwdEdit);
	}

	/** 禁止输入框长按、选择及复制粘贴菜单 */
	public void restrictEditText(EditText edit) {
		// Runs only above API 10, since setTextIsSelectable and
		// setCustomSelectionActionModeCallback need API 11.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			edit.setLongClickable(false);
			// Keeps the keyboard from opening its full-screen extract editor.
			edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			edit.setTextIsSelectable(false);
			// Returning false from onCreateActionMode stops the selection action mode, so no cut,
			// copy or paste menu appears.
			edit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {

				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}
			});
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		telLoginText.setOnClickListener(this);
		forgetAccountButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);
		moreAccountButton.setOnClickListener(this);
		accountListView.setOnItemClickListener(this);
		passwordToggle.setOnClickListener(this);
	}

	@Override
	public void removeListener() {
		super.removeListener();
		try {
			registerButton.setOnClickListener(null);
			loginButton.setOnClickListener(null);
			telLoginText.setOnClickListener(null);
			forgetAccountButton.setOnClickListener(null);
			forgetPwdButton.setOnClickListener(null);
			moreAccountButton.setOnClickListener(null);
			accountListView.setOnItemClickListener(null);
			passwordToggle.setOnClickListener(null);
		} catch (Exception e) {
			// 防止异常
		}
	}

	/**
	 * Sends the typed name and password with the name login type; the typed name is also written
	 * to the static PayConstants.LOGIN_ACCOUNT.
	 */
	private void submitLogin() {
		// 显示登录等待框，并检测账号密码是否合法
		DialogManager.getInstance().showProgressDialog("", mContext);
		String name = accountEdit.getText().toString();
		String pwd = pwdEdit.getText().toString();
		PayConstants.LOGIN_ACCOUNT = name;
		LoginManager.getInstance().showLoginDialog(getActivity(), name, pwd, PayConstants.LOGIN_FROM_NAME);
	}

	private void loadAccounts() {
		accountNames = new ArrayList<String>();
		setupAccountList();
	}

	/** 设置账号列表下拉框 */
	private void setupAccountList() {
		String nameAccounts = AccountStore.getNameAccounts(mContext);
		// nameAccounts has to be non-null here. "a&b" gives the fixed-size list [a, b] and an
		// adapter built on that same list; an empty string leaves accountNames empty and
		// accountAdapter unset.
		if (!nameAccounts.equals("")) {
			accountNames = Arrays.asList(nameAccounts.split("&"));
			accountAdapter = new AccountTypeListAdapter(mContext, accountNames, AccountStore.LOGIN_FROM_NAME);
			accountListView.setAdapter(accountAdapter);
		}
		// A single account is typed in directly, but fillLastAccount then overwrites the field.
		// The dropdown arrow stays visible, and onClick ignores it below two accounts.
		if (accountNames.size() == 1) {
			accountEdit.setText(accountNames.get(0));
			Selection.setSelection(accountEdit.getText(), accountEdit.getText().toString().length());
		}
		fillLastAccount();
	}

	/** 设置默认登录账号 */
	public void fillLastAccount() {
		String lastAccount = AccountStore.getLastNameAccount(mContext);
		// Sets the field to the last stored name account, even when that value is empty.
		accountEdit.setText(lastAccount);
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
		// The password and login rows are hidden while the popup is open; the dismiss listener
		// shows them again.
		passwdLayout.setVisibility(View.INVISIBLE);
		loginLayout.setVisibility(View.INVISIBLE);
		if (accountPopup == null) {
			// Width is the account row's width at the first call, and height is 123dp in pixels;
			// the popup is then reused.
			accountPopup = new PopupWindow(accountListLayout, accountLayout.getWidth(), ScreenUtils.dip2px(mContext,
					123), true);
			accountPopup.setOutsideTouchable(true);
			accountPopup.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_bg_transparent"));
			accountPopup.setFocusable(true);
		}
		accountPopup.showAsDropDown(accountLayout, 0, 0);
		accountPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				passwdLayout.setVisibility(View.VISIBLE);
				loginLayout.setVisibility(View.VISIBLE);
			}
		});
		// accountAdapter exists only when saved accounts were found, and this is reached only with
		// two or more, so it is set by then.
		accountAdapter.notifyDataSetChanged();
	}

	private void dismissAccountPopup() {
		if (accountPopup != null) {
			accountPopup.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == registerButton.getId()) {
			DialogManager.getInstance().showRegisterByTelDialog(mContext, false);
		} else if (viewId == loginButton.getId()) {
			submitLogin();
		} else if (viewId == passwordToggle.getId()) {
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
			DialogManager.getInstance().showFindPwdByNameDialog(mContext);
		} else if (viewId == moreAccountButton.getId()) {
			if (accountNames.size() >= 2) {
				showAccountPopup();
			}
		} else if (viewId == telLoginText.getId()) {
			// A usage event is recorded before the phone-login flow starts.
			UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.BTN_LOGIN_USEPHONE);
			UserUtil.userloginByTel(mContext);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		accountAdapter.setSelectedPosition(position);
		// Looking up by position in accountNames works because the adapter was built from the same
		// list.
		String account = accountNames.get(position);
		accountEdit.setText(account);
		Selection.setSelection(accountEdit.getText(), account.length());
		// The stored password is decoded with DesUtil; if decoding throws, the password field is
		// cleared.
		String password = AccountStore.getPasswordByName(account, mContext);
		try {
			pwdEdit.setText(DesUtil.decode(password));
		} catch (Exception e) {
			pwdEdit.setText("");
			e.printStackTrace();
		}
		dismissAccountPopup();
	}


}
