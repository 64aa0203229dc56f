/*
 * Lets a signed-in user enter a new phone number, request a verification code for it, and submit
 * the number and code to bind them. onCreate inflates the shared phone-check layout, looks up the
 * widgets and makes this dialog the single click listener, so onClick dispatches on the clicked
 * view's id. Submission is asynchronous. A BindTelCallBack is stored in CallbackRegistry before
 * LoginManager.bindPhoneByCode is called. That callback ends the loading state, updates the cached
 * login result and closes the whole chain of verification dialogs.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.BindTelCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 提交新绑定手机号界面
 */
public class PhoneNumBindingAlterDialog extends BaseDialog implements View.OnClickListener {

    private TextView returnButton; // 返回按钮
    private CustomText phoneNumInput; // 手机号输入框
    private CustomText checkCodeInput; // 验证码输入框
    private TimeTextView requestCodeButton; // 获取验证码按钮
    private TextView commitButton; // 提交按钮
    private LinearLayout phoneNumLayout; // 手机输入框布局
    private String phoneNum; // 绑定的手机号
    private String checkCode; // 验证码
    private TextView titleView; // 标题控件
    private View contentView;

    public PhoneNumBindingAlterDialog(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == returnButton.getId()) {
            DialogManager.getInstance().closePhoneNumBindingAlterDialog();
        } else if (id == requestCodeButton.getId()) {
            // The number is read again on every request, so edits since the last request are used.
            // An empty field and an invalid number get separate toasts, checked in that order.
            phoneNum = phoneNumInput.getText().toString();
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_phone_num_is_null"), mContext);
            } else if (!CheckUtil.isPhoneNumberValid(phoneNum)) {
                ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_tel_valid"), mContext);
            } else {
                // The code button's beginRun starts before the request is sent. The request
                // carries type 2 and this dialog's class name as a tag.
                requestCodeButton.beginRun();
                LoginManager.getInstance().requestSmsCode(mContext,
                        phoneNum, LoginManager.SMS_BIND,
                        "PhoneNumBindingAlterDialog");
            }
        } else if (id == commitButton.getId()) {
            // Both fields are re-read on commit. The number is validated before the code, so an
            // invalid number is reported even when the code is also empty.
            checkCode = checkCodeInput.getText().toString();
            phoneNum = phoneNumInput.getText().toString();
            if (!CheckUtil.isPhoneNumberValid(phoneNum)) {
                ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_tel_valid"), mContext);
            } else if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_checkcode_is_empty"), mContext);
            } else {
                // The callback must be registered before bindPhoneByCode is called, because the result
                // comes back through CallbackRegistry rather than through a return value.
                CallbackRegistry.getInstance().setBindTelCallBack(new BindTelCallBack() {
                    @Override
                    public void Success() {
                        // onLoadSuccess closes the loading state opened by onLoadStart on both
                        // outcomes. It runs first in Success and alone in Failure.
                        onLoadSuccess();
                        // Writes the new number into the cached login result, so later screens
                        // reading UserUtil.getLoginResult see the bound number.
                        UserUtil.getLoginResult().setTele(phoneNum);
                        // The account-safe dialog opens first. Then every dialog of the
                        // verification flow is closed, whichever of them are currently open.
                        DialogManager.getInstance().showAccountSafeDialog(mContext);
                        DialogManager.getInstance().closePhoneNumBindingAlterDialog();
                        DialogManager.getInstance().closeChooseCheckWayDialog();
                        DialogManager.getInstance().closeEmailCodevalidDialog();
                        DialogManager.getInstance().closeSendEmaillCheckDialog();
                        DialogManager.getInstance().closeCheckPasswordDialog();
                        DialogManager.getInstance().closePhoneNumCheckDialog();
                    }

                    @Override
                    public void Failure() {
                        onLoadSuccess();
                    }
                });
                // onLoadStart runs before the request, so the loading state is already showing if
                // the callback arrives quickly.
                onLoadStart();
                LoginManager.getInstance().bindPhoneByCode(mContext, phoneNum, checkCode, 2);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated by resource name and kept in contentView, which getContentView
        // returns. iniView and initListener both depend on it being set first.
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_phone_check_layout");
        setContentView(contentView);
        iniView();
        initListener();
    }

    private void iniView() {
        returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_pay_return");
        phoneNumInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phonenum_input_et");
        checkCodeInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_check_code_input_et");
        requestCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phone_check_code_request_bt");
        commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phone_check_commit_tv");
        phoneNumLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_phonenum_ly");
        titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(
                contentView,"beltato_pay_title");
        // The phone-check dialog uses the same layout, so this dialog sets its own title. It also
        // hides the block found as beltato_phonenum_ly with GONE, so that block takes no space.
        titleView.setText(ReflectResource.getInstance(mContext).getString("bind_phone_text"));
        requestCodeButton.setViewStyle(ReflectResource.getInstance(mContext).getDrawable("kp_btn_uc_code"),
                ReflectResource.getInstance(mContext).getDrawable("kp_btn_uc_code_red"),
                ReflectResource.getInstance(mContext).getColor("orange"),ReflectResource.getInstance(mContext).getColor("beltato_white"));
        phoneNumLayout.setVisibility(View.GONE);
        CheckUtil.inputFilterSpace(phoneNumInput);
        CheckUtil.inputFilterSpace(checkCodeInput);
    }

    private void initListener() {
        returnButton.setOnClickListener(this);
        requestCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // This runs for both the down and up events of the back key and closes this
                // dialog. Normal dispatch then continues, which can reach
                // onBackPressed.
                DialogManager.getInstance().closePhoneNumBindingAlterDialog();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default dismissal, closing is also routed through DialogManager, as the return
        // button does.
        DialogManager.getInstance().closePhoneNumBindingAlterDialog();
    }
}
