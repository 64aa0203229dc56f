/*
 * Holds, in one lazily created instance, the LogoutCallBack registered with BeltatoMainPay, which
 * turns its switch and logout events into calls on the KPLogoutCallBack stored in
 * KPSuperCallBackManager.
 */
package com.beltato.dkp;

import com.zalrezo.pay.callback.LogoutCallBack;

public class DeepCallBackManager {


    /**
     * 单例
     */
    private static DeepCallBackManager callBackManager;

    private DeepCallBackManager() {
    }

    public static DeepCallBackManager getIncetance() {
        if (callBackManager == null) {
            callBackManager = new DeepCallBackManager();
        }
        return callBackManager;
    }


    /**
     * 注销登录监听
     */
    private LogoutCallBack logoutCallBack = new LogoutCallBack() {
        @Override
        public void onSwitch() {
            // The stored callback is read when the event arrives and skipped if it is null; a
            // switch reports onLogout(true), and a plain logout reports onLogout(false).
            if (KPSuperCallBackManager.getIncetance().getKPLogoutCallBack() != null) {
                KPSuperCallBackManager.getIncetance().getKPLogoutCallBack().onLogout(true);
            }
        }

        @Override
        public void onLogout() {
            if (KPSuperCallBackManager.getIncetance().getKPLogoutCallBack() != null) {
                KPSuperCallBackManager.getIncetance().getKPLogoutCallBack().onLogout(false);
            }
        }
    };


    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        // DKPSDK.registerLogoutCallBack reads this field at the moment it registers, so a
        // replacement reaches BeltatoMainPay only if it is set before that call.
        this.logoutCallBack = logoutCallBack;
    }


}
