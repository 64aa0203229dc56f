/*
 * Authorization entry point for the share plugin; it only logs and never invokes the callback.
 */
package com.beltato.shareplugin;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.pluginface.PluginIAuth;
import com.beltato.supersdk.utils.CLog;

public class SharePluginAuth implements PluginIAuth {
    @Override
    public void auth(Context context, KPAuthCallBack kpAuthCallBack) {
        CLog.d("plugin_share", "auth");
    }
}
