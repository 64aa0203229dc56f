package com.beltato.supersdk.model;

/** One entry of assets/beltato_plugin_config.json: a component type ("1".."7") or a plugin group ("plugin_*") and the class to create for it. */
public class PlugnConfig {

    private String type;
    private String plugnName;

    public String getType() {
        return type;
    }

    public String getPlugnName() {
        return plugnName;
    }
}
