/*
 * Shows a check code that must be entered to claim a gift. On creation the dialog sets its layout,
 * finds its views and registers a GetCodeCallBack with CallbackRegistry. It then requests a code
 * from LoginManager behind a progress dialog. With isSakeClose true, the callback's string is a
 * new check code drawn into CheckView one character at a time. Otherwise the string is the claimed
 * gift number: it is stored in giftInfo, the details dialog is refreshed and this dialog closes.
 * setGiftInfo must be called before the user submits, because submitting reads the gift id.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.callback.GetCodeCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.GiftManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.widget.CheckView;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class GiftPackageCheckCodeDialog extends BaseNothingDialog implements
        OnClickListener {
    View contentView;
    private ImageView closeImage;
    private CustomText checkCodeInput;
    private TextView submitButton;
    private CheckView checkCodeView;
    /**
     * Holds "-1" until the first code reply replaces it.
     */
    private String currentCode = "-1";
    /**
     * Filled in the constructor and read by iniView to choose the CheckView setting.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private GiftInfo giftInfo;

    public GiftPackageCheckCodeDialog(Context context) {
        super(context);
        // An Application context gives its resource metrics. Any other context must be, or wrap,
        // an Activity, because the result of scanForActivity is used directly.
        if (mContext instanceof Application) {
            displayMetrics = mContext.getApplicationContext().getResources()
                    .getDisplayMetrics();
        } else {
            scanForActivity(mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
        }
    }

    /**
     * get instance of activity from a different type of Context.
     */
    private Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView(
                "kp_bag_get_float");
        setContentView(contentView);
        iniView();
        // The callback is registered before requestCheckCode, so a listener is in place when the
        // code reply arrives.
        registerCallbacks();
        requestCheckCode();
    }

    private void requestCheckCode() {
        DialogManager.getInstance().showProgressDialog("", mContext);
        LoginManager.getInstance().getCheckCode(mContext);

    }

    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }

    private void registerCallbacks() {
        checkCodeView.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        CallbackRegistry.getInstance().setGetCodeCallBack(new GetCodeCallBack() {

            @Override
            public void onRequestSuccess(String m, boolean isSakeClose) {
                if (isSakeClose) {
                    currentCode = m;
                    LogUtil.i(m);
                    DialogManager.getInstance().closeProgressDialog();

                    // An empty code leaves the current image unchanged; the progress dialog has
                    // already been closed above.
                    if (TextUtils.isEmpty(currentCode)
                            || currentCode.length() == 0) {
                        return;
                    }
                    // Splits the code into one-character strings, so "a7K2" becomes
                    // {"a","7","K","2"}, the form getValidataAndSetImage takes.
                    String[] transcodes = new String[currentCode.length()];
                    for (int i = 0; i < currentCode.length(); i++) {
                        transcodes[i] = currentCode.substring(i, i + 1);
                    }
                    checkCodeView.getValidataAndSetImage(transcodes);
                } else {
                    // giftInfo must already be set through setGiftInfo, or this line fails.
                    giftInfo.setGiftNo(m);
                    giftInfo.setIsGet(true);
                    DialogManager.getInstance().onRefershGetGiftDetailsDialog(
                            mContext, giftInfo);
                    DialogManager.getInstance()
                            .closeGiftPackageCheckCodeDialog();
                }

            }

            @Override
            public void onRequestFailure() {
                DialogManager.getInstance().closeProgressDialog();
            }
        });

    }

    private void iniView() {
        closeImage = (ImageView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "kp_close_check_code_iv");
        checkCodeInput = (CustomText) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "kp_checkcode_input_et");
        submitButton = (TextView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "kp_submit_code_tv");
        checkCodeView = (CheckView) ReflectResource.getInstance(mContext)
                .getWidgetView(contentView, "kp_check_gift_code_refresh_tv");

        // 加载验证码
        if (displayMetrics.densityDpi < 300) {
            checkCodeView.settingCheckView(Color.BLACK, 300,
                    Color.argb(255, 153, 153, 153));
        } else {
            checkCodeView.settingCheckView(Color.BLACK, 1500,
                    Color.argb(255, 153, 153, 153));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == closeImage.getId()) {
            DialogManager.getInstance().closeProgressDialog();
            DialogManager.getInstance().closeGiftPackageCheckCodeDialog();
        } else if (id == submitButton.getId()) {
            // The gift id is turned into text by string concatenation, and outer whitespace is
            // trimmed from the entered code.
            GiftManager.getInstance().getGiftByCheckCode(
                    mContext, "" + giftInfo.getGiftId(),
                    checkCodeInput.getText().toString().trim());
        } else if (id == checkCodeView.getId()) {
            // Tapping the code image fetches a fresh code, and the reply comes back through the
            // same registered callback.
            DialogManager.getInstance().showProgressDialog("", mContext);
            LoginManager.getInstance().getCheckCode(mContext);
        }

    }
}
