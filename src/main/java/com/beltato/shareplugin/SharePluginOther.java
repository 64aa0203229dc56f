/*
 * Lifecycle and task entry points that present the share plugin to the host. Apart from reporting
 * the share plugin type, the only hook with an effect is onActivityResult, which passes activity
 * results to BeltatoShareSDK so QQ share outcomes reach the stored share callback; every other hook
 * only logs.
 */
package com.beltato.shareplugin;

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

public class SharePluginOther implements PluginIOther {
    @Override
    public KPSuperConstants.KPPluginType getPluginType() {
        // This constant marks the instance as the share plugin, unlike the generic plugin whose
        // type is null.
        return KPSuperConstants.KPPluginType.KP_PLUGIN_SHARE;
    }

    /**
     * No task is handled here; the map is ignored and the listener is never called.
     */
    @Override
    public void doTask(Context context, Map<String, Object> map, KPPluginTaskListener kpPluginTaskListener) {

    }

    @Override
    public void release() {
        CLog.d("plugin_share", "release");
    }

    @Override
    public void onPause(Activity activity) {
        CLog.d("plugin_share", "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        CLog.d("plugin_share", "onResume");
    }

    @Override
    public void onRestart(Activity activity) {
        CLog.d("plugin_share", "onRestart");
    }

    @Override
    public void onStop(Activity activity) {
        CLog.d("plugin_share", "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        CLog.d("plugin_share", "onDestroy");
    }

    @Override
    public void onCreate(Activity activity) {
        CLog.d("plugin_share", "onCreate");
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        CLog.d("plugin_share", "onActivityResult");
        // QQ shares rely on this forwarding: BeltatoShareSDK hands the result to the Tencent SDK,
        // which then fires qqShareListener, and without this call no completion, error or cancel
        // would be reported.
        BeltatoShareSDK.onActivityResult(i, i1, intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        CLog.d("plugin_share", "onNewIntent");
    }

    @Override
    public void onStart(Activity activity) {
        CLog.d("plugin_share", "onStart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        CLog.d("plugin_share", "onConfigurationChanged");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        CLog.d("plugin_share", "onKeyDown");
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CLog.d("plugin_share", "onRequestPermissionsResult");
    }
}
