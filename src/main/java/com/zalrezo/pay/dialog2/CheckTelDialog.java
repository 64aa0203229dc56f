/*
 * Shows a masked phone number and lets the user request a verification code for it and then submit
 * that code, with the close path falling back to phone login. Call setBindingStatus before the
 * view is built, because initView reads tel to fill the masked text, and both requests later send
 * that same tel. All three buttons reach onClick, which dispatches by view id to requestCheckCode,
 * verifyCode or the close path. onCancel reuses the close path when cancelling is allowed. The
 * code button's countdown starts on each request and is stopped only through
 * setTitleVisible(false).
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.UCAccountBindingStatusResult;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class CheckTelDialog extends BaseBlurDialog implements View.OnClickListener {
    private View contentView;
    private TextView closeButton;
    private TextView titleView;
    private TextView telText;
    private CustomText codeInput;
    private TimeTextView getCodeButton;
    private TextView commitButton;

    private int bindType;
    private String tel;
    private UCAccountBindingStatusResult bindingStatus;

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBindingStatus(UCAccountBindingStatusResult bindingStatus) {
        this.bindingStatus = bindingStatus;
        // The number is copied out at once, so bindingStatus must be non-null and must be set
        // before onCreateView runs.
        tel = bindingStatus.getTel();
    }

    public CheckTelDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_check_tel_layout");
        initView();
        // The same global flag decides both whether back or an outside touch can cancel and
        // whether onCancel then acts.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (PayConstants.KP_FLB_LOGIN_CANCEL) {
            // Cancelling goes through the close button, so the dialog closes and phone login is
            // shown exactly as if close had been pressed.
            closeButton.performClick();
        }
    }

    private void initView() {
        telText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_tel_value");
        codeInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_checkcode_ed");
        getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_get_checkcode");
        commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_tel_commit");
        closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_float_close");
        titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_check_tel_title");
        try {
            // Keeps the first three characters and everything from index 7 on; for 13812345678
            // this gives 138****5678. A number shorter than 7 characters, or a null one, throws,
            // and the catch then shows the number unmasked.
            telText.setText(tel.substring(0, 3) + "****" + tel.substring(7, tel.length()));
        } catch (Exception e) {
            telText.setText(tel);
        }
        //过滤输入框中的空格
        CheckUtil.inputFilterSpace(codeInput);
    }

    @Override
    public void initListener() {
        super.initListener();
        getCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        View btnClose = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
        // The extra close button appears only when both flags are set, and it calls onCancel(null)
        // so it follows the same close-and-login path as a cancel.
        if (PayConstants.KP_TT_LOGIN_CLOSE_BTN && PayConstants.KP_FLB_LOGIN_CANCEL) {
            btnClose.setVisibility(View.VISIBLE);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancel(null);
                }
            });
        } else {
            btnClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeListener() {
        super.removeListener();
        getCodeButton.setOnClickListener(null);
        commitButton.setOnClickListener(null);
        closeButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, so the three buttons need distinct ids in the layout.
        int id = v.getId();
        if (id == getCodeButton.getId()) {
            requestCheckCode(tel);
        } else if (id == commitButton.getId()) {
            String code = codeInput.getText().toString();
            verifyCode(tel, code);
        } else if (id == closeButton.getId()) {
            DialogManager.getInstance().closeCheckTelDialog();
            // Closing this dialog hands the user back to login by phone.
            UserUtil.userloginByTel(mContext);
        }
    }

    /**
     * 请求验证码
     *
     * @param tel 手机号
     */
    private void requestCheckCode(String tel) {
        // The countdown starts before the request goes out, so the button shows it is busy while
        // waiting.
        getCodeButton.beginRun();
        LoginManager.getInstance().requestSmsCode(mContext, tel, LoginManager.SMS_FIND_PWD, "CheckTelDialog");
    }

    /**
     * 手机号验证
     *
     * @param tel        手机号
     * @param verifyCode 验证码
     */
    private void verifyCode(String tel, String verifyCode) {
        // Empty input is rejected here with a toast, and no request is sent.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast("验证码不能为空", mContext);
            return;
        }
        LoginManager.getInstance().checkSmsCode(mContext, tel, verifyCode, PayConstants.CHECK_FROM_FIND_PASSWD_TEL_DIALOG);
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            // Hiding the title also stops the code countdown; no other place in this class stops
            // it.
            getCodeButton.stopRun();
        }
    }

}
