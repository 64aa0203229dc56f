/*
 * Shows a forgot-account screen whose clicks all lead back to the login flow through
 * UserUtil.userlogin. onCreateView inflates the layout by resource name and finds the close view.
 * initListener registers this dialog on it and may show an extra close button. When
 * PayConstants.KP_FLB_LOGIN_CANCEL is true, cancelling also ends in that same login handoff,
 * because onCancel performs a click on the close view.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class ForgetAccountDialog extends BaseBlurDialog implements
        OnClickListener {


    private View contentView;

    private TextView closeView;

    public ForgetAccountDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView(
                "pay_forget_account_layout");

        initViews();
        // With the flag false, the back key and outside touches do not cancel the dialog.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

        return contentView;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(PayConstants.KP_FLB_LOGIN_CANCEL==true){
            // closeView must already be set by initViews; the simulated click runs onClick and so
            // returns to login.
            closeView.performClick();
        }
    }
    private void initViews() {

        closeView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_float_close");
    }

    @Override
    public void initListener() {
        super.initListener();
        closeView.setOnClickListener(this);

        View closeButton = ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_btn_close");
        // The extra button appears only when both flags are true; otherwise GONE removes it from
        // the layout.
        if (PayConstants.KP_TT_LOGIN_CLOSE_BTN&&PayConstants.KP_FLB_LOGIN_CANCEL) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭登录窗口
                    ForgetAccountDialog.this.onCancel(null);

                }
            });
        }else{
            closeButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void removeListener() {
        super.removeListener();
        closeView.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        // Every click here goes to login, since this listener is registered only on closeView.
        UserUtil.userlogin(mContext);

    }


}
