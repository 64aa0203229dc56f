/*
 * Shows and closes a floating view through an IFloatView component that init() fetches from
 * ComponentFactory; both calls do nothing until init() has stored a non-null component.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.face.IFloatView;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.utils.CheckSDKUtils;

/**
 * 组件-悬浮窗
 */
public class KPFloatView {

    private static KPFloatView instance;

    public static KPFloatView getInstance() {
        if (instance == null) {
            instance = new KPFloatView();
        }
        return instance;
    }

    private IFloatView floatViewComponent;

    public void init() {
        floatViewComponent = (IFloatView) ComponentFactory.getInstance().createComponent(KPSuperConstants.TYPE_FLOATVIEW);
    }

    public void showFloatView(Context context) {
        if (floatViewComponent != null) {
            floatViewComponent.showFloatView(context);
        }
    }

    public void closeFloatView(Context context) {
        if (floatViewComponent != null) {
            // The check key is set only when a component exists, and before the close call, so it
            // is already set even if closing throws.
            CheckSDKUtils.setSuperCheckEnable("kpsuper_closeFloatView");
            floatViewComponent.closeFloatView(context);
        }
    }
}
