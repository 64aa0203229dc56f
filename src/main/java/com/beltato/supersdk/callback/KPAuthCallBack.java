package com.beltato.supersdk.callback;

/** The outcome of KPSuperSDK.auth. */
public interface KPAuthCallBack {
    void onAuthSuccess();

    void onAuthFailed();
}
