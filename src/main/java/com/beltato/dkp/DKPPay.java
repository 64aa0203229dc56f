/*
 * Forwards IPay to DKPSDK.pay, posting the call to the activity's UI thread so the payment flow
 * starts there whatever thread Pay is called on; the callback is passed through unchanged.
 */
package com.beltato.dkp;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.model.params.PayParams;

public class DKPPay implements IPay {

    @Override
    public void Pay(final Activity context, final PayParams payParams, final KPPayCallBack kpPayCallBack) {

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DKPSDK.getInstance().pay(context, payParams, kpPayCallBack);
            }
        });

    }
}
