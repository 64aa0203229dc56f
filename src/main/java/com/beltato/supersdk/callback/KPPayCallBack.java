package com.beltato.supersdk.callback;

/** The outcome of a payment. */
public interface KPPayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();
}
