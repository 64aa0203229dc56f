package com.beltato.supersdk.pluginface;

import android.content.Context;
import android.content.res.Configuration;

/** A plugin of group "plugin_app": the host Application's start. */
public interface PluginIApp {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
