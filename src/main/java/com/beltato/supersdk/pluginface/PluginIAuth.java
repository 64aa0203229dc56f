package com.beltato.supersdk.pluginface;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;

/** A plugin of group "plugin_auth": told of each auth with the game's auth callback. */
public interface PluginIAuth {
    void auth(Context context, KPAuthCallBack callBack);
}
