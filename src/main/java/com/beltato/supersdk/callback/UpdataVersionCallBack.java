package com.beltato.supersdk.callback;

/** The outcome of the version check. */
public interface UpdataVersionCallBack {
    void onSuccess();

    void onFailure();

    void onCancel();
}
