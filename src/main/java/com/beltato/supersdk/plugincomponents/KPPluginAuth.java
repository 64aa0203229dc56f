/*
 * Forwards an auth request to every plugin registered under "plugin_auth", through one lazily
 * created instance whose list is loaded by init. Until init runs, auth returns at once and this
 * class never touches the callback.
 */
package com.beltato.supersdk.plugincomponents;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.pluginface.PluginIAuth;

import java.util.List;

public class KPPluginAuth {

    private static KPPluginAuth instance;

    public static KPPluginAuth getInstance() {
        if (instance == null) {
            instance = new KPPluginAuth();
        }
        return instance;
    }

    public void init() {
        authComponent = ComponentFactory.getInstance().getPlugins(KPSuperConstants.TYPE_PLUGIN_AUTH);
    }

    private List<PluginIAuth> authComponent;

    public void auth(Context context, KPAuthCallBack callBack) {
        if (authComponent == null) {
            return;
        }

        // Every plugin gets the same context and callback object, in list order; an exception from
        // one is printed and the rest still run.
        for (PluginIAuth authIml : authComponent) {
            try {
                authIml.auth(context, callBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
