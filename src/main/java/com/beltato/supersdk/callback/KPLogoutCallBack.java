package com.beltato.supersdk.callback;

/** Told when the account is logged out. */
public interface KPLogoutCallBack {
    void onLogout(boolean isSuccess);
}
