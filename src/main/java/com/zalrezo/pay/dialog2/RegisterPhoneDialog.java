/*
 * Runs phone-number registration: the user enters a phone number, requests an SMS code, and
 * submits the number, password and code through AccountRequester.register. initView fills the
 * widget fields that initListener and removeListener use later, and one onClick sends each tap to
 * its handler by view id. Asking for a code starts the TimeTextView countdown before the request
 * goes out. handleResult status 3 stops that countdown, and statuses 0 and 1 close the progress
 * dialog that submitRegister opened. The phoneLogin flag, set from outside, decides which login
 * screen the back link opens.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class RegisterPhoneDialog extends BaseBlurDialog implements View.OnClickListener {

    private View contentView;

    private CustomText accountEt;

    private CustomText passwordEt;

    private CustomText checkCodeEt;

    private TimeTextView getCodeTv;

    private TextView registerBtn;

    private ImageView passwordToggle;

    private TextView loginTv;

    private TextView nameRegisterTv;
    private CheckBox  agreeCheckBox;
    private TextView  protocolTv;

    /**
     * Chooses the login screen the back link opens. The default true opens phone login, and false
     * opens name login.
     */
    private boolean phoneLogin = true;

    public void setPhoneLogin(boolean phoneLogin) {
        this.phoneLogin = phoneLogin;
    }

    @SuppressLint("ValidFragment")
    public RegisterPhoneDialog(Context context) {
        super(context);
        // Cancelability follows the shared flag. The same flag decides in onCancel and
        // initListener whether leaving the form goes to login.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_reg_tel_layout");
        initView();
        return contentView;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // When cancelling is allowed, dismissing the dialog acts as a tap on the back-to-login
        // link. That handler closes this dialog and opens the login screen chosen by phoneLogin.
        if (PayConstants.KP_FLB_LOGIN_CANCEL) {
            loginTv.performClick();
        }
    }

    private void initView() {

        accountEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_accout_ed");
        passwordEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_password_ed");
        passwordToggle = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_change_passwd_status");
        checkCodeEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_checkcode_ed");
        getCodeTv = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_get_checkcode");
        registerBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_bt");
        loginTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_return_login");
        nameRegisterTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_account");
        agreeCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(contentView, "allow_checkBox");
        protocolTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "btn_port_tv");

        // Spaces are stripped from the SMS code and password as they are typed. The phone number
        // has no filter here and is checked later by isPhoneNumberValid.
        CheckUtil.inputFilterSpace(checkCodeEt);
        CheckUtil.inputFilterSpace(passwordEt);
    }

    @Override
    public void initListener() {
        super.initListener();
        registerBtn.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        nameRegisterTv.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        protocolTv.setOnClickListener(this);

        /** 关闭按钮 */
        View closeView = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
        // The close button is shown and wired only when both flags are true. Otherwise it is
        // hidden and gets no listener.
        if (!PayConstants.KP_TT_LOGIN_CLOSE_BTN || !PayConstants.KP_FLB_LOGIN_CANCEL) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onCancel(null);
                }
            });
        }

    }

    @Override
    public void removeListener() {
        // Clears the click listeners that initListener set on the form widgets, so these views
        // stop calling back into this dialog.
        super.removeListener();
        registerBtn.setOnClickListener(null);
        loginTv.setOnClickListener(null);
        nameRegisterTv.setOnClickListener(null);
        getCodeTv.setOnClickListener(null);
        passwordToggle.setOnClickListener(null);
        protocolTv.setOnClickListener(null);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == registerBtn.getId()) {
            // Registration is blocked until the agreement box is ticked. Nothing is validated or
            // sent until then.
            if (!agreeCheckBox.isChecked()){
                ToastUtil.showToast("请先同意,星河平台使用许可及用户协议", mContext);
            } else {
                submitRegister();
            }
        } else if (id == passwordToggle.getId()) {
            // Each tap flips between masked and plain text and sets the icon to match.
            if (passwordEt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                passwordToggle.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd_open"));
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                passwordToggle.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd"));
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (id == nameRegisterTv.getId()) {
            UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.BTN_REGIST_USENAME);
            DialogManager.getInstance().showRegisterByNameDialog(mContext);
        } else if (id == getCodeTv.getId()) {
            // Reads the phone number at the moment of the tap. requestSmsCode checks its format
            // before anything is sent.
            requestSmsCode(accountEt.getText().toString());
        } else if (id == loginTv.getId()) {
            // Closes this dialog before opening a login screen, so the two dialogs are never shown
            // together.
            DialogManager.getInstance().closeRegisterByTelDialog();
            if (phoneLogin) {
                UserUtil.userloginByTel(mContext);
            } else {
                UserUtil.userloginByName(mContext);
            }
        } else if (id == protocolTv.getId()) {
            DialogManager.getInstance().showAdvertWebDialog(mContext, "http://sdk.provider.example/others/protocol.html", "星河平台使用许可及用户协议");
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        String phoneNum = accountEt.getText().toString();
        String password = passwordEt.getText().toString();
        // All three fields are read together and checkInput checks them in a fixed order. The
        // request goes out only when it returns an empty result.
        String checkCode = checkCodeEt.getText().toString();
        String result = checkInput(phoneNum, password, checkCode);
        if (!TextUtils.isEmpty(result)) {
            ToastUtil.showToast(result, mContext);
        } else {
            DialogManager.getInstance().showProgressDialog("", mContext);
            // Sends null as the account and the phone number in its own slot. This is the reverse
            // of the username form, which sends null as the phone number.
            AccountRequester.register(mContext, null, phoneNum, password, checkCode);
        }
    }

    /**
     * 校验手机号后开始倒计时并请求短信验证码
     */
    private void requestSmsCode(String phoneNum) {
        if (!CheckUtil.isPhoneNumberValid(phoneNum)) {
            ToastUtil.showToast("您的手机号输入格式有误，请重新输入", mContext);
        } else {
            // The countdown starts as soon as the number passes the format check, before the
            // request's result is known. handleResult status 3 is the path that stops it.
            getCodeTv.beginRun();
            LoginManager.getInstance().requestSmsCode(mContext, phoneNum, LoginManager.SMS_REGISTER, "RegisterByTelDialog");
        }
    }

    /**
     * Returns the first failing rule's message, or null when all pass. The order is: empty phone,
     * phone format, empty code, empty password, then password validity. For example, a valid
     * number with both the code and the password empty gives "验证码不能为空", because the code is
     * checked before the password.
     */
    private String checkInput(String account, String password, String checkcode) {
        String result = null;
        if (account.equals("")) {
            result = "账号不能为空";
        } else if (!CheckUtil.isPhoneNumberValid(account)) {
            result = "您的手机号输入格式有误，请重新输入";
        } else if (TextUtils.isEmpty(checkcode)) {
            result = "验证码不能为空";
        } else if (TextUtils.isEmpty(password)) {
            result = "密码不能为空";
        } else if (!CheckUtil.checkpwdValid(password)) {
            result = "密码长度为6-29位";
        }
        return result;
    }

    public void handleResult(int s) {
        // Status 0 only closes the progress dialog, so the form stays open for another try. Status
        // 1 also closes this dialog. Status 3 only stops the countdown and does not touch the
        // progress dialog. Any other value does nothing.
        switch (s) {
            case 0:
                DialogManager.getInstance().closeProgressDialog();
                break;
            case 1:
                DialogManager.getInstance().closeProgressDialog();
                DialogManager.getInstance().closeRegisterByTelDialog();
                break;
            case 3:
                getCodeTv.stopRun();
                break;
        }
    }
}
