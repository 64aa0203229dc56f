/*
 * Confirms a found account by showing its email, with a complete button that starts account
 * migration again and a close button that returns to phone login. Call setEmail before the view is
 * built, because initView writes it into the username view and onClick sends it to
 * sendAccountToEmail. The complete button is a TimeTextView used as a loading indicator:
 * onClick starts it and setLoading(false) stops it. Cancelling, when the global flag allows it,
 * runs the close path.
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
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class FindAccountSuccessDialog extends BaseBlurDialog implements View.OnClickListener {
    private View contentView;
    private TextView closeButton;
    private TextView usernameView;
    private TimeTextView completeButton;

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }

    @SuppressLint("ValidFragment")
    public FindAccountSuccessDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_find_account_success_layout");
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
        usernameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_find_success_username");
        completeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_find_success_complete_bt");

        usernameView.setText(email);
        // When the run ends, the button shows the relogin string; canvas refreshing is turned off
        // for it.
        completeButton.setLoadingOverText(ReflectResource.getInstance(mContext).getString("btn_relogin"));
        completeButton.setIsRefreshCanvas(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        closeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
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
        completeButton.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            DialogManager.getInstance().closeFindAccountSuccessDialog();
            UserUtil.userloginByTel(mContext);
        } else {
            completeButton.beginRun();
            LoginManager.getInstance().sendAccountToEmail(mContext, email);
        }
    }

    /**
     * Only false has an effect. True leaves the button alone, since onClick already started the
     * run.
     */
    public void setLoading(boolean isLoading) {
        if (!isLoading) {
            completeButton.stopRun();
        }
    }
}
