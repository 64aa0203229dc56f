/*
 * Starts a version-update check: updateVersion first stores the caller's callback in the
 * UpdateVersionHolder singleton, then asks RequestHelper to send the request, so the callback is
 * in place before any reply arrives. Any exception from either step is caught and only logged, so
 * the caller gets no direct failure signal.
 */
package com.beltato.supersdk.manager;

import android.content.Context;

import com.beltato.supersdk.callback.UpdataVersionCallBack;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.utils.LogUtil;

/**
 * 进行升级
 */
public class VersionUpdater {

    // 单例
    private static VersionUpdater instance = null;
    public static VersionUpdater getInstance(){
        if(instance == null){
            instance = new VersionUpdater();
        }
        return instance;
    }

    /**
     * 构造函数
     * */
    private VersionUpdater(){
    }


    /**
     * 发送升级请求
     * */
    public void updateVersion(Context context, UpdataVersionCallBack versionCallBack){
        try{
            UpdateVersionHolder holder = UpdateVersionHolder.getInstance();
            holder.setUpdateCallBack(versionCallBack);
            RequestHelper.requestUpdate(context);
        }catch (Exception e){
            LogUtil.out("KPSuperSDK 调用升级接口出错   " +e.getMessage());
        }
    }


}
