/*
 * Receives the host's account, payment, logout and data-upload events for a plugin; every callback
 * body is empty, so registering this listener changes nothing beyond satisfying the interface.
 */
package com.beltato.plugin;

import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.pluginface.PluginIListener;

public class PluginListener implements PluginIListener {
    @Override
    public void onRegistSuccess(UserInfo userInfo) {

    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onLoginCanceled() {

    }

    /**
     * The String passed with each payment outcome is ignored here, as is the int passed with
     * uploaded data.
     */
    @Override
    public void onPaySuccess(PayParams payParams, String s) {

    }

    @Override
    public void onPayFailed(PayParams payParams, String s) {

    }

    @Override
    public void onPayCancel(PayParams payParams, String s) {

    }

    @Override
    public void onLogout(boolean b) {

    }

    @Override
    public void onUploadData(UpLoadData upLoadData, int i) {

    }
}
