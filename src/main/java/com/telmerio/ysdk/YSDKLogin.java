/*
 * Routes every ILogin call to the shared YSDKSDK instance. LoginDefault may take the recorded YSDK
 * login (the auto-login screen); Login always offers the login-way screen. The params string is
 * never read.
 */
package com.telmerio.ysdk;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.face.ILogin;
import com.telmerio.ysdk.config.LoginParams;

public class YSDKLogin implements ILogin {

    @Override
    public void Login(Activity activity, KPLoginCallBack kpLoginCallBack, String params) {
        YSDKSDK.getInstance().login(activity, kpLoginCallBack, false);
    }

    @Override
    public void LoginDefault(Activity activity, KPLoginCallBack kpLoginCallBack, String params) {
        YSDKSDK.getInstance().loginDefault(activity, kpLoginCallBack);
    }

    @Override
    public void logoutAccount() {
        YSDKSDK.getInstance().logoutAccount();
    }

    @Override
    public void registerLogoutCallBack(KPLogoutCallBack logoutCallBack) {
        YSDKSDK.getInstance().registerLogoutCallBack(logoutCallBack);
    }

    @Override
    public boolean isLogin() {
        return YSDKSDK.getInstance().isLogin();
    }

    @Override
    public boolean isLogged(Context context) {
        // A login is kept (and taken again by the auto-login screen) from its success until logout.
        return LoginParams.getLoginParams(context).getAutoLogin();
    }
}
