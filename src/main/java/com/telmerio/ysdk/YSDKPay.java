/*
 * Forwards IPay to YSDKSDK.pay on the activity's UI thread, where its dialogs are shown; the
 * callback is passed through unchanged.
 */
package com.telmerio.ysdk;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.model.params.PayParams;

public class YSDKPay implements IPay {

    @Override
    public void Pay(final Activity context, final PayParams payParams, final KPPayCallBack kpPayCallBack) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YSDKSDK.getInstance().pay(context, payParams, kpPayCallBack);
            }
        });
    }
}
