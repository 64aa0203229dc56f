package com.beltato.supersdk.callback;

/** Listener handed to a plugin task (KPSuperSDK.shareGame); the plugins never call it back. */
public interface KPPluginTaskListener {
}
