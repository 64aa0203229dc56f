/*
 * Collects an email address and asks the server to send a verification mail to it. A commit first
 * checks the trimmed text with CheckUtil. It then registers a success callback with
 * CallbackRegistry, which shows a toast. Finally it calls LoginManager.sendBindEmailCode with a
 * tag chosen by the current safe-flow purpose. The return button and the back key both close the
 * dialog through DialogManager.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.UCSendEmaillCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * Class Description: 邮箱验证dialog，输入邮箱后发送验证邮件
 */
public class EmailCheckDialog extends BaseDialog implements
        android.view.View.OnClickListener {

    private View contentView;

    private CustomText emailInput;
    private TextView commitButton;
    private TextView returnButton;
    private TextView titleView;

    private LinearLayout emailInputLayout;
    private LinearLayout emailViewLayout;

    public EmailCheckDialog(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        // Null until onCreate has inflated the layout.
        return this.contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == returnButton.getId()) {
            DialogManager.getInstance().closeSendEmaillCheckDialog();
        } else if (v.getId() == commitButton.getId()) {
            // A leading or trailing space does not fail the check, because the text is trimmed
            // first.
            String username = emailInput.getText().toString().trim();
            if (CheckUtil.checkEmailValid(username)) {
                // The callback is set on each valid commit, before the request goes out, so the
                // success toast is tied to this dialog's request.
                CallbackRegistry.getInstance().setUCSendEmaillCallBack(new UCSendEmaillCallBack() {
                    @Override
                    public void Success() {
                        ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_send_email_success"), mContext);
                        LogUtil.e(getClass().getCanonicalName()
                                + ":mUcSendEmaillCallBack");
                    }
                });
                // 按当前安全流程的用途发送验证邮件
                switch (UserUtil.getSafeFlowInfo().getPurpose()) {
                    // Purpose 2 sends with the tag "SendEmaillCheckDialog" and purpose 4 with
                    // "UserRebindEmailByCode". Any other purpose sends nothing and shows no
                    // message, though the callback was already set.
                    case 2:
                        LoginManager.getInstance().sendBindEmailCode(mContext, emailInput.getText().toString(), "SendEmaillCheckDialog");
                        break;

                    case 4:
                        LoginManager.getInstance().sendBindEmailCode(mContext, emailInput.getText().toString(), "UserRebindEmailByCode");
                        break;
                }

            } else {
                // An address that fails the check is never sent.
                ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("input_email_err_msg"), mContext);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_email_check_layout");
        setContentView(contentView);
        iniView();
        initListener();
    }

    private void iniView() {
        emailInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_maill_et");
        commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_email_check_commit_bt");
        returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");

        emailViewLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_emaill_view_ly");
        emailInputLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_emaill_input_ly");
        // Only the input section is shown. INVISIBLE keeps the hidden view section's space in the
        // layout.
        emailViewLayout.setVisibility(View.INVISIBLE);
        emailInputLayout.setVisibility(View.VISIBLE);

        titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
        titleView.setText(ReflectResource.getInstance(mContext).getString("check_emaill_text"));

        CheckUtil.inputFilterSpace(emailInput);
    }

    private void initListener() {
        commitButton.setOnClickListener(this);
        returnButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so DialogManager is told about the close just as
        // with the return button.
        DialogManager.getInstance().closeSendEmaillCheckDialog();
    }
}
