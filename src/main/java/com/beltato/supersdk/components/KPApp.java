/*
 * Forwards application-level proxy events (create, attach base context, configuration change) to
 * an IApp component that init() obtains from ComponentFactory. Until init() has stored a non-null
 * component, every forwarding method silently does nothing.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.face.IApp;
import com.beltato.supersdk.manager.ComponentFactory;

/**
 * 组件-App
 */
public class KPApp implements IApp {

    private static KPApp instance;
    private IApp appComponent;

    public static KPApp getInstance() {
        if (instance == null) {
            instance = new KPApp();
        }
        return instance;
    }

    public void init() {
        // The factory result is cast without a check, so whatever the factory returns for this id
        // must implement IApp or this line throws ClassCastException.
        appComponent = (IApp) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_APP);
    }

    @Override
    public void onProxyCreate() {
        if (appComponent != null) {
            appComponent.onProxyCreate();
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        if (appComponent != null) {
            appComponent.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        if (appComponent != null) {
            appComponent.onProxyConfigurationChanged(newConfig);
        }
    }

}
