/*
 * Relays activity lifecycle, result, permission and key events, plus typed tasks, to every plugin
 * registered under "plugin_other". getInstance gives one lazily created instance and init loads
 * the list from ComponentFactory; each relay walks the list in order, prints the stack trace of
 * any plugin that throws and carries on with the next. Until init has run, or if the factory
 * returns null, every relay does nothing and onKeyDown returns false. doPluginTask is the one
 * selective call: it runs doTask only on plugins whose getPluginType equals the requested type.
 */
package com.beltato.supersdk.plugincomponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.pluginface.PluginIOther;

import java.util.List;
import java.util.Map;

public class KPPluginOther {

    public static KPPluginOther getInstance() {
        if (instance == null) {
            instance = new KPPluginOther();
        }
        return instance;
    }

    private static KPPluginOther instance;

    /**
     * Replaces the list; release does not clear it, so relays still reach the same plugins after
     * release.
     */
    public void init() {
        otherComponent = ComponentFactory.getInstance().getPlugins(KPSuperConstants.TYPE_PLUGIN_OTHER);
    }

    private List<PluginIOther> otherComponent;

    /**
     * Calls release on each plugin but keeps the list itself, so later relays still reach them.
     */
    public void release() {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the same activity to every plugin in list order, so a plugin later in the list sees
     * any state an earlier one set on it.
     */
    public void onCreate(Activity activity) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onCreate(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same Intent reference reaches every plugin.
     */
    public void onNewIntent(Intent intent) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onNewIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStart(Activity activity) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onStart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onPause(Activity activity) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onRestart(Activity activity) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onRestart(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStop(Activity activity) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onStop(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onDestroy(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onResume(Activity activity) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three values go unchanged to every plugin; none filters by requestCode, so each plugin
     * must ignore codes it did not issue.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every plugin receives the same Configuration object.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onConfigurationChanged(newConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every plugin gets the key event, but their results are discarded and this method returns
     * false on every path, so callers never see the event as consumed here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (otherComponent == null) {
            return false;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onKeyDown(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The arrays are shared by reference across plugins, so a plugin that writes into them changes
     * what the next one reads.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            try {
                pluginIOther.onRequestPermissionsResult(requestCode, permissions, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a non-null type, each plugin whose getPluginType equals it runs doTask with the same
     * context, params map and listener, so two matching plugins both run; if none match, this
     * method never calls the listener.
     */
    public void doPluginTask(KPSuperConstants.KPPluginType type, Context context, Map<String, Object> params, KPPluginTaskListener listener) {
        if (otherComponent == null) {
            return;
        }
        for (PluginIOther pluginIOther : otherComponent) {
            // The null check sits inside the loop, so a null type skips every plugin and the
            // method ends without running any task.
            if (type != null) {
                try {
                    // equals is called on the requested type, so a plugin whose getPluginType
                    // returns null just does not match; an exception from getPluginType is caught
                    // like one from doTask.
                    if (type.equals(pluginIOther.getPluginType())) {
                        pluginIOther.doTask(context, params, listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
