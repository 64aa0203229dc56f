/*
 * Phone-number registration and login by SMS code, inside a blurred dialog. initData fills in the
 * last phone account and, if a stored password decodes to a non-empty value, keeps it in
 * cachedCode and shows a mask in the code field. On register, codeFilled decides the route: still
 * true, the cached value is sent through loginWithAccount; otherwise the typed code is validated
 * and sent through loginWithCodeDialog. Any edit to the code field clears codeFilled, so a typed
 * code always replaces the cached one.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.storage.AccountStore;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class RegisterByTelDialog extends BaseBlurDialog implements View.OnClickListener {

    private CustomText phoneEdit;
    private CustomText checkCodeEdit;
    private TimeTextView getCodeButton;
    private TextView registerButton;
    private CheckBox agreeCheckBox;
    private TextView protocolButton;

    private View loginTextView;
    private View registerLoginButton;

    /**
     * Cancelability is set from PayConstants.KP_FLB_LOGIN_CANCEL in the constructor.
     */
    private boolean allowCancel = true;

    private View contentView;
    /**
     * True only while the code field still shows the mask written by initData. Tapping the
     * get-code button or any text change resets it.
     */
    private boolean codeFilled = false;
    /**
     * The decoded stored value that is sent in place of a typed code while codeFilled is true.
     */
    private String cachedCode = "";

    public RegisterByTelDialog(Context pContext) {
        super(pContext);
        this.setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_reg_and_login");
        initView();
        initData();
        return contentView;
    }

    public void initData() {
        String history = AccountStore.getLastTelAccount(mContext);
        // The phone field is filled only when the saved value passes the phone check. Otherwise
        // the field stays as the layout left it.
        if (CheckUtil.isPhoneNumberValid(history)) {
            phoneEdit.setText("" + history);

            try {
                String encodePswd = AccountStore.getTelPassword(history, mContext);
                String decodePswd = DesUtil.decode(encodePswd);

                if (!TextUtils.isEmpty(decodePswd)) {
                    this.cachedCode = decodePswd;
                    // codeFilled is set after setText, so the TextWatcher's reset from this change
                    // does not undo it.
                    checkCodeEdit.setText("****");
                    this.codeFilled = true;


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Same condition as the close button: with cancel allowed and a login callback registered,
        // the related login and register dialogs close and onLoginCanceled is reported.
        if (PayConstants.KP_FLB_LOGIN_CANCEL && CallbackRegistry.getInstance().getLoginCallBack() != null) {
            DialogManager.getInstance().closeLoginByNameDialog();
            DialogManager.getInstance().closeLoginAllWayDialog();
            DialogManager.getInstance().closeRegisterAndLoginDialog();
            CallbackRegistry.getInstance().getLoginCallBack().onLoginCanceled();
        }
    }

    private void initView() {
        phoneEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_accout_ed");
        checkCodeEdit = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_checkcode_ed");
        getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_get_checkcode");
        registerButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_bt");
        agreeCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(contentView, "allow_checkBox");
        protocolButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "btn_port_tv");


        loginTextView = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_textview_login");
        registerLoginButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_btn_regist");
        // Filters spaces out of the code field, applied to every code that is entered.
        CheckUtil.inputFilterSpace(checkCodeEdit);
    }

    @Override
    public void initListener() {
        super.initListener();
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        protocolButton.setOnClickListener(this);

        loginTextView.setOnClickListener(this);
        registerLoginButton.setOnClickListener(this);
        View closeButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");


        // The close button is shown only when both flags are true. Tapping it runs the same cancel
        // path as a system cancel.
        if (PayConstants.KP_TT_LOGIN_CLOSE_BTN && PayConstants.KP_FLB_LOGIN_CANCEL) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterByTelDialog.this.onCancel(null);
                }
            });
        } else {
            closeButton.setVisibility(View.GONE);
        }

        checkCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change to the code field means the masked cached value is no longer what is
                // shown, so the typed code is used from then on.
                codeFilled = false;
            }
        });
    }

    @Override
    public void removeListener() {
        super.removeListener();
        registerButton.setOnClickListener(null);
        registerLoginButton.setOnClickListener(null);
        loginTextView.setOnClickListener(null);
        getCodeButton.setOnClickListener(null);
        protocolButton.setOnClickListener(null);
    }

    /**
     * 触发监听事件时执行
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == this.registerButton.getId()) {
            // Registration is blocked with a toast until the agreement box is ticked.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.showToast("请先同意,示例游戏使用许可及用户协议", mContext);
                return;
            }
            doRegister();
        } else if (id == this.getCodeButton.getId()) {
            // Clears the field and the flag before requesting a new code, so the cached value
            // cannot be sent after a fresh code has been asked for.
            checkCodeEdit.setText("");
            codeFilled = false;
            requestCheckCode(phoneEdit.getText().toString());
        } else if (id == this.loginTextView.getId()) {
            DialogManager.getInstance().closeRegisterAndLoginDialog();
            DialogManager.getInstance().showLoginAllWayDialog(mContext);

        } else if (id == this.protocolButton.getId()) {
            DialogManager.getInstance().showAdvertWebDialog(mContext,
                    "http://sdk.vendor.example/others/protocol.html", "示例游戏使用许可及用户协议");

        } else if (id == this.registerLoginButton.getId()) {
            // The register dialog is shown before this dialog is closed.
            DialogManager.getInstance().showRegisterDialog(mContext);
            DialogManager.getInstance().closeRegisterAndLoginDialog();
        }

    }

    private void doRegister() {

        // Marks the code-based start before choosing a route. The cached route skips input
        // validation and the progress dialog.
        KPSDKParams.getInstance(mContext).setBeginWayIsCode(true);
        if (codeFilled) {
            registerWithCode();
        } else {
            // The progress dialog opens before validation, so the error branch has to close it
            // again.
            DialogManager.getInstance().showProgressDialog("", mContext);
            String account = phoneEdit.getText().toString();
            String pwd = checkCodeEdit.getText().toString();
            String error = validateInput(account, pwd);
            if (!TextUtils.isEmpty(error)) {
                ToastUtil.showToast(error, mContext);
                DialogManager.getInstance().closeProgressDialog();
            } else {
                PayConstants.LOGIN_ACCOUNT = account;
                LoginManager.getInstance().loginWithCodeDialog(this.getActivity(), account, pwd);
            }
        }
    }

    private void registerWithCode() {

        DialogManager.getInstance().closeRegisterDialog();
        DialogManager.getInstance().closeRegisterByNameDialog();
        DialogManager.getInstance().closeRegisterByTelDialog();
        // Closes the register dialogs, then logs in with the phone text and cachedCode as the
        // password, tagged LOGIN_FROM_NAME. The "" + converts the Editable to a String.
        LoginManager.getInstance().loginWithAccount(mContext, "" + this.phoneEdit.getText(), this.cachedCode, PayConstants.LOGIN_FROM_NAME);
    }


    /**
     * 请求验证码
     */
    private void requestCheckCode(String account) {
        // An invalid number gets a toast and focus goes back to the phone field, and no request is
        // made. A valid number moves focus to the code field and calls beginRun on the code button
        // before the SMS request.
        if (!CheckUtil.isPhoneNumberValid(account)) {
            ToastUtil.showToast("您的手机号输入格式有误，请重新输入", mContext);
            phoneEdit.requestFocus();
        } else {

            checkCodeEdit.requestFocus();

            getCodeButton.beginRun();

            LoginManager.getInstance().requestSmsCode(mContext, account, LoginManager.SMS_REGISTER_LOGIN, "RegisterByTelDialog");

        }
    }

    /**
     * Returns the first problem found, or null if the input passes. Checks run in order: empty
     * account, phone format, then empty code. So ("", "") gives the empty-account message, never
     * the code message.
     */
    private String validateInput(String account, String pwd) {
        if (account.equals("")) {
            return "账号不能为空";
        } else if (!CheckUtil.isPhoneNumberValid(account)) {
            return "您的手机号输入格式有误，请重新输入";
        } else if (TextUtils.isEmpty(pwd)) {
            return "验证码不能为空";
        }
        return null;
    }

}
