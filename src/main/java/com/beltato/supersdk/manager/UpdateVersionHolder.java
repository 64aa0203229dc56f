/*
 * Keeps a single UpdataVersionCallBack in a lazily created singleton, so one part of the SDK can
 * register the update callback and another can fetch it later; getUpdateCallBack returns null
 * until one is set.
 */
package com.beltato.supersdk.manager;

import com.beltato.supersdk.callback.UpdataVersionCallBack;

public class UpdateVersionHolder {

    private UpdataVersionCallBack updateCallBack;
    private static UpdateVersionHolder instance = null;

    public static UpdateVersionHolder getInstance() {
        if (instance == null) {
            instance = new UpdateVersionHolder();
        }
        return instance;
    }

    private UpdateVersionHolder() {
    }

    public UpdataVersionCallBack getUpdateCallBack() {
        return updateCallBack;
    }

    public void setUpdateCallBack(UpdataVersionCallBack updateCallBack) {
        this.updateCallBack = updateCallBack;
    }
}
