/*
 * Runs a two-stage authorization: a super auth request is sent first, and only when its callback
 * reports success is the IAuth component's own auth started. The first-stage wrapper is referenced
 * nowhere but CallBackManager, so it is registered there before requestSuperAuth is sent. The
 * second-stage result reaches the caller and is recorded in interface stats. Before init(), or
 * with a null component, nothing runs and the caller's callback is never invoked.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;
import com.beltato.supersdk.manager.CallBackManager;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.LogUtil;

/**
 * 功能-验证
 */
public class AuthComponent {

    private IAuth authComponent;
    private static AuthComponent instance;

    public static AuthComponent getInstance() {
        if (instance == null) {
            instance = new AuthComponent();
        }
        return instance;
    }

    public void init() {
        authComponent = (IAuth) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_AUTH);
    }

    public void auth(final Context context, final KPAuthCallBack callback) {
        LogUtil.d("", "kp auth begin");
        if (authComponent != null) {
            CheckSDKUtils.setSuperCheckEnable("kpsuper_auth");
            // Second-stage callback: forwards to the caller first, then records the DKP success or
            // failure stat.
            final KPAuthCallBack authCallBack = new KPAuthCallBack() {
                @Override
                public void onAuthSuccess() {
                    callback.onAuthSuccess();
                    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.DKP_AUTH_SUCCESS);
                }

                @Override
                public void onAuthFailed() {
                    callback.onAuthFailed();
                    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.DKP_AUTH_FAIL);
                }
            };

            // First-stage callback: on success it sets the check key again, calls requestAfterAuth
            // with the application context, records a stat and only then starts the component auth
            // with the second-stage callback.
            KPAuthCallBack callBackWrapper = new KPAuthCallBack() {
                @Override
                public void onAuthSuccess() {
                    LogUtil.d("", "kp->have->urlS auth begin");
                    CheckSDKUtils.setSuperCheckEnable("kpsuper_auth");
                    RequestHelper.requestAfterAuth(context.getApplicationContext());
                    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_AUTH_SUCCESS);
                    authComponent.auth(context, authCallBack);
                }

                @Override
                public void onAuthFailed() {
                    LogUtil.d("", "superSDK->kp->have->nourl auth begin");
                    InterfaceStatsParams.getStats(context).saveAct(InterfaceStatsParams.InterfaceAct.SUPER_AUTH_FAIL);
                    // A failed first stage ends the flow here; the component's own auth is never
                    // started.
                    callback.onAuthFailed();
                }
            };
            CallBackManager.getInstance().setAuthCallBack(callBackWrapper);
            RequestHelper.requestSuperAuth(context);
        }
    }
}
