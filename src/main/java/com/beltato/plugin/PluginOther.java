/*
 * Activity-lifecycle and task entry points for a plugin, called by the host as its activity moves
 * through create, start, resume, pause, stop and destroy. Each lifecycle hook only writes a debug
 * line under one shared tag, so nothing is kept between calls and no call order matters.
 */
package com.beltato.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.pluginface.PluginIOther;
import com.beltato.supersdk.utils.CLog;

import java.util.Map;

public class PluginOther implements PluginIOther {
    /**
     * Reports no plugin type: the result is always null, so any caller reading it must tolerate a
     * null type.
     */
    @Override
    public KPSuperConstants.KPPluginType getPluginType() {
        return null;
    }

    /**
     * Ignores the context and the task map, and never calls the listener back.
     */
    @Override
    public void doTask(Context context, Map<String, Object> map, KPPluginTaskListener kpPluginTaskListener) {

    }

    @Override
    public void release() {
        CLog.d("plugin_reyun","release");
    }

    @Override
    public void onPause(Activity activity) {
        CLog.d("plugin_reyun","onPause");
    }

    @Override
    public void onResume(Activity activity) {
        CLog.d("plugin_reyun","onResume");
    }

    @Override
    public void onRestart(Activity activity) {
        CLog.d("plugin_reyun","onRestart");

    }

    @Override
    public void onStop(Activity activity) {
        CLog.d("plugin_reyun","onStop");

    }

    @Override
    public void onDestroy(Activity activity) {
        CLog.d("plugin_reyun","onDestroy");

    }

    @Override
    public void onCreate(Activity activity) {
        CLog.d("plugin_reyun","onCreate");

    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        CLog.d("plugin_reyun","onActivityResult");
    }

    @Override
    public void onNewIntent(Intent intent) {
        CLog.d("plugin_reyun","onNewIntent");

    }

    @Override
    public void onStart(Activity activity) {
        CLog.d("plugin_reyun","onStart");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CLog.d("plugin_reyun","onConfigurationChanged");

    }

    /**
     * Always returns false after logging, so this plugin never claims a key press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CLog.d("plugin_reyun","onKeyDown");

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CLog.d("plugin_reyun","onRequestPermissionsResult");

    }

}
