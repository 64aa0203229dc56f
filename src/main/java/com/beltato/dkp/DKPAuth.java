/*
 * Adapts IAuth onto DKPSDK.auth, wrapping the caller's callback so that a successful authorization
 * is reported first and the guide dialog follows it.
 */
package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;

public class DKPAuth implements IAuth {
    @Override
    public void auth(final Context activity, final KPAuthCallBack kpAuthCallBack) {

        KPAuthCallBack authCallBack = new KPAuthCallBack() {
            @Override
            public void onAuthSuccess() {
                kpAuthCallBack.onAuthSuccess();

                // Any exception from showGuide is caught here so it never reaches the caller after
                // success has already been reported.
                try {
                    DKPSDK.getInstance().showGuide(activity);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAuthFailed() {
                kpAuthCallBack.onAuthFailed();
            }
        };

        DKPSDK.getInstance().auth(activity, authCallBack);
    }
}
