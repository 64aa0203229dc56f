/*
 * Shows the newly registered account and password and offers two actions: log straight in, or save
 * a screenshot of the dialog to the gallery. The constructor or updateAccount stores the
 * credentials, onCreate builds the view, and initViews copies them into the text views. Login
 * reads the credentials back from those views, not from the fields. A shared timestamp,
 * lastScreenshotTime, makes every click within 3 seconds of a screenshot show a wait toast instead
 * of acting.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.logo.ScreenshotHelper;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.PicUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 *
 * @Description: 注册成功界面
 * 
 */
public class RegisterSuccessDialog extends BaseNothingDialog implements View.OnClickListener {
    private View contentView;
    private TextView accountTv, pwdTv, loginGameBtn, screenshotBtn;
    private String account, pwd;
    /**
     * Zero means no screenshot is in progress. captureScreen's callback resets it to 0, while the
     * gallery path leaves it set, so the 3000 ms wait there runs out on its own.
     */
    private long lastScreenshotTime = 0;    // 上次截图时间
    private MediaActionSound shutterSound;

    public RegisterSuccessDialog(Context context, String account, String pwd) {
        super(context);
        this.account = account;
        this.pwd = pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("new_pay_reg_success_layout");
        setContentView(contentView);
        initViews();
        initListener();
    }

    /**
     *更新账号信息
     * 
     */
    public void updateAccount(String account,String pwd) {
        this.account=account;
        this.pwd=pwd;
        // May be called before onCreate, while the views are still null; the stored values are
        // then shown later by initViews.
        if (accountTv != null) {
            accountTv.setText(account);
        }
        if (pwdTv != null) {
            pwdTv.setText(pwd);
        }
    }

    private void initViews() {
        accountTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_account_ed");
        pwdTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_password_ed");
        loginGameBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_login_game_bt");
        screenshotBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_reg_screenshot_save");
        accountTv.setText(account);
        pwdTv.setText(pwd);
    }

    public void initListener() {
        loginGameBtn.setOnClickListener(this);
        screenshotBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The wait applies to both buttons, so a login tap 2 seconds after a screenshot is refused
        // as well.
        if(System.currentTimeMillis() - lastScreenshotTime <= 3000L){
            ToastUtil.showToast("正在保存截图, 请稍后", mContext);
            return;
        }
        if (id == loginGameBtn.getId()) {
            UserStatsParams.saveReyunAct(UserStatsParams.ReyunAct.FIRST_LOGIN);
            submitLogin();
        } else if (id == screenshotBtn.getId()){
            lastScreenshotTime = System.currentTimeMillis();
            // On API 23 and later without overlay permission, the dialog's own window is saved
            // from its drawing cache; in all other cases ScreenshotHelper captures the window.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.canDrawOverlays(mContext.getApplicationContext())){
                lastScreenshotTime = System.currentTimeMillis();
                if (!saveViewToGallery(getWindow().getDecorView())) {
                    ToastUtil.showToast("截图保存失败", mContext);
                }
            }else {
                captureScreen();
            }
        }

    }

    /**
     * 普通截屏
     *
     * @param view 可见范围的view的root view
     */
    private boolean saveViewToGallery(View view) {
        // Any failure, including a missing cache bitmap, is caught, printed and returned as false,
        // and no toast or shutter sound follows it.
        Bitmap bt = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bt = view.getDrawingCache();
            // Alpha is dropped before saving, so transparent parts are stored as opaque.
            bt.setHasAlpha(false);
            bt.prepareToDraw();
            PicUtil.savePicToSystemGallery(mContext, bt);
            if (shutterSound == null) {
                shutterSound = new MediaActionSound();
                shutterSound.load(MediaActionSound.SHUTTER_CLICK);
            }
            shutterSound.play(MediaActionSound.SHUTTER_CLICK);
            ToastUtil.showToast("截图已保存到图库中", mContext);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void captureScreen() {
        try {
            ScreenshotHelper screenshotHelper = new ScreenshotHelper(mContext);
            // The toast appears once the capture has been started, before onCaptureFinished
            // reports that it is done.
            screenshotHelper.captureView(getWindow().getDecorView(), new ScreenshotHelper.ScreenshotCallback() {
                @Override
                public void onCaptureFinished() {
                    lastScreenshotTime = 0;
                }
            }, true, true);
            ToastUtil.showToast("截图已保存到图库中", mContext);
        } catch (Exception e) {
            e.printStackTrace();
            lastScreenshotTime = 0;
            ToastUtil.showToast("截图保存失败", mContext);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
    }

    /**
     * Credentials come from the text views, and the account is also written to the global
     * PayConstants.LOGIN_ACCOUNT. This dialog is dismissed before the progress dialog and the
     * login call start.
     */
    private void submitLogin() {
        String account = accountTv.getText().toString();
        String strPwd = pwdTv.getText().toString(); // 密码
        PayConstants.LOGIN_ACCOUNT=account;
        this.dismiss();
        DialogManager.getInstance().showProgressDialog("",mContext);
        LoginManager.getInstance().showLoginDialog(mContext, account, strPwd, PayConstants.LOGIN_FROM_NAME);
    }
}
