/*
 * Reads the SDK's asset config files and creates instances, by reflection, of the class names they
 * list. init() parses beltato_plugin_config.json into two maps: single components keyed by type, and
 * plugin groups whose type starts with "plugin". createComponent and getPlugins instantiate from
 * those maps, so init must run first, otherwise both return null. loadSDKConfig separately decodes
 * beltato_game_config.json into an SDKConfigData. Both readers open assets through
 * KPSuperSDKManager's context, which must already be set.
 */
package com.beltato.supersdk.manager;

import android.util.Log;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.model.PlugnConfig;
import com.beltato.supersdk.model.SDKConfigData;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.JSONHelper;
import com.beltato.supersdk.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 组件工厂
 */


public class ComponentFactory {

    private static ComponentFactory instance;
    /**
     * Maps a non-plugin type to one class name; a later entry with the same type replaces the
     * earlier one.
     */
    private Map<String, String> pluginNames = new HashMap();
    /**
     * Maps each "plugin…" type to all its class names, in file order.
     */
    private Map<String, List<String>> pluginGroups = new HashMap();

    public static ComponentFactory getInstance() {

        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    private ComponentFactory() {

    }

    /**
     * 初始化工厂
     */
    public void init() {
        loadPluginConfig();
    }

    /**
     * Always returns an object: on any failure it is the empty SDKConfigData built here, with
     * the error logged and a toast shown when a context exists.
     */
    public SDKConfigData loadSDKConfig() {
        InputStream in = null;
        HashMap<String, String> configMap = new HashMap<String, String>();
        SDKConfigData configObject = new SDKConfigData();
        try {
            in = KPSuperSDKManager.getInstance().getContext().getAssets().open("beltato_game_config.json");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String ret = new String(buffer, "UTF-8");
            // The asset text is decoded with DesUtil first, then parsed as a flat JSON object of
            // string pairs.
            ret = DesUtil.decode(ret);
            // the decoded config holds the app's keys, so only its size is logged
            LogUtil.d("", "配置文件读取");
            configMap = JSONHelper.parseObject(ret, HashMap.class);
            configObject.setConfigs(configMap);
            LogUtil.d("", "配置文件读取结果:" + (configMap != null ? configMap.size() : 0));


        } catch (JSONException e) {
            if (KPSuperSDKManager.getInstance().getContext() != null) {
                ToastUtil.showToast("assets/beltato_game_config.json 文件内容格式不正确，请检查后重试", KPSuperSDKManager.getInstance().getContext());
            }
            LogUtil.e("component", "ComponentFactory.getSDKConfigData: beltato_game_config.json 文件内容格式不正确:   " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            if (KPSuperSDKManager.getInstance().getContext() != null) {
                ToastUtil.showToast("找不到 assets/beltato_game_config.json,请检查后重试", KPSuperSDKManager.getInstance().getContext());
            }
            LogUtil.e("component", "ComponentFactory.getSDKConfigData: 找不到指定的文件kaopu_game_config.json:   " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            // A null context ends up in this branch, because getContext().getAssets() throws
            // before the open; the check stops the toast from failing as well.
            if (KPSuperSDKManager.getInstance().getContext() != null) {
                ToastUtil.showToast("assets/beltato_game_config.json 内容格式错误", KPSuperSDKManager.getInstance().getContext());
            }
            LogUtil.e("component", "assets/beltato_game_config.json 内容格式错误:   " + e.getMessage());
            e.printStackTrace();
        }

        return configObject;
    }

    /**
     * 创建一个组件
     */
    public Object createComponent(String componentName) {
        // Returns null when the type is not in pluginNames, the class cannot be found, or it
        // cannot be instantiated; the class needs an accessible no-argument constructor.
        if (containsComponent(componentName)) {
            Object component = null;
            String className = getComponentName(componentName);
            Class<?> cls = null;
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                LogUtil.e("component", "ComponentFactory.initComponent: 找不到指定的[" + className + "]" + e.getMessage());
                return component;
            }

            try {
                component = cls.newInstance();
            } catch (InstantiationException e) {
                LogUtil.e("component", "ComponentFactory.initComponent: " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtil.e("component", "ComponentFactory.initComponent: " + e.getMessage());
                e.printStackTrace();
            }
            return component;
        }
        return null;

    }


    //加载插件配置文件
    private void loadPluginConfig() {
        // Entries are added to the existing maps, so calling init twice appends every plugin class
        // to its group a second time.
        InputStream in = null;
        try {
            in = KPSuperSDKManager.getInstance().getContext().getAssets().open("beltato_plugin_config.json");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();
            String ret = new String(buffer, "UTF-8");
            ArrayList<PlugnConfig> list = (ArrayList<PlugnConfig>) JSONHelper.parseCollection(ret, ArrayList.class, PlugnConfig.class);
            if (!list.isEmpty()) {
                for (int index = 0; index < list.size(); index++) {
                    PlugnConfig config = list.get(index);
                    // Types starting with "plugin" build up a list per type, and the list is put
                    // back after each add so a newly created one is stored. Null types never take
                    // this branch.
                    if (config.getType() != null && config.getType().startsWith("plugin")) {
                        List<String> _list = pluginGroups.get(config.getType());
                        if (_list == null) {
                            _list = new LinkedList<String>();
                        }
                        _list.add(config.getPlugnName());
                        pluginGroups.put("" + config.getType(), _list);
                    } else {
                        // A null type is stored under the key "null", because it is concatenated
                        // with an empty string.
                        pluginNames.put("" + config.getType(), config.getPlugnName());
                    }
                }
            }
        } catch (JSONException e) {
            if (KPSuperSDKManager.getInstance().getContext() != null) {
                ToastUtil.showToast("assets/beltato_plugin_config.json 文件内容格式不正确，请检查后重试", KPSuperSDKManager.getInstance().getContext());
            }

            LogUtil.e("component", "ComponentFactory.loadComponentInfo: beltato_plugin_config.json 文件内容格式不正确:   " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            if (KPSuperSDKManager.getInstance().getContext() != null) {
                ToastUtil.showToast("找不到 assets/beltato_plugin_config.json,请检查后重试", KPSuperSDKManager.getInstance().getContext());
            }
            LogUtil.e("component", "ComponentFactory.loadComponentInfo: 找不到指定的文件kaopu_plugin_config.json:   " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("component", "ComponentFactory.loadComponentInfo: " + e.getMessage());
            e.printStackTrace();
        }
    }


    private boolean containsComponent(String componentName) {

        return pluginNames.containsKey(componentName);
    }


    private String getComponentName(String componentName) {
        return pluginNames.get(componentName);
    }

    /**
     * Returns null for an unknown group, otherwise a new list with a fresh instance per class
     * name. Classes that fail to load or instantiate are logged and skipped, so the list can be
     * shorter or empty. The cast to T is unchecked, so a wrong type shows up only when the caller
     * uses an element.
     */
    public <T> List<T> getPlugins(String pluginGroupsName) {
        if (!pluginGroups.containsKey(pluginGroupsName)) {
            return null;
        } else {
            List<String> list = pluginGroups.get(pluginGroupsName);
            List<T> result = new LinkedList<>();

            for (String className : list) {
                try {
                    result.add((T) Class.forName(className).newInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("beltato_error", "初始化插件[" + className + "]失败: " + e);
                    LogUtil.e("component", "ComponentFactory初始化插件[" + className + "]失败: " + e.getMessage());
                }
            }

            return result;
        }
    }
}
