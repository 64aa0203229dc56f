/*
 * Application-level hooks for the share plugin; each of the three proxy callbacks only writes a
 * debug line, the attach-context one through LogUtil and the others through CLog, and none touches
 * the share state.
 */
package com.beltato.shareplugin;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.pluginface.PluginIApp;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.LogUtil;

public class SharePluginApp implements PluginIApp {
    @Override
    public void onProxyCreate() {
        CLog.d("plugin_share", "onApplicationCreate");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        LogUtil.d("plugin_share", "onProxyAttachBaseContext");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        CLog.d("plugin_share", "onProxyConfigurationChanged");
    }
}
