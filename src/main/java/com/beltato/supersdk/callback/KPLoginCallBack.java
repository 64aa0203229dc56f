package com.beltato.supersdk.callback;

import com.beltato.supersdk.model.UserInfo;

/** The outcome of a login: the logged-in user, a failure or a cancel. */
public interface KPLoginCallBack {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
