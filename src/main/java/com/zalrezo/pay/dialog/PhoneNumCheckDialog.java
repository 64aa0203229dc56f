/*
 * Verifies the already bound phone number with an SMS code, then moves to a follow-up step chosen
 * by the purpose stored in UserUtil's safe-flow info. The user never types the number. A code
 * request uses getSafeFlowInfo().getBindPhoneNum(), while the screen shows the login result's
 * number masked by UserUtil.hidePhone. On commit a CheckPhoneNumCallBack is registered in
 * CallbackRegistry and LoginManager.checkSmsCode is called. On success, the purpose decides
 * whether the new-number binding dialog or the password-change dialog opens next.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.CheckPhoneNumCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 验证手机号界面
 */
public class PhoneNumCheckDialog extends BaseDialog implements View.OnClickListener {

    private TextView returnButton; // 返回按钮
    private TextView phoneText; // 手机号文本
    private CustomText checkCodeInput; // 验证码输入框
    private TimeTextView requestCodeButton; // 获取验证码按钮
    private TextView commitButton; // 提交按钮
    private LinearLayout phoneInputLayout; // 手机号输入框布局
    private String phoneNum; // 绑定的手机号
    private String checkCode; // 获取到的验证码
    private boolean requestClicked = false; // true:获取验证码按钮点击过 false:没有点击验证码按钮
    private TimeTextView codeRequestView; // 获取验证码按钮
    private TextView titleView; // 标题
    private View contentView;

    public PhoneNumCheckDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == returnButton.getId()) {
            DialogManager.getInstance().closePhoneNumCheckDialog();
        } else if (id == requestCodeButton.getId()) {
            // phoneNum is captured here, so a commit sends the number captured at the last code
            // request, or the stored bound number if no code was requested in this instance.
            phoneNum = UserUtil.getSafeFlowInfo().getBindPhoneNum();
            requestCodeButton.beginRun();
            // Purpose 5 sends request type 3, and every other purpose sends type 5. beginRun has
            // already started on the button before either request.
            if (UserUtil.getSafeFlowInfo().getPurpose() == 5) {
                LoginManager.getInstance().requestSmsCode(mContext,
                        phoneNum, 3,
                        "PhoneNumCheckDialog");
            } else {
                LoginManager.getInstance().requestSmsCode(mContext,
                        phoneNum, 5,
                        "PhoneNumCheckDialog");
            }
        } else if (id == commitButton.getId()) {
            checkCode = checkCodeInput.getText().toString();
            // Only the code is checked on commit, because the user does not enter the number here.
            if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_checkcode_is_empty"), mContext);
            } else {
                // The callback is registered before checkSmsCode runs, because the outcome is
                // delivered through CallbackRegistry.
                CallbackRegistry.getInstance().setCheckPhoneNumCallBack(new CheckPhoneNumCallBack() {
                    @Override
                    public void checkSuccess() {
                        CLog.d("code_check", "验证成功:" + UserUtil.getSafeFlowInfo());
                        ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_success_msg"), mContext);
                        // The loading state ends on both outcomes. On success, this dialog is
                        // closed through DialogManager before the next step is chosen.
                        onLoadSuccess();
                        DialogManager.getInstance().closePhoneNumCheckDialog();
                        // Purpose 3 leads to entering a new number. Purpose 5 passes the verified
                        // code to the password dialog, with an empty string as the last argument.
                        // Any other purpose opens nothing and only closes this dialog.
                        switch (UserUtil.getSafeFlowInfo().getPurpose()) {
                            case 3:
                                DialogManager.getInstance().showPhoneNumBindingAlterDialog(mContext);
                                break;
                            case 5:
                                DialogManager.getInstance().showModifyPwdDialog(mContext, checkCode, "");
                                break;
                        }
                        dismiss();
                    }

                    @Override
                    public void checkFailure() {
                        onLoadSuccess();
                    }
                });
                onLoadStart();
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = UserUtil.getSafeFlowInfo().getBindPhoneNum();
                }
                // Type 2 is sent whatever the purpose; only the code request varies by purpose.
                LoginManager.getInstance().checkSmsCode(mContext, phoneNum,
                        checkCode, 2);
            }
        } else if (id == codeRequestView.getId()) {
            requestClicked = true;
        }
    }

    /**
     * 控件初始化
     */
    private void iniView() {
        returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_pay_return");
        checkCodeInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_check_code_input_et");
        requestCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phone_check_code_request_bt");
        commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phone_check_commit_tv");
        phoneInputLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phone_input_bg");
        phoneText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phone_tv");
        codeRequestView = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView( contentView,"beltato_phone_check_code_request_bt");
        phoneText.setText(UserUtil.hidePhone(UserUtil.getLoginResult().getTele())); // 显示部分隐藏的已绑定手机号
        phoneInputLayout.setVisibility(View.INVISIBLE); // 隐藏手机号输入布局
        titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView( contentView,"beltato_pay_title");
        titleView.setText(ReflectResource.getInstance(mContext).getString("check_phone_text"));
        // The code button gets the same drawables and colours as in the binding dialog, so both
        // screens of the shared layout look alike.
        requestCodeButton.setViewStyle(ReflectResource.getInstance(mContext).getDrawable("kp_btn_uc_code"),
                ReflectResource.getInstance(mContext).getDrawable("kp_btn_uc_code_red"),
                ReflectResource.getInstance(mContext).getColor("orange"), ReflectResource.getInstance(mContext).getColor("beltato_white"));
        CheckUtil.inputFilterSpace(checkCodeInput);
    }

    private void initListener() {
        returnButton.setOnClickListener(this);
        requestCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is the same layout the binding dialog inflates. iniView then hides the phone input
        // and shows the stored number instead.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_phone_check_layout");
        setContentView(contentView);
        iniView();
        initListener();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default dismissal, closing is also routed through DialogManager, matching the
        // return button.
        DialogManager.getInstance().closePhoneNumCheckDialog();
    }
}
