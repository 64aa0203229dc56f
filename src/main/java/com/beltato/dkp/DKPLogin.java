/*
 * Routes every ILogin call to the shared DKPSDK instance; both Login and LoginDefault go through
 * DKPSDK.login, which authorizes first when needed, and the params string is never read.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;

public class DKPLogin implements ILogin {

    @Override
    public void Login(Activity activity, KPLoginCallBack kpLoginCallBack, String params) {
        DKPSDK.getInstance().login(activity, kpLoginCallBack);
    }

    @Override
    public void LoginDefault(Activity activity, KPLoginCallBack kpLoginCallBack, String params) {
        DKPSDK.getInstance().login(activity, kpLoginCallBack);
    }

    @Override
    public void logoutAccount() {
        // No activity is available here, so null reaches DKPSDK.logoutAccount and from there
        // BeltatoMainPay.logoutAccount.
        DKPSDK.getInstance().logoutAccount(null);
    }

    @Override
    public void registerLogoutCallBack(KPLogoutCallBack logoutCallBack) {
        // Until this runs, no logout callback is stored, so logout and switch events are not
        // forwarded to the game.
        DKPSDK.getInstance().registerLogoutCallBack(logoutCallBack);
    }

    @Override
    public boolean isLogin() {
        return DKPSDK.getInstance().isLogin();
    }

    @Override
    public boolean isLogged(Context context) {
        return DKPSDK.getInstance().isLogged(context);
    }
}
