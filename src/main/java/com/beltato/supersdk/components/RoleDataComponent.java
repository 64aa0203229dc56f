/*
 * Takes role data from the game, passes it to the IGetInfo component and also uploads it through
 * RequestHelper for two type values. The two stages sit in separate try blocks, so an exception in
 * the component's collection does not stop the upload, and no exception from either stage reaches
 * the caller.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.utils.CheckSDKUtils;

/**
 * 组件-用户数据采集
 */
public class RoleDataComponent {

    private static RoleDataComponent instance;

    public static RoleDataComponent getInstance() {
        if (instance == null) {
            instance = new RoleDataComponent();
        }
        return instance;
    }

    private IGetInfo getInfoComponent;

    public void init() {
        getInfoComponent = (IGetInfo) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_GET_INFO);
    }

    public void setUserGameRole(Context context, UpLoadData params, int type) {
        LogUtil.d("setUserGameRole", "cp传入上报数据 类型：" + type);
        // The flag is true when the call must be abandoned: no component from init() or null
        // params.
        boolean validity = getInfoComponent == null || params == null;
        if (validity) {
            LogUtil.e("setUserGameRole", "角色数据采集，出现条件不符合采集要求采集取消");
            return;
        }
        LogUtil.d("setUserGameRole", "传入参数UpLoadData:" + params.toString());

        CheckSDKUtils.setSuperCheckEnable("kpsuper_setUserGameRole");

        //子渠道 数据收集
        try {
            //子渠道数据收集
            getInfoComponent.setUserGameRole(context, params, type);
            LogUtil.d("setUserGameRole", "子渠道数据收集正常结束！");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("setUserGameRole", "子渠道数据收集出现异常：" + e.getMessage());
        }

        //上报靠谱数据
        try {
            //开始游戏 角色名和角色ID都不为本地空  才上报其靠谱数据
            if (type == 6
                    && !TextUtils.isEmpty(params.getRoleName())
                    && !TextUtils.isEmpty(params.getRoleId())) {
                // Type 6 uploads only when both role name and role id are non-empty by
                // TextUtils.isEmpty (null or zero length); an empty role id, for example, skips
                // the upload without any log.
                RequestHelper.uploadRoleData(context, params);
                LogUtil.d("setUserGameRole", "开始游戏，靠谱数据上报请求已发出！");
            }
            //角色创建
            if (type == 1) {
                // Type 1 uploads with no field check; every other type value goes only to the
                // component.
                RequestHelper.uploadRoleData(context, params);
                LogUtil.d("setUserGameRole", "创建角色，靠谱数据上报请求已发出！");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("setUserGameRole", "靠谱数据上报出现异常:" + e.getMessage());
        }

    }

}
