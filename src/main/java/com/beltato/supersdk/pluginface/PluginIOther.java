/*
 * Contract for general-purpose plugins. Most methods mirror Activity lifecycle and input
 * callbacks. getPluginType identifies the plugin, doTask runs work from a parameter map and
 * answers through the listener, and release ends it.
 */
package com.beltato.supersdk.pluginface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPPluginTaskListener;

import java.util.Map;

/** A plugin of group "plugin_other": the activity's lifecycle and typed tasks. */
public interface PluginIOther {
    KPSuperConstants.KPPluginType getPluginType();

    void doTask(Context context, Map<String, Object> params, KPPluginTaskListener listener);

    void release();

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Unlike the lifecycle methods above, this gets no Activity, only the delivered intent.
     */
    void onNewIntent(Intent intent);

    /**
     * Takes the same three arguments as Activity.onActivityResult, so a host can forward its own
     * call unchanged.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Returns a boolean like Activity.onKeyDown, so the host can use the plugin's answer as its
     * own.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
