package com.beltato.dkp;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;

/**
 * Holds, in one lazily created instance, the SDK core's callbacks a channel answers later: the
 * auth and login callbacks of the running request, and the logout callback the game registered.
 * Both channels (com.beltato.dkp and com.telmerio.ysdk) use this one class.
 */
public class KPSuperCallBackManager {

    private static KPSuperCallBackManager callBackManager;

    private KPAuthCallBack kpAuthCallBack;
    private KPLoginCallBack kpLoginCallBack;
    private KPLogoutCallBack kpLogoutCallBack;

    private KPSuperCallBackManager() {
    }

    public static KPSuperCallBackManager getIncetance() {
        if (callBackManager == null) {
            callBackManager = new KPSuperCallBackManager();
        }
        return callBackManager;
    }

    public void setKpAuthCallBack(KPAuthCallBack kpAuthCallBack) {
        this.kpAuthCallBack = kpAuthCallBack;
    }

    public KPLoginCallBack getKpLoginCallBack() {
        return kpLoginCallBack;
    }

    public void setKpLoginCallBack(KPLoginCallBack kpLoginCallBack) {
        this.kpLoginCallBack = kpLoginCallBack;
    }

    public KPLogoutCallBack getKPLogoutCallBack() {
        return kpLogoutCallBack;
    }

    public void setKPLogoutCallBack(KPLogoutCallBack kpLogoutCallBack) {
        this.kpLogoutCallBack = kpLogoutCallBack;
    }
}
