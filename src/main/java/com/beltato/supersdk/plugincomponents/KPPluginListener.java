/*
 * Broadcasts account and payment events to every plugin registered under "plugin_listener". It
 * implements PluginIListener itself, so callers treat it as one listener while it relays each
 * event, with the same arguments, to each loaded plugin in list order. getInstance gives one
 * lazily created instance and init fills the list from ComponentFactory; until init runs, every
 * event is silently dropped. A plugin that throws has its stack trace printed, and the remaining
 * plugins still get the event.
 */
package com.beltato.supersdk.plugincomponents;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.pluginface.PluginIListener;

import java.util.List;

public class KPPluginListener implements PluginIListener {
    private static KPPluginListener instance;

    public static KPPluginListener getInstance(){
        if (instance == null){
            instance = new KPPluginListener();
        }
        return instance;
    }

    /**
     * Calling it again swaps in a freshly fetched list, so later events go only to that list.
     */
    public void init(){
        component = ComponentFactory.getInstance().getPlugins(KPSuperConstants.TYPE_PLUGIN_LISTENER);
    }

    private List<PluginIListener> component;

    /**
     * The same UserInfo reference reaches every plugin, so a change made by one is visible to
     * those after it.
     */
    @Override
    public void onRegistSuccess(UserInfo userInfo) {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onRegistSuccess(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onLoginSuccess(userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries no details; each plugin learns only that a login failed.
     */
    @Override
    public void onLoginFailed() {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onLoginFailed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoginCanceled() {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onLoginCanceled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same PayParams instance is passed to every plugin, so a plugin that changes it through
     * its setters changes what later plugins in the list see.
     */
    @Override
    public void onPaySuccess(PayParams payParams, String message) {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onPaySuccess(payParams, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same relay as onPaySuccess: one shared PayParams and message for all plugins, with failures
     * of one plugin not stopping the rest.
     */
    @Override
    public void onPayFailed(PayParams payParams, String message) {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onPayFailed(payParams, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same relay as onPaySuccess, for a cancelled payment.
     */
    @Override
    public void onPayCancel(PayParams payParams, String message) {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onPayCancel(payParams, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the flag on unchanged; this class does not act on its value.
     */
    @Override
    public void onLogout(boolean logout) {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onLogout(logout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * type is passed on as is; no range check happens here.
     */
    @Override
    public void onUploadData(UpLoadData upLoadData, int type) {
        if (component == null) {
            return;
        }
        for (PluginIListener plugin : component) {
            try {
                plugin.onUploadData(upLoadData,type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
