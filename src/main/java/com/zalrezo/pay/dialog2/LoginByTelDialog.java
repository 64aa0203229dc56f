/*
 * Phone-account login form inside a blurred dialog, filled from locally saved accounts.
 * onCreateView loads the layout, reads the cancel setting from an asset ini file, binds the
 * widgets and fills the account list. After that, onClick routes button taps to the login,
 * register and recovery dialogs through DialogManager and LoginManager. When two or more accounts
 * are saved, a drop-down popup lists them. Picking one fills the account field and the decoded
 * stored password, and the popup's dismiss listener brings the hidden form rows back.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@SuppressLint("NewApi")
public class LoginByTelDialog extends BaseBlurDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CustomText accountEdit;
    private CustomText pwdEdit;
    private TextView registerButton;
    private TextView loginButton;
    private TextView accountLoginButton;
    private TextView forgetAccountButton;
    private TextView forgetPwdButton;
    private ImageView pwdToggleButton;
    private ImageView moreAccountButton;
    private LinearLayout accountLayout;
    private LinearLayout pwdLayout;
    private LinearLayout loginLayout;
    private ListView accountListView;
    private View contentView;
    private View accountListLayout;
    private List<String> accountList;
    private AccountTypeListAdapter accountAdapter;
    private String account;
    private String pwd;
    private PopupWindow accountPopup;
    /**
     * Read from the asset file in onCreateView. It stays false if the file or key is missing, and
     * it gates both setCancelable and the cancel callback.
     */
    private boolean cancelEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_login_tel_layout");
        try {
            // Boolean.parseBoolean gives true only for "true", in any letter case. A missing key
            // makes get return null, and the toString call then throws. That exception is logged,
            // and cancelEnabled keeps its default of false.
            Properties properties = new Properties();
            InputStream in = getResources().getAssets().open("KPFLB.ini");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            cancelEnabled = Boolean.parseBoolean(properties.get("LoginDialogCancleEnable").toString());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }

        // initViews must run before initAccountList, because loading accounts writes into
        // accountEdit and accountListView.
        this.setCancelable(cancelEnabled);
        this.initViews();
        this.initAccountList();
        if (this.account != null) {
            this.accountEdit.setText(this.account);
        }

        if (this.pwd != null) {
            this.pwdEdit.setText(this.pwd);
        }

        return this.contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling closes the login dialog and reports onLoginCanceled only when cancel is
        // enabled and a login callback is registered. Otherwise the cancel has no further effect
        // here.
        if (this.cancelEnabled && CallbackRegistry.getInstance().getLoginCallBack() != null) {
            DialogManager.getInstance().closeLoginDialog();
            CallbackRegistry.getInstance().getLoginCallBack().onLoginCanceled();
        }

    }

    /**
     * Binds every widget by resource name through ReflectResource. The account list layout is
     * inflated on its own, separate from contentView, because it later becomes the popup's
     * content.
     */
    protected void initViews() {
    	accountListLayout = ReflectResource.getInstance(mContext).getLayoutView("pay_account_list_layout");
    	accountLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_layout");
    	pwdLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_passwd");
    	loginLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_account_login_layout");
    	accountEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_accout_ed");
    	pwdEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_pwd_ed");
    	pwdToggleButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_change_passwd_status");
    	registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_register_bt");
    	loginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_login_bt");
    	accountLoginButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_textview_account");
    	forgetAccountButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_account_bt");
    	forgetPwdButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_forget_pwd_bt");
    	moreAccountButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_moreaccount_bt");
        this.disableEditTextSelection(this.accountEdit);
        this.disableEditTextSelection(this.pwdEdit);
        this.accountListView = (ListView) ReflectResource.getInstance(mContext).getWidgetView(accountListLayout, "pay_account_listview");
        CheckUtil.inputFilterSpace(this.pwdEdit);
    }

    /**
     * Attaches this dialog as the handler for all eight clickable views and the list.
     * removeListener detaches the same set.
     */
    @Override
    public void initListener() {
        super.initListener();
        this.registerButton.setOnClickListener(this);
        this.loginButton.setOnClickListener(this);
        this.forgetAccountButton.setOnClickListener(this);
        this.forgetPwdButton.setOnClickListener(this);
        this.moreAccountButton.setOnClickListener(this);
        this.accountLoginButton.setOnClickListener(this);
        this.accountListView.setOnItemClickListener(this);
        this.pwdToggleButton.setOnClickListener(this);
    }

    @Override
    public void removeListener() {
        super.removeListener();
        this.registerButton.setOnClickListener(null);
        this.loginButton.setOnClickListener(null);
        this.forgetAccountButton.setOnClickListener(null);
        this.forgetPwdButton.setOnClickListener(null);
        this.moreAccountButton.setOnClickListener(null);
        this.accountLoginButton.setOnClickListener(null);
        this.accountListView.setOnItemClickListener(null);
        this.pwdToggleButton.setOnClickListener(null);
    }

    /**
     * Only acts above API 10. With long-click off and an action-mode callback whose
     * onCreateActionMode returns false, no copy/paste menu can open on the field.
     */
    public void disableEditTextSelection(EditText myEditor) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            myEditor.setLongClickable(false);
            myEditor.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            myEditor.setTextIsSelectable(false);

            class InnerCallback implements ActionMode.Callback {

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
            }

            myEditor.setCustomSelectionActionModeCallback(new InnerCallback());
        }
    }

    /**
     * Validation is left to LoginManager. The entered account is copied to the global
     * PayConstants.LOGIN_ACCOUNT, and the progress dialog shown here stays open for the next step
     * to close.
     */
    private void doLogin() {
        DialogManager.getInstance().showProgressDialog("", this.mContext);
        String account = this.accountEdit.getText().toString();
        String pwd = this.pwdEdit.getText().toString();
        PayConstants.LOGIN_ACCOUNT = account;
        LoginManager.getInstance().showLoginDialog(this.getActivity(), account, pwd, PayConstants.LOGIN_FROM_TEL);
    }

    private void initAccountList() {
        this.accountList = new ArrayList<>();
        this.loadSavedAccounts();
    }

    /**
     * The saved accounts are one string separated by "&". For example, "a&b" becomes the list [a,
     * b]. If the string is empty, accountList stays the empty list from initAccountList and no
     * adapter is set.
     */
    private void loadSavedAccounts() {
        String accounts = AccountStore.getSavedAccounts(mContext);
        if (!TextUtils.isEmpty(accounts)) {
            this.accountList = Arrays.asList(accounts.split("&"));
            this.accountAdapter = new AccountTypeListAdapter(this.mContext, this.accountList, AccountStore.LOGIN_FROM_TEL);
            this.accountListView.setAdapter(this.accountAdapter);
        }

        // A single saved account is placed in the field with the cursor at its end.
        // fillDefaultAccount runs afterwards and sets the text again, so the last-used account is
        // the one that stays visible.
        if (this.accountList.size() == 1) {
            this.accountEdit.setText(this.accountList.get(0));
            Selection.setSelection(this.accountEdit.getText(), this.accountEdit.getText().toString().length());
        }

        this.fillDefaultAccount();
    }

    public void fillDefaultAccount() {
        String account = AccountStore.getLastAccount(this.mContext);
        this.accountEdit.setText(account);
    }

    /**
     * Clears both fields only when the given account equals the current account text. matchAccount
     * must not be null.
     */
    public void clearIfMatches(String matchAccount) {
        if (matchAccount.equals(this.accountEdit.getText().toString())) {
            this.accountEdit.setText("");
            this.pwdEdit.setText("");
        }

    }

    /**
     * Hides the password and login rows while the popup covers them. The popup is built once, with
     * the account row's width at that moment and a height of 123 dp. Being focusable and
     * outside-touchable, with a background drawable set, lets a tap outside dismiss it.
     */
    private void showAccountDropdown() {
        this.pwdLayout.setVisibility(View.INVISIBLE);
        this.loginLayout.setVisibility(View.INVISIBLE);
        if (this.accountPopup == null) {
            this.accountPopup = new PopupWindow(this.accountListLayout, this.accountLayout.getWidth(), ScreenUtils.dip2px(this.mContext, 123.0F), true);
            this.accountPopup.setOutsideTouchable(true);
            this.accountPopup.setBackgroundDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_bg_transparent"));
            this.accountPopup.setFocusable(true);
        }

        this.accountPopup.showAsDropDown(this.accountLayout, 0, 0);
        // On dismiss, whether from a tap outside or from onItemClick, the two hidden rows become
        // visible again.
        this.accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	pwdLayout.setVisibility(View.VISIBLE);
            	loginLayout.setVisibility(View.VISIBLE);
            }
        });
        // The adapter is non-null here: this method runs only when at least two accounts exist,
        // and the list can only hold that many after loadSavedAccounts has set the adapter.
        this.accountAdapter.notifyDataSetChanged();
    }

    private void dismissAccountDropdown() {
        if (this.accountPopup != null) {
            this.accountPopup.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // Identifies the tapped view by comparing its id with each bound widget's id. Each branch
        // starts a separate flow.
        int id = v.getId();
        if (id == this.registerButton.getId()) {
            DialogManager.getInstance().showRegisterByTelDialog(this.mContext, true);
        } else if (id == this.loginButton.getId()) {
            this.doLogin();
        } else if (id == this.pwdToggleButton.getId()) {
            // Only the exact TEXT | PASSWORD input type counts as hidden. Any other type switches
            // to the masked state on the next tap, and the icon follows the state.
            if (this.pwdEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                this.pwdToggleButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd_open"));
                this.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                this.pwdToggleButton.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd"));
                this.pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (id == this.forgetAccountButton.getId()) {
            DialogManager.getInstance().showFindAccountToEmailDialog(this.mContext);
        } else if (id == this.forgetPwdButton.getId()) {
            DialogManager.getInstance().showFindPwdByNameDialog(this.mContext);
        } else if (id == this.moreAccountButton.getId()) {
            // The drop-down opens only when there are at least two saved accounts. With one
            // account the field is already filled.
            if (this.accountList.size() >= 2) {
                this.showAccountDropdown();
            }
        } else if (id == this.accountLoginButton.getId()) {
            UserStatsParams.getUserStatsParams(this.mContext).saveUserAct(UserStatsParams.UserAct.BTN_LOGIN_USENAME);
            UserUtil.userloginByName(this.mContext);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.accountAdapter.setSelectedPosition(position);
        String account = this.accountList.get(position);
        this.accountEdit.setText(account);
        Selection.setSelection(this.accountEdit.getText(), account.length());
        String encodeString = AccountStore.getPassword(account, this.mContext);

        try {
            String pwd = DesUtil.decode(encodeString);
            this.pwdEdit.setText(pwd);
        } catch (Exception e) {
            this.pwdEdit.setText("");
            e.printStackTrace();
        }

        this.dismissAccountDropdown();
    }
}
