/*
 * Lets the user start password recovery by phone number, working like the name-based screen.
 * onCreateView inflates the layout, and initViews finds the phone input, close view, next button
 * and a link to the name-based screen. initListener registers this dialog for their clicks, and
 * removeListener clears them. In onClick, close returns to phone login via
 * UserUtil.userloginByTel, and the link opens FindPwdByNameDialog through DialogManager. Next
 * validates the number and asks LoginManager for binding info behind a progress dialog. When
 * KP_FLB_LOGIN_CANCEL is true, cancelling is routed through the close click.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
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
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class FindPwdByTelDialog extends BaseBlurDialog implements
        OnClickListener {

    private View contentView;

    private CustomText phoneInput;
    private TextView closeView;
    private TextView nextButton;
    private TextView usernameFindView;


    public FindPwdByTelDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView(
                "pay_find_pwd_by_tele_layout");

        initViews();
        // With the flag false, the back key and outside touches cannot cancel the dialog.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

        return contentView;
    }




    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(PayConstants.KP_FLB_LOGIN_CANCEL==true){
            // closeView must already be found by initViews; the simulated click makes a cancel
            // return to phone login.
            closeView.performClick();
        }
    }

    private void initViews() {

        phoneInput = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "pay_find_pswd_phone_et");
        closeView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_float_close");
        nextButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_findpwd_next_bt");
        usernameFindView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "user_username_find");
        // CheckUtil.inputFilterSpace is attached to the phone field before any text is read from
        // it.
        CheckUtil.inputFilterSpace(phoneInput);
    }


    @Override
    public void initListener() {
        super.initListener();
        closeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        usernameFindView.setOnClickListener(this);

        View closeButton = ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_btn_close");
        // The extra close button is shown only when both flags are true and otherwise removed with
        // GONE; its click goes through onCancel.
        if (PayConstants.KP_TT_LOGIN_CLOSE_BTN&&PayConstants.KP_FLB_LOGIN_CANCEL) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭登录窗口
                    FindPwdByTelDialog.this.onCancel(null);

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
        nextButton.setOnClickListener(null);
        usernameFindView.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Kept outside the else-if chain below; a close click matches none of those ids, so only
        // the login handoff runs.
        if (id == closeView.getId()) {
                UserUtil.userloginByTel(mContext);

        }
        if (id == usernameFindView.getId()) {
            DialogManager.getInstance().showFindPwdByNameDialog(mContext);
        } else if (id == nextButton.getId()) {
            submitPhoneFindPwd(phoneInput.getText().toString());


        }

    }

    /**
     * Checks the entered phone number and requests its binding info.
     */
    private void submitPhoneFindPwd(String account) {
        // Any number that CheckUtil.isPhoneNumberValid rejects gets a toast and no request is
        // sent.
        if (CheckUtil.isPhoneNumberValid(account) == false) {
            ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_tel_valid"), mContext);
            return;
        }
        // Unlike the name-based screen, the progress dialog shows the
        // beltato_get_binging_info_waiting string resource rather than an empty message.
        DialogManager
                .getInstance()
                .showProgressDialog(
                        ReflectResource.getInstance(mContext).getString(
                                "beltato_get_binging_info_waiting"),
                        mContext);

        // Passes the fixed arguments 1 and 12, where the name-based screen passes 0 and 13 to the
        // same method.
        LoginManager.getInstance().getBindingInfo(mContext,1, account,
                PayConstants.CHECK_FROM_FIND_PASSWD_TEL_DIALOG);
    }
}
