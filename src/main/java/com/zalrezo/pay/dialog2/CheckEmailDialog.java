/*
 * Asks for an email address to migrate the account to, checks its format, and starts the migration
 * while a progress dialog shows. The entered email is kept in a field because the result arrives
 * later through handleEmailResult. That method closes the progress dialog and, on success, opens
 * the success dialog with the same email. On failure this dialog stays open so the user can
 * correct the address and submit again. Close and cancel both close this dialog and return to
 * phone login.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class CheckEmailDialog extends BaseBlurDialog implements View.OnClickListener {
    private View contentView;
    private TextView closeButton;
    private CustomText emailInput;
    private TextView commitButton;

    /**
     * Overwritten on every submit click, even when the input is invalid; handleEmailResult uses
     * the latest value.
     */
    private String email;

    public CheckEmailDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_check_email_layout");
        initView();
        // The same global flag decides both whether cancel is allowed and whether onCancel acts.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
        return contentView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (PayConstants.KP_FLB_LOGIN_CANCEL) {
            // Cancelling goes through the close button, so it closes this dialog and opens phone
            // login.
            closeButton.performClick();
        }
    }

    private void initView() {
        closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_float_close");
        emailInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_ed");
        commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_commit");
        //过滤输入框中的空格
        CheckUtil.inputFilterSpace(emailInput);
    }

    @Override
    public void initListener() {
        super.initListener();
        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        View btnClose = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
        // The extra close button shows only when both flags are set, and it behaves like a cancel.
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
        closeButton.setOnClickListener(null);
        commitButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == closeButton.getId()) {
            DialogManager.getInstance().closeFindAccountToEmailDialog();
            UserUtil.userloginByTel(mContext);
        } else if (id == commitButton.getId()) {
            // Stored before validation so that handleEmailResult later sees exactly what was
            // submitted.
            email = emailInput.getText().toString();
            submitEmail(email);
        }
    }

    /**
     * 提交邮箱地址
     *
     * @param email 邮箱地址
     */
    private void submitEmail(String email) {
        // Input that fails the format check gets a toast, and nothing is sent.
        if (!CheckUtil.checkEmailValid(email)) {
            ToastUtil.showToast("请输入正确的邮箱", mContext);
        } else {
            // The progress dialog stays up until handleEmailResult closes it.
            DialogManager.getInstance().showProgressDialog("", mContext);
            LoginManager.getInstance().sendAccountToEmail(mContext, email);
        }
    }

    public void handleEmailResult(boolean isOk) {
        // Progress is closed on both outcomes; on failure nothing else changes, so the input stays
        // for another try.
        DialogManager.getInstance().closeProgressDialog();
        if (isOk) {
            DialogManager.getInstance().showFindAccountSuccessDialog(mContext, email);
        }
    }
}
