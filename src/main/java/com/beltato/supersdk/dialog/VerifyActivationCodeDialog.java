/*
 * Collects an activation code and sends it, together with the acode given to the constructor, to
 * RequestHelper.verifyActivationCode. The result is reported through the DeepLoginCallback. The
 * constructor is the only place the listener and acode are set. onCreateView wires the verify
 * button to onClickListener.
 */
package com.beltato.supersdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.netcallback.DeepLoginCallback;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class VerifyActivationCodeDialog extends BaseBlurDialog2 {
    private View contentView;

    EditText kp_activation_code_et;
    Button kp_verify_bt;

    private String cdkey = "";
    private String acode = "";

    public VerifyActivationCodeDialog(Context mContext, DeepLoginCallback mListener, String acode) {
        super(mContext);
        this.acode = acode;
        this.deepLoginListener = mListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_activation_code_layout");

        kp_activation_code_et = (EditText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_activation_code_et");
        kp_verify_bt = (Button) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_verify_bt");

        kp_verify_bt.setOnClickListener(onClickListener);

        return contentView;
    }

    private DeepLoginCallback deepLoginListener;

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The trimmed value is what gets sent, but the empty check below tests the untrimmed
            // text. So an input of only spaces shows no toast, yet still sends nothing, because
            // cdkey is empty.
            cdkey = kp_activation_code_et.getText().toString().trim();
            if (TextUtils.isEmpty(kp_activation_code_et.getText().toString())) {
                ToastUtil.showToast("激活码不能为空", mContext);
            }
            // A request goes out only when the listener, cdkey and acode are all present.
            // Otherwise the click does nothing beyond the possible toast.
            if (null != deepLoginListener && !TextUtils.isEmpty(cdkey) && !TextUtils.isEmpty(acode)) {
                RequestHelper.verifyActivationCode(mContext, deepLoginListener, cdkey, acode);
            }
        }
    };

}
