/*
 * Adapts IAuth onto YSDKSDK.auth. YSDK needs no authorization of its own (it starts in
 * YSDKOther.onCreate), so YSDKSDK keeps the callback and reports success at once.
 */
package com.telmerio.ysdk;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;

public class YSDKAuth implements IAuth {
    @Override
    public void auth(Context context, KPAuthCallBack kpAuthCallBack) {
        YSDKSDK.getInstance().auth(kpAuthCallBack);
    }
}
