/*
 * Forwards exit, release, the id getters, activity lifecycle events, key events, permission
 * results and the anti-addiction query to an IOther component that init() obtains from
 * ComponentFactory. Each method checks the component first. Before init(), or with a null
 * component, the void calls do nothing, the getters return null and onKeyDown returns false. The
 * only work done without a component is release() calling ReYunUtil.exitSdk and onCreate writing
 * its log line.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.face.IOther;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.ReYunUtil;

/**
 * 功能-其他
 */
public class OtherComponent {

    private static OtherComponent instance;
    private IOther otherComponent;

    public static OtherComponent getInstance() {
        if (instance == null) {
            instance = new OtherComponent();
        }
        return instance;
    }

    public void init() {
        otherComponent = (IOther) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_OTHER);
    }

    public void exitGame(Activity activity, KPExitCallBack back) {
        if (otherComponent != null) {
            // exitGame sets the same kpsuper_release check key that release() uses.
            CheckSDKUtils.setSuperCheckEnable("kpsuper_release");
            otherComponent.exitGame(activity, back);
        }
    }

    public void release() {
        // exitSdk runs first and whether or not a component exists, so it also happens before
        // init().
        ReYunUtil.exitSdk();
        if (otherComponent != null) {
            CheckSDKUtils.setSuperCheckEnable("kpsuper_release");
            otherComponent.release();
        }
    }

    public String getGameId() {
        // Returns null rather than throwing when no component exists, and the same holds for
        // getUserId and getSessionId, so callers must handle null.
        return otherComponent == null ? null : otherComponent.getGameId();
    }

    public String getUserId() {
        return otherComponent == null ? null : otherComponent.getUserId();
    }

    public String getSessionId() {
        return otherComponent == null ? null : otherComponent.getSessionId();
    }

    public void onCreate(Activity activity) {
        // The log line is written on every call, even when there is nothing to forward to.
        LogUtil.d("superlife", "create");
        if (otherComponent != null) {
            otherComponent.onCreate(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (otherComponent != null) {
            otherComponent.onNewIntent(intent);
        }
    }

    public void onStart(Activity activity) {
        if (otherComponent != null) {
            otherComponent.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        if (otherComponent != null) {
            otherComponent.onPause(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (otherComponent != null) {
            otherComponent.onRestart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (otherComponent != null) {
            otherComponent.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (otherComponent != null) {
            otherComponent.onDestroy(activity);
        }
    }

    public void onResume(Activity activity) {
        if (otherComponent != null) {
            otherComponent.onResume(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (otherComponent != null) {
            otherComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (otherComponent != null) {
            otherComponent.onConfigurationChanged(newConfig);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits: without a component the key event is reported as not handled and nothing
        // is consulted.
        return otherComponent != null && otherComponent.onKeyDown(keyCode, event);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (otherComponent != null) {
            otherComponent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void getAddictionInfo(Context context, KPGetAddictInfoListener callBack) {
        if (otherComponent != null) {
            // Without a component the listener is never called, so a caller waiting on it gets no
            // result at all.
            otherComponent.getAddictionInfo(context, callBack);
        }
    }
}
