package com.beltato.supersdk.face;

import android.content.Context;
import android.content.res.Configuration;

/** Component type "7": the channel's share of the host Application's start. */
public interface IApp {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
