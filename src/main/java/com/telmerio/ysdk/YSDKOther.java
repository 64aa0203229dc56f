/*
 * Connects a host game's activity lifecycle and account queries to YSDK. Most lifecycle hooks are
 * passed to YSDKApi or to the YSDKSDK singleton inside try/catch, so a failure is printed and the
 * host keeps running. onCreate reads and caches a splash activity name from a JSON asset; a later
 * creation of that activity, once YSDKSDK already holds a context, just hands its intent to YSDK
 * and skips setup. exitGame asks for confirmation in a dialog, and account getters return empty
 * strings on the "beltato" deep channel.
 */
package com.telmerio.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.face.IOther;
import com.tencent.ysdk.api.YSDKApi;

public class YSDKOther implements IOther {
    /**
     * Cached splash class name: null means not yet read, and an empty string means the key was
     * missing, which turns the launcher check off for good.
     */
    private String splashActivity = null;

    @Override
    public void exitGame(final Activity activity, final KPExitCallBack kpExitCallBack) {
        // Dialogs must be built and shown on the UI thread, so the work is posted there and this
        // method returns before the user answers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("退出游戏");
                builder.setMessage("亲,您确定要退出游戏?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        CLog.d("exitGame", "beltato exit success....");
                        // The positive button is the only path that reports back; the negative
                        // button below just logs, so a cancel never reaches kpExitCallBack.
                        kpExitCallBack.exitSuccess();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        CLog.d("exitGame", "beltato exit concel....");
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Same dialog as above, but built on YSDKSDK's stored mContext, which must be an Activity for
     * both casts to succeed.
     */
    public void exitGame(final KPExitCallBack kpExitCallBack) {

        ((Activity) YSDKSDK.getInstance().mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) YSDKSDK.getInstance().mContext);
                builder.setTitle("退出游戏");
                builder.setMessage("亲,您确定要退出游戏?");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        CLog.d("exitGame", "beltato exit success....");
                        kpExitCallBack.exitSuccess();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        CLog.d("exitGame", "beltato exit concel....");
                    }
                });
                builder.show();
            }
        });

    }

    @Override
    public void release() {
        CLog.d("life", "release");
        // A failure in release is printed and swallowed so the caller's teardown continues.
        try {
            YSDKSDK.getInstance().release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public String getGameId() {
        // On the "beltato" deep channel an empty string is returned instead of asking YSDKSDK; the
        // two getters below follow the same rule.
        if (KPSuperSDK.getDeepChannel().equals("beltato")) {
            return "";
        }
        return YSDKSDK.getInstance().getGameId();
    }

    @Override
    public String getUserId() {
        if (KPSuperSDK.getDeepChannel().equals("beltato")) {
            return "";
        }
        return YSDKSDK.getInstance().getUserId();
    }

    @Override
    public String getSessionId() {
        if (KPSuperSDK.getDeepChannel().equals("beltato")) {
            return "";
        }
        return YSDKSDK.getInstance().getSessionId();
    }

    @Override
    public void getAddictionInfo(Context context, KPGetAddictInfoListener kpGetAddictInfoListener) {
        // Always reports age 20, synchronously on the caller's thread, without asking any service.
        int age = 20;
        kpGetAddictInfoListener.onGetAddictInfo(age);
    }

    @Override
    public void onPause(Activity activity) {
        CLog.d("life", "pause");
        try {
            YSDKApi.onPause(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume(Activity activity) {
        CLog.d("life", "resume:" + activity.getClass().getSimpleName() + "; hash" + activity.hashCode());
        try {
            YSDKApi.onResume(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        CLog.d("life", "restart");
        try {
            YSDKApi.onRestart(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop(Activity activity) {
        CLog.d("life", "stop");
        try {
            YSDKApi.onStop(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        CLog.d("life", "destroy");
        // Unlike the other lifecycle hooks, this call has no try/catch, so its exceptions reach
        // the caller.
        YSDKSDK.getInstance().onDestory(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // Read at most once per successful read: if readJson throws, the field stays null and the
        // read is retried on the next onCreate.
        if (splashActivity == null) {
            try {
                splashActivity = AssetsReader.readJson(activity, "tx_login_config.json").optString("splashActivity", "");
            } catch (Exception ex) {
            }
        }
        if (!TextUtils.isEmpty(splashActivity)) {
            final String classname = activity.getClass().getName();
            // A substring match, so a configured "Splash" matches "com.game.SplashActivity"; a
            // non-null mContext shows YSDKSDK was already created, so this launch only delivers
            // its intent.
            if (classname.contains(splashActivity) && YSDKSDK.getInstance().mContext != null) {
                Log.e("csl_inject", "检测到为Launcher:");
                YSDKApi.handleIntent(activity.getIntent());
                return;
            }
        }

        CLog.d("life", "dkp create:; hash" + activity.hashCode());
        try {
            // Reached for every activity other than a relaunched splash, including the first
            // splash launch before mContext is set.
            YSDKSDK.getInstance().create(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CLog.d("life", "activity_result(" + requestCode + "," + resultCode + ")");
        try {
            // Forwarded so YSDK can finish login or share flows that returned through an activity
            // result.
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        CLog.d("life", "新intent on_new_intent:");
        try {
            // Same handleIntent call that onCreate uses for a relaunched splash activity.
            YSDKApi.handleIntent(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart(Activity activity) {
        CLog.d("life", "onStart");
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        CLog.d("life", "onConfigurationChanged");
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Returning false leaves every key event unconsumed for the host to handle.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


}
