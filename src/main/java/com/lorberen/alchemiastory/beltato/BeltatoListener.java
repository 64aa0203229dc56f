/*
 * Receives the Beltato SDK's login, logout and payment callbacks and forwards each to Unity as a
 * message to the "Beltato" object. One instance serves all three callback interfaces. Login success
 * sends four user fields as a JSON string. Login failure and cancel both send the same Unity
 * method with an empty argument.
 */
package com.lorberen.alchemiastory.beltato;

import android.util.Log;

import com.beltato.supersdk.callback.KPLoginCallBack;
import com.beltato.supersdk.callback.KPLogoutCallBack;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.UserInfo;
import com.unity3d.player.UnityPlayer;

public class BeltatoListener implements KPLoginCallBack, KPLogoutCallBack, KPPayCallBack {
    private static BeltatoListener INSTANCE = null;

    private BeltatoListener() {
    }

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static BeltatoListener getBeltatoListener() {
        if (null == INSTANCE) {
            synchronized (BeltatoListener.class) {
                INSTANCE = new BeltatoListener();
            }
        }
        return INSTANCE;
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        Log.d("sdk", "BeltatoListener.onLoginSuccess");
        Log.d("sdk", "BeltatoListener.UserInfo: getAppid : " + userInfo.getAppid());
        Log.d("sdk", "BeltatoListener.UserInfo: getVersion : " + userInfo.getVersion());
        Log.d("sdk", "BeltatoListener.UserInfo: getDevicetype : " + userInfo.getDevicetype());
        Log.d("sdk", "BeltatoListener.UserInfo: getOpenid : " + userInfo.getOpenid());
        Log.d("sdk", "BeltatoListener.UserInfo: getUsername : " + userInfo.getUsername());
        Log.d("sdk", "BeltatoListener.UserInfo: getVerifyurl : " + userInfo.getVerifyurl());
        // Builds the JSON by hand, escaping each value. For example, a username of a"b is sent as
        // "Username":"a\"b".
        String arg = "{\"Openid\":\"" + escapeJson(userInfo.getOpenid()) + "\", \"Username\":\"" + escapeJson(userInfo.getUsername()) + "\", \"Verifyurl\":\"" + escapeJson(userInfo.getVerifyurl()) + "\", \"Token\":\"" + escapeJson(userInfo.getToken()) + "\"}";
        UnityPlayer.UnitySendMessage("Beltato", "OnLoginSuccess", arg);
    }

    @Override
    public void onLoginFailed() {
        Log.d("sdk", "BeltatoListener.onLoginFailed");
        // Failure and cancel reach one Unity handler, so Unity cannot tell them apart.
        UnityPlayer.UnitySendMessage("Beltato", "OnLoginFailOrCancel", "");
    }

    @Override
    public void onLoginCanceled() {
        Log.d("sdk", "BeltatoListener.onLoginCanceled");
        UnityPlayer.UnitySendMessage("Beltato", "OnLoginFailOrCancel", "");
    }

    @Override
    public void onLogout(boolean hasCallLogin) {
        // Sent to Unity as the text "true" or "false".
        final String arg = String.valueOf(hasCallLogin);
        Log.d("sdk", "BeltatoListener.onLogout: " + arg);
        UnityPlayer.UnitySendMessage("Beltato", "OnLogout", arg);
    }

    @Override
    public void onPaySuccess() {
        Log.d("sdk", "BeltatoListener.onPaySuccess");
        UnityPlayer.UnitySendMessage("Beltato", "OnPaySuccess", "");
    }

    @Override
    public void onPayFailed() {
        Log.d("sdk", "BeltatoListener.onPayFailed");
        UnityPlayer.UnitySendMessage("Beltato", "OnPayFailed", "");
    }

    @Override
    public void onPayCancel() {
        Log.d("sdk", "BeltatoListener.onPayCancel");
        UnityPlayer.UnitySendMessage("Beltato", "OnPayCancel", "");
    }

    // Escapes backslashes and quotes so a value stays inside its JSON string.
    private static String escapeJson(String value) {
        // A null value becomes the text "null". Backslashes are doubled first, so the backslashes
        // added before quotes are not doubled again.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
