/*
 * Callback surface for listener plugins; an implementation must supply all nine methods. They
 * receive the SDK's own UserInfo, PayParams and UpLoadData objects as the matching events happen.
 */
package com.beltato.supersdk.pluginface;

import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;

/** A plugin of group "plugin_listener": told of account, payment and role-data events. */
public interface PluginIListener {
    void onRegistSuccess(UserInfo userInfo);

    void onLoginSuccess(UserInfo userInfo);

    /**
     * Failure and cancel carry no arguments, so no account data reaches the plugin for them.
     */
    void onLoginFailed();

    void onLoginCanceled();

    void onPaySuccess(PayParams payParams, String message);

    void onPayFailed(PayParams payParams, String message);

    void onPayCancel(PayParams payParams, String message);

    void onLogout(boolean logout);

    void onUploadData(UpLoadData upLoadData, int type);
}
