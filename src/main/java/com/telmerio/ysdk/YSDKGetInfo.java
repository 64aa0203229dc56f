/*
 * Component type "4" (IGetInfo): hands the game's role data to YSDKSDK.setUserGameRole, as the
 * dkp channel's DKPGetInfo does to its SDK.
 */
package com.telmerio.ysdk;

import android.content.Context;

import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.model.UpLoadData;

public class YSDKGetInfo implements IGetInfo {

    @Override
    public void setUserGameRole(Context context, UpLoadData data, int type) {
        YSDKSDK.getInstance().setUserGameRole(context, data.getServerName(), data.getRoleName(), data.getRoleId(),
                data.getRoleLevel());
    }
}
