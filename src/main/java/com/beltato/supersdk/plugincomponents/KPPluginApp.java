/*
 * Fans application lifecycle calls out to every plugin registered under "plugin_app". getInstance
 * returns one lazily created instance, init loads the plugin list from ComponentFactory, and each
 * proxy method walks that list in order with the same argument. Before init, or if the factory
 * returns null, every method does nothing.
 */
package com.beltato.supersdk.plugincomponents;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.pluginface.PluginIApp;
import com.beltato.supersdk.utils.LogUtil;

import java.util.List;

public class KPPluginApp implements PluginIApp {
    private static KPPluginApp instance;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static KPPluginApp getInstance() {
        if (instance == null) {
            instance = new KPPluginApp();
        }
        return instance;
    }

    /**
     * Replaces the whole list on each call; it must run before the proxy methods for them to reach
     * any plugin.
     */
    public void init() {
        appPlugins = ComponentFactory.getInstance().getPlugins(KPSuperConstants.TYPE_PLUGIN_APP);
    }

    private List<PluginIApp> appPlugins;

    @Override
    public void onProxyCreate() {
        if (appPlugins == null) {
            return;
        }
        for (PluginIApp application : appPlugins) {
            try {
                application.onProxyCreate();
            } catch (Exception e) {
                // Only the message is logged, not the stack trace, and the loop goes on so the
                // remaining plugins still get the call.
                LogUtil.e("执行插件出错" + ":" + e.getMessage());
            }
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        if (appPlugins == null) {
            return;
        }
        for (PluginIApp application : appPlugins) {
            try {
                application.onProxyAttachBaseContext(base);
            } catch (Exception e) {
                LogUtil.e("执行插件出错" + ":" + e.getMessage());
            }
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        if (appPlugins == null) {
            return;
        }
        for (PluginIApp application : appPlugins) {
            try {
                application.onProxyConfigurationChanged(newConfig);
            } catch (Exception e) {
                LogUtil.e("执行插件出错" + ":" + e.getMessage());
            }
        }
    }
}
