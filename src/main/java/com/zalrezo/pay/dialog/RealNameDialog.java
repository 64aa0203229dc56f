/*
 * Collects a real name and an ID card number and verifies them through RealNameTask. On create it
 * marks the session keep-alive, hides the close icon when the dialog is not cancelable, and asks
 * the server whether binding grants a gift so the commit label can say so. A successful
 * verification updates the cached login result's anti-addiction flag and ID card, dismisses the
 * dialog and notifies the server. On every detach, the session ends and, if a login callback is
 * registered, a welcome toast appears and login success is reported with the userInfo passed in.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.UserInfo;
import com.zalrezo.pay.model.response.BindAntiSwitchInfo;
import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.BindAntiSwitchCallback;
import com.zalrezo.pay.account.RealNameTask;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.WelcomeToast;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class RealNameDialog extends BaseDialog
{
    private View closeView;

    private EditText realNameEdit, idCardEdit;

    private TextView commitButton;

    /**
     * Also decides whether the close icon is visible.
     */
    private boolean cancelable = true;

    /**
     * Passed unchanged to onLoginSuccess when the dialog detaches; it may be null.
     */
    private UserInfo userInfo = null;

    public RealNameDialog(Context context, boolean cancelable, UserInfo userInfo)
    {
        super(context);
        this.cancelable = cancelable;
        this.userInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept alive while the form is open; onDetachedFromWindow ends the session.
        SessionManager.getInstance().markKeepAlive();
        mContentView =
                ReflectResource.getInstance(mContext).getLayoutView(
                        "kp_float_real_name");
        setContentView(mContentView);
        setCancelable(cancelable);
        initView();

        // 获取用户绑定反沉迷系统减免情况
        AccountRequester.requestBindAntiSwitch(mContext,
                new BindAntiSwitchCallback(mContext)
                {
                    @Override
                    public void onAntiSwitchInfo(
                            BindAntiSwitchInfo antiSwitchInfo)
                    {
                        if (antiSwitchInfo != null)
                        {
                            // The label changes only for a positive gift count; null info or a
                            // count of zero keeps the layout's text.
                            if (antiSwitchInfo.getBindAntiGift() > 0)
                            {
                                commitButton.setText("完成认证(送礼包)");
                            }
                        }
                    }
                });
    }

    private void initView()
    {
        realNameEdit =
                (EditText)ReflectResource.getInstance(mContext).getWidgetView(
                        mContentView, "kp_btn_real_name");
        idCardEdit =
                (EditText)ReflectResource.getInstance(mContext).getWidgetView(
                        mContentView, "kp_btn_real_idcard");
        closeView =
                ReflectResource.getInstance(mContext).getWidgetView(
                        mContentView, "kp_iv_real_close");
        commitButton =
                (TextView)ReflectResource.getInstance(mContext).getWidgetView(
                        mContentView, "kp_btn_real_commit");
        commitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // No check is done here; both fields go to RealNameTask exactly as typed,
                // including empty strings.
                final String realName = realNameEdit.getText().toString();
                final String idCard = idCardEdit.getText().toString();
                new RealNameTask(mContext).verifyRealName(realName, idCard,
                        new RealNameTask.RealNameCallback()
                        {
                            @Override
                            public void onVerifySuccess()
                            {
                                if (UserUtil.getLoginResult() != null)
                                {
                                    // The in-memory login result is updated only when a user is
                                    // logged in: antiaddiction becomes 0 and the ID card is
                                    // stored.
                                    UserUtil.getLoginResult()
                                            .setAntiaddiction(0);
                                    UserUtil.getLoginResult().setIdcard(
                                            "" + idCard);
                                }
                                // dismiss leads to onDetachedFromWindow, which reports login
                                // success.
                                dismiss();
                                AccountRequester.notifyRealNameDone(mContext);
                            }

                            @Override
                            public void onVerifyFailure()
                            {

                            }
                        });
            }
        });
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
        // INVISIBLE hides the icon but keeps its space in the layout.
        closeView.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View getContentView()
    {
        return mContentView;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Runs on every detach, whether after verification or after closing, so the registered
        // login callback fires either way.
        SessionManager.getInstance().endSession(mContext);
        if (null != CallbackRegistry.getInstance().getLoginCallBack())
        {
            WelcomeToast welcomeToast = new WelcomeToast();
            // Greets by phone number when getIsTelLogin is "1", and by user name otherwise.
            if (UserUtil.getLoginResult() != null)
            welcomeToast
                    .showWelcomeToast(
                            mContext,
                            "1".equals(UserUtil.getLoginResult()
                                    .getIsTelLogin()) ? UserUtil
                                    .getLoginResult().getTele() : UserUtil
                                    .getLoginResult().getUcusername());
            CallbackRegistry.getInstance()
                    .getLoginCallBack().onLoginSuccess(
                            userInfo);
        }
    }
}
