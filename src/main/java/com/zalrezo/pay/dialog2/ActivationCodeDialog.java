/*
 * Asks for an activation code and passes it to the caller's ActivationCodeCallBack. onCreateView
 * inflates the layout, finds the input and verify button, and attaches verifyClickListener. The
 * dialog neither checks the code itself nor dismisses itself after a verify.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.callback.ActivationCodeCallBack;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class ActivationCodeDialog extends BaseBlurDialog{
    private View contentView;
    EditText activationCodeInput;
    Button verifyButton;
    private String activationCode="";
    private ActivationCodeCallBack callback;
    public ActivationCodeDialog(Context context, ActivationCodeCallBack callBack) {
        super(context);
        this.callback = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView(
                "kp_activation_code_layout");
        activationCodeInput = (EditText)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_activation_code_et");
        verifyButton = (Button)ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_verify_bt");
        verifyButton.setOnClickListener(verifyClickListener);
        return contentView;
    }
    /**
     * Built as a field initializer, so it already exists when onCreateView attaches it.
     */
    View.OnClickListener verifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Outer whitespace is removed first, so an input of only spaces counts as empty and
            // never reaches onVerify. The last value read stays in activationCode.
            activationCode = activationCodeInput.getText().toString().trim();
            if(TextUtils.isEmpty(activationCode)){
                ToastUtil.showToast("激活码不能为空",mContext);
                return;
            }else{
                //回调校验激活码
                callback.onVerify(activationCode);
            }
        }
    };
}
