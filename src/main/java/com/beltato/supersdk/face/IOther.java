/*
 * The remaining channel contract: besides exit, id lookups and the age query, it mirrors the host
 * Activity's lifecycle and system callbacks, each taking the same arguments as the Activity method
 * of that name.
 */
package com.beltato.supersdk.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;

/** Component type "6": exit, ids, anti-addiction info and the activity's lifecycle. */
public interface IOther {
    void exitGame(Activity activity, KPExitCallBack exitCallBack);

    void release();

    String getGameId();

    String getUserId();

    String getSessionId();

    void getAddictionInfo(Context context, KPGetAddictInfoListener listener);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * Returns a boolean like Activity.onKeyDown, so an implementation can report whether it
     * consumed the key.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
