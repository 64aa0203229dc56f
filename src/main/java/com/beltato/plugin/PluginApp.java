/*
 * Application-level hooks for a plugin, called around the host's proxy application; only attaching
 * the base context does anything, and it just writes a debug line.
 */
package com.beltato.plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.pluginface.PluginIApp;
import com.beltato.supersdk.utils.LogUtil;

public class PluginApp implements PluginIApp {

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        LogUtil.d("plugin_reyun", "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
