/*
 * Implements the remaining IOther hooks: exit, release and the addiction query go to DKPSDK,
 * create, resume and configuration changes are forwarded into BeltatoMainPay, and the float view is
 * shown on resume and closed on pause. Most other lifecycle callbacks only log, and the three id
 * getters depend solely on the deep channel name.
 */
package com.beltato.dkp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.zalrezo.pay.main.BeltatoMainPay;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.components.KPFloatView;
import com.beltato.supersdk.face.IOther;

public class DKPOther implements IOther {

    @Override
    public void exitGame(Activity activity, KPExitCallBack exitCallBack) {
        DKPSDK.getInstance().exit(activity, exitCallBack);
    }

    @Override
    public void release() {
        DKPSDK.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public String getGameId() {
        // Yields null when the deep channel is exactly "beltato" and an empty string for any other
        // channel; getUserId and getSessionId follow the same rule, so none of them returns a real
        // id.
        return KPSuperSDK.getDeepChannel().equals("beltato")? null:"";
    }

    @Override
    public String getUserId() {
        return KPSuperSDK.getDeepChannel().equals("beltato")? null:"";
    }

    @Override
    public String getSessionId() {
        return KPSuperSDK.getDeepChannel().equals("beltato")? null:"";
    }


    @Override
    public void getAddictionInfo(Context mContext, KPGetAddictInfoListener getAddictInfoListener) {
        // The context argument is ignored; DKPSDK reports -1 if reading the age fails, and makes
        // no call at all for a null listener.
        DKPSDK.getInstance().getAddictInfo(getAddictInfoListener);
    }

    @Override
    public void onCreate(Activity activity) {
        CLog.d("dkplife","oncreate");
        LogUtil.i("DKPOther.onCreate>>>>>>>>>>>>>>>>>>>>>>");
        // DKPSDK keeps this activity in its mContext field before passing it to
        // BeltatoMainPay.onCreate.
        DKPSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.i("DKPOther.onResume>>>>>>>>>>>>>>>>>>>>>>");
        CLog.d("dkp_life","onResume");
        // Paired with closeFloatView in onPause, so each resume shows the float view and each
        // pause closes it again.
        KPFloatView.getInstance().showFloatView(activity);
        BeltatoMainPay.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.i("DKPOther.onPause>>>>>>>>>>>>>>>>>>>>>>");
        KPFloatView.getInstance().closeFloatView(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.i("DKPOther.onStop>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.i("DKPOther.onDestory>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.i("DKPOther.onRestart>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("DKPOther.onActivityResult>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.i("DKPOther.onNewIntent>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.i("DKPOther.onStart>>>>>>>>>>>>>>>>>>>>>>");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BeltatoMainPay.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unconsumed, for the host activity to handle.
        return false;
    }
}
