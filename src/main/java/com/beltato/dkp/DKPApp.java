/*
 * Application hooks that the IApp proxy calls instead of the normal lifecycle methods; each one
 * forwards to the matching Application super method, and attaching the base context may also
 * install a patch.
 */
package com.beltato.dkp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.face.IApp;
import com.beltato.supersdk.utils.LogUtil;

import java.io.InputStream;
import java.util.Properties;

public class DKPApp extends Application implements IApp {


    @Override
    public void onProxyCreate() {
        super.onCreate();
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        boolean isHotfix = false;

        try{
            Properties properties = new Properties();
            InputStream in = base.getResources().getAssets().open("KPSet.ini");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            // parseBoolean gives true only for "true" in any letter case, so HotFix=TRUE installs
            // the patch and HotFix=1 does not; a missing asset or key throws, is logged, and
            // leaves the flag false.
            isHotfix =Boolean.parseBoolean(properties.get("HotFix").toString());
        }catch (Exception e){
            LogUtil.e(e.getMessage());
        }

        if(isHotfix)
            KPSuperSDK.installDroidPatch(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
