/*
 * Lets the user start password recovery by typing an account name. onCreateView inflates the
 * layout, and initViews finds the name input, close view, next button and a link to phone-based
 * recovery. initListener registers this dialog for those three clicks, and removeListener clears
 * the same three. onClick dispatches by view id: close returns to name login, the link opens the
 * phone recovery dialog through DialogManager, and next checks the name and asks LoginManager for
 * binding info behind a progress dialog. When KP_FLB_LOGIN_CANCEL is true, cancelling behaves like
 * tapping close.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
public class FindPwdByNameDialog extends BaseBlurDialog implements
        OnClickListener {

    private View contentView;

    private CustomText usernameInput;
    private TextView closeView;
    private TextView nextButton;
    private TextView phoneFindView;


    @SuppressLint("ValidFragment")
    public FindPwdByNameDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView(
                "pay_find_pwd_by_name_layout");

        initViews();
        // With the flag false, the back key and outside touches cannot cancel, so onCancel is not
        // reached that way.
        setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);

        return contentView;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(PayConstants.KP_FLB_LOGIN_CANCEL==true){
            // Reuses the close view's click path, so a cancel also ends in
            // UserUtil.userloginByName.
            closeView.performClick();
        }
    }
    private void initViews() {

        usernameInput = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "pay_find_pswd_username_et");
        closeView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_float_close");
        nextButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "beltato_pay_findpwd_next_bt");
        phoneFindView = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "pay_user_phone_find");

        // CheckUtil.inputFilterSpace is attached to the name field here, so the text later read in
        // onClick comes from the filtered input.
        CheckUtil.inputFilterSpace(usernameInput);
    }



    @Override
    public void initListener() {
        super.initListener();
        closeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneFindView.setOnClickListener(this);

        View closeButton = ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_btn_close");
        // The extra close button is shown only when both flags are true; its click goes through
        // onCancel and so also reaches the close-view path.
        if (PayConstants.KP_TT_LOGIN_CLOSE_BTN&&PayConstants.KP_FLB_LOGIN_CANCEL) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关闭登录窗口
                    FindPwdByNameDialog.this.onCancel(null);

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
        phoneFindView.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This check stands apart from the chain below; a close click matches none of the later
        // ids, so only the login handoff runs.
        if (id == closeView.getId()) {
                UserUtil.userloginByName(mContext);

        }
        if (id == phoneFindView.getId()) {
            DialogManager.getInstance().showFindPwdByPhoneDialog(mContext);
        }else if (id == nextButton.getId()) {

            // The text is passed as typed, without trimming.
            submitAccountLogin(usernameInput.getText().toString());
        }

    }

    /**
     * Checks the entered account name and requests its binding info.
     */
    private void submitAccountLogin(String account) {
        // An empty name stops here with a toast and sends no request; any non-empty name, such as
        // "abc", goes on to the progress dialog and the request.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_account_is_null"),mContext);
            return;
        }
        DialogManager.getInstance().showProgressDialog("",
                mContext);
        // Sends the account with the fixed arguments 0 and 13; the phone-based screen makes the
        // same call with 1 and 12.
        LoginManager.getInstance().getBindingInfo(mContext,0, account,
                PayConstants.CHECK_FROM_FIND_PASSWD_NAME_DIALOG);
    }

}
