/*
 * The payment contract: order data comes in PayParams, and the outcome is reported through the
 * KPPayCallBack passed with each call.
 */
package com.beltato.supersdk.face;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;

/** Component type "3": the channel's payment. */
public interface IPay {
    void Pay(Activity activity, PayParams payParams, KPPayCallBack callBack);
}
