/*
 * Runs a username-and-password registration form inside a blurred dialog: it checks the input
 * locally, then calls AccountRequester.register while a progress dialog waits for the outcome.
 * onCreateView inflates the layout by resource name and then initView fills the widget fields,
 * which initListener and removeListener need because they touch those fields. Every tap goes
 * through one onClick that compares view ids. The server's reply arrives through onRegisterResult.
 * Its status 3 makes the captcha row visible and draws the returned code, and after that
 * submitRegister will not send a request while the captcha field is empty.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CheckView;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class RegisterAccountDialog extends BaseBlurDialog implements View.OnClickListener {

    private View contentView;

    private CustomText checkCodeEt;

    private CustomText accountEt;

    private CustomText passwordEt;

    private TextView registerBtn;

    private ImageView passwordToggle;

    private TextView loginTv;

    private TextView phoneRegisterTv;

    private CheckView captchaView;

    /**
     * Captcha text sent with the request. initData resets it to empty, onRegisterResult status 3
     * sets it to the server's code, and submitRegister overwrites it from the input field while
     * the captcha row is visible, so it is sent empty until a captcha has been asked for.
     */
    private String checkCode = "";

    private LinearLayout captchaLayout;

    private TextView nameRegisterTv;
    private CheckBox  agreeCheckBox;
    private TextView  protocolTv;

    @SuppressLint("ValidFragment")
    public RegisterAccountDialog(Context context) {
        super(context);
        // Cancelability follows the shared flag. The same flag decides in onCancel whether leaving
        // the form sends the user to login, and in initListener whether the close button can
        // appear.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_reg_account_layout");
        initView();
        initData();
        return contentView;
    }

    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // When cancelling is allowed, a back press or the close button, which calls this with
        // null, acts as a tap on the login link. onClick then opens phone login, so the user
        // always lands on another screen.
        if (PayConstants.KP_FLB_LOGIN_CANCEL) {
            loginTv.performClick();
        }
    }

    private void initView() {

        checkCodeEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_code_et");
        captchaView = (CheckView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_code_refresh_tv");
        captchaLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_code_layout");
        accountEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_accout_ed");
        passwordEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_password_ed");
        registerBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_bt");
        loginTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_textview_login");
        phoneRegisterTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_tel");
        passwordToggle = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_change_passwd_status");
        nameRegisterTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "account_key_register");
        agreeCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(contentView, "allow_checkBox");
        protocolTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "btn_port_tv");

        // Spaces are stripped as they are typed. checkInput still rejects a space or a colon in
        // the account as a second check.
        CheckUtil.inputFilterSpace(accountEt);
        CheckUtil.inputFilterSpace(passwordEt);

    }

    @Override
    public void initListener() {
        super.initListener();
        registerBtn.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        phoneRegisterTv.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        captchaView.setOnClickListener(this);
        nameRegisterTv.setOnClickListener(this);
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
        super.removeListener();
        registerBtn.setOnClickListener(null);
        loginTv.setOnClickListener(null);
        phoneRegisterTv.setOnClickListener(null);
        passwordToggle.setOnClickListener(null);
        captchaView.setOnClickListener(null);
        nameRegisterTv.setOnClickListener(null);
        protocolTv.setOnClickListener(null);
    }

    private void initData() {
        checkCode = "";
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == registerBtn.getId()) {
            // Registration is blocked until the agreement box is ticked. Each tap shows the toast
            // again and sends nothing.
            if (!agreeCheckBox.isChecked()){
                ToastUtil.showToast("请先同意,星河平台使用许可及用户协议", mContext);
            } else {
                submitRegister();
            }
        } else if (id == passwordToggle.getId()) {
            // Each tap swaps between masked and plain text and sets the icon to match the new
            // state.
            if (passwordEt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                passwordToggle.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd_open"));
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                passwordToggle.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd"));
                passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (id == loginTv.getId()) {
            UserUtil.userloginByTel(mContext);
        } else if (id == phoneRegisterTv.getId()) {
            UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.BTN_REGIST_USEPHONE);
            DialogManager.getInstance().showRegisterByTelDialog(mContext, true);
        } else if (v.getId() == captchaView.getId()) {
            // A tap on the captcha image asks for a new code and shows a progress dialog while the
            // request runs.
            DialogManager.getInstance().showProgressDialog("", mContext);
            AccountRequester.refreshCheckCode(mContext);
        } else if (id == nameRegisterTv.getId()) {
            DialogManager.getInstance().showRegisterDialog(mContext);
        } else if (id == protocolTv.getId()) {
            DialogManager.getInstance().showAdvertWebDialog(mContext, "http://sdk.provider.example/others/protocol.html", "星河平台使用许可及用户协议");
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        String account = accountEt.getText().toString();
        String password = passwordEt.getText().toString();
        // Local validation runs first. Any message it returns is shown as a toast and the request
        // is not sent.
        String result = checkInput(account, password);
        if (!TextUtils.isEmpty(result)) {
            ToastUtil.showToast(result, mContext);
        } else {

            // The captcha is required only after onRegisterResult has made its row visible. Before
            // that, checkCode keeps the empty value from initData.
            if (captchaLayout.getVisibility() == View.VISIBLE) {
                checkCode = checkCodeEt.getText().toString();
                if (TextUtils.isEmpty(checkCode)) {
                    ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_checkcode_is_empty"), mContext);
                    return;
                }
            }
            DialogManager.getInstance().showProgressDialog("", mContext);
            UserStatsParams.saveReyunAct(UserStatsParams.ReyunAct.REGIST_USERNAME);
            // Sends null as the phone argument. This marks a username registration, while the
            // phone form sends null as the account.
            AccountRequester.register(mContext, account, null, password, checkCode);
        }
    }

    /**
     * Returns the message for the first rule that fails, or null when all pass. Length is measured
     * with CheckUtil.length, not String.length. For example, "abc12" gives 5, which is below 6, so
     * the result is "账号太短" and the password is never checked.
     */
    private String checkInput(String account, String password) {
        String result = null;
        if (account.equals("")) {
            result = "账号不能为空";
        } else {
            int nameLength = CheckUtil.length(account);

            if (nameLength < 6) {
                result = "账号太短";
            } else if (nameLength > 20) {
                result = "账号太长";
            } else if (account.contains(" ") || account.contains(":")) {
                result = "账号不合法";
            } else if (!CheckUtil.checkUserNameValid(account)) {
                result = "账号只能是6-20位字母、数字或中文";
            } else if (TextUtils.isEmpty(password)) {
                result = "密码不能为空";
            } else if (!CheckUtil.checkpwdValid(password)) {
                result = "密码长度为6-29位";
            }
        }
        return result;
    }

    /**
     * Handles status codes from the registration request. Status 0 only closes the progress
     * dialog, which leaves the form open for another try. Status 1 also closes the registration
     * dialog through closeRegisterByNameDialog. Status 3 asks for a captcha. Any other value does
     * nothing.
     */
    public void onRegisterResult(int s, String code) {
        String[] checkCodes;
        switch (s) {
            case 0:
                DialogManager.getInstance().closeProgressDialog();
                break;

            case 1:
                DialogManager.getInstance().closeProgressDialog();
                DialogManager.getInstance().closeRegisterByNameDialog();
                break;
            case 3:
                // The row becomes visible before the empty-code return, so even a blank code makes
                // the field required on the next submit.
                captchaLayout.setVisibility(View.VISIBLE);
                DialogManager.getInstance().closeProgressDialog();
                this.checkCode = code;
                if (TextUtils.isEmpty(code) || code.length() == 0) {
                    return;
                }
                // Splits the code into one-character strings for getValidataAndSetImage. For
                // example, "a7K2" becomes {"a","7","K","2"}.
                checkCodes = new String[code.length()];
                for (int i = 0; i < code.length(); i++) {
                    checkCodes[i] = code.substring(i, i + 1);
                }
                captchaView.getValidataAndSetImage(checkCodes);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the captcha view's resources. The null check covers the case where the view was
        // never looked up.
        if (null != captchaView) {
            captchaView.recycleResource();
        }
    }

}
