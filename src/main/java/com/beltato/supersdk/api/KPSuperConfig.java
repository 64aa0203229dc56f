package com.beltato.supersdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The SDK's extra parameters as the server last sent them, kept between runs. */
public class KPSuperConfig {

    private static KPSuperConfig instance;

    public static KPSuperConfig getKPSuperConfig() {
        if (instance == null) {
            instance = new KPSuperConfig();
        }
        return instance;
    }

    private KPSuperConfig() {
    }

    /** Replaces the stored parameters with the server's map. */
    public void setConfigMap(Context context, HashMap<String, String> configMap) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("kp_super_config", Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> e : configMap.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.apply();
    }
}
