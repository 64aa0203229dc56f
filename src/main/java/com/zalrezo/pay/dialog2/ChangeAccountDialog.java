/*
 * Shows a small top-anchored notice for an account that is about to be logged in automatically,
 * and offers a button to switch accounts before the login starts. onCreate builds the view and
 * starts a LoginDelayThread, which waits three seconds and then posts the login request to the UI
 * thread. The switch button and the thread share two volatile flags on that thread: loginStarted
 * stops the thread from posting, and cancelled stops an already-posted request from running. The
 * constructor that was used decides which login request is sent.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.LoginCallback;
import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.DialogStackManager;
import com.zalrezo.pay.manager.SessionManager;
import com.beltato.supersdk.utils.KPAppSetting;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 账号自动登录提示弹窗，可在登录前切换账号
 */
public class ChangeAccountDialog extends BaseNothingDialog {


    private View contentView;
    private String account;
    private String pwd;
    private boolean fromRegister = false;
    private boolean useNameLogin = false;
    private LoginDelayThread loginDelayThread;
    private TextView accountTextView;
    private TextView switchAccountButton;

    /**
     * Three-argument form: sets useNameLogin, so the delayed login goes through loginByName. The
     * account is also copied into the global PayConstants.LOGIN_ACCOUNT.
     */
    public ChangeAccountDialog(Context context, String account, String pwd) {
        super(context);
        this.account = account;
        PayConstants.LOGIN_ACCOUNT = this.account;
        this.useNameLogin = true;
        this.fromRegister = false;
        this.pwd = pwd;
    }

    /**
     * Four-argument form: leaves useNameLogin false. With doReg true the delayed login is
     * loginAfterRegister, otherwise plain login. For example, (ctx, a, p, false) ends in
     * AccountRequester.login.
     */
    public ChangeAccountDialog(Context context, String account, String pwd, boolean doReg) {
        super(context);
        this.account = account;
        PayConstants.LOGIN_ACCOUNT = this.account;
        this.pwd = pwd;
        this.fromRegister = doReg;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_change_account");
        this.setContentView(this.contentView);
        this.accountTextView = (TextView)ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "beltato_show_account_tv");
        this.accountTextView.setText(this.account);
        this.switchAccountButton = (TextView)ReflectResource.getInstance(mContext).getWidgetView(this.contentView, "beltato_switch_account_tv");
        this.switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stores false under a key equal to the account string. Failures are ignored
                    // so that the switch still goes ahead.
                    KPAppSetting.getInstance(ChangeAccountDialog.this.mContext).saveBooleanKey(PayConstants.LOGIN_ACCOUNT, false);
                } catch (Exception e) {
                }

                if (ChangeAccountDialog.this.loginDelayThread != null && !ChangeAccountDialog.this.loginDelayThread.loginStarted) {
                    ChangeAccountDialog.this.loginDelayThread.loginStarted = true;
                }
                // cancelled is checked inside the posted Runnable, so a click that lands after the
                // thread has posted but before the Runnable runs still stops the login request.
                if (ChangeAccountDialog.this.loginDelayThread != null) {
                    ChangeAccountDialog.this.loginDelayThread.cancelled = true;
                }

                try {
                    // Clears the session and the login result, tells any registered logout
                    // callback about the switch, and closes every open dialog before the login
                    // flow starts again.
                    SessionManager.getInstance().reset();
                    UserUtil.setLoginResult(null);
                    if (CallbackRegistry.getInstance().getLogoutCallBack() != null) {
                        CallbackRegistry.getInstance().getLogoutCallBack().onSwitch();
                    }

                    DialogManager.getInstance().closeProgressDialog();
                    DialogStackManager.getInstance().closeAll();
                    DialogManager.getInstance().closeAfterLanding();
                    DialogManager.getInstance().closeLoginLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("", "切换账号关闭dialog:" + e.getMessage());
                }

                UserUtil.userlogin(ChangeAccountDialog.this.mContext);
            }
        });
        // If onCreate runs again, the previous thread is marked as started so that it skips its
        // post when its sleep ends, and only the new thread can fire.
        if (this.loginDelayThread != null) {
            this.loginDelayThread.loginStarted = true;
        }

        this.loginDelayThread = new LoginDelayThread();
        this.loginDelayThread.start();
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(): the window sits at the top, 50 px down, with no background
        // dim.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = 50;
        params.dimAmount = 0.0F;
        this.getWindow().setAttributes(params);
    }

    /**
     * Delays the automatic login by 3000 ms. The work is sent through contentView.post so that the
     * request starts on the UI thread. An interrupt or other exception only prints a stack trace,
     * and no login is sent.
     */
    class LoginDelayThread extends Thread {
        public volatile boolean loginStarted = false;
        public volatile boolean cancelled = false;

        LoginDelayThread() {
        }

        @Override
        public void run() {
            try {
                sleep(3000L);
                // Setting loginStarted here keeps a later switch click from having any effect on
                // this flag. Only cancelled can still stop the posted request.
                if (!this.loginStarted) {
                    this.loginStarted = true;
                    ChangeAccountDialog.this.contentView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (LoginDelayThread.this.cancelled) {
                                return;
                            }
                            // fromRegister is checked before useNameLogin, so registration takes
                            // priority when both flags are set.
                            if (ChangeAccountDialog.this.fromRegister) {
                                AccountRequester.loginAfterRegister(ChangeAccountDialog.this.mContext, ChangeAccountDialog.this.account, ChangeAccountDialog.this.pwd, new LoginCallback(ChangeAccountDialog.this.mContext));
                            } else if (ChangeAccountDialog.this.useNameLogin) {
                                AccountRequester.loginByName(ChangeAccountDialog.this.mContext, ChangeAccountDialog.this.account, ChangeAccountDialog.this.pwd, new LoginCallback(ChangeAccountDialog.this.mContext));
                            } else {
                                AccountRequester.login(ChangeAccountDialog.this.mContext, ChangeAccountDialog.this.account, ChangeAccountDialog.this.pwd, new LoginCallback(ChangeAccountDialog.this.mContext));
                            }

                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
