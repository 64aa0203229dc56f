package com.beltato.supersdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.utils.LogUtil;

/**
 * Runs while a user is logged in (started at login with the account's regtime and timestamp,
 * stopped at logout) and keeps telling the server the user is online, once per interval.
 */
public class KPOnlineService extends Service {

    static final long INTERVAL = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            RequestHelper.requestAfterLogin(KPOnlineService.this);
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            LogUtil.d("useronline", "在线服务: regtime=" + intent.getStringExtra("regtime")
                    + " timestamp=" + intent.getStringExtra("timestamp"));
        }
        handler.removeCallbacks(report);
        handler.postDelayed(report, INTERVAL);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(report);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
