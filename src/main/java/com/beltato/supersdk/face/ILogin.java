/*
 * The account contract a channel implements: each login call brings its own KPLoginCallBack for
 * the result, while logout results go to the callback stored by registerLogoutCallBack.
 */
package com.beltato.supersdk.face;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;

/** Component type "2": the channel's account system. */
public interface ILogin {
    void Login(Activity activity, KPLoginCallBack callBack, String params);

    void LoginDefault(Activity activity, KPLoginCallBack callBack, String params);

    void logoutAccount();

    void registerLogoutCallBack(KPLogoutCallBack logoutCallBack);

    boolean isLogin();

    boolean isLogged(Context context);
}
