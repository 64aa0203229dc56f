/*
 * Component type "4" (IGetInfo): hands the game's role data to DKPSDK.setUserGameRole, which
 * reports the server name, role name, role id and level to BeltatoMainPay.
 */
package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.model.UpLoadData;

public class DKPGetInfo implements IGetInfo {

    @Override
    public void setUserGameRole(Context context, UpLoadData data, int type) {
        DKPSDK.getInstance().setUserGameRole(context, data.getServerName(), data.getRoleName(), data.getRoleId(),
                data.getRoleLevel());
    }
}
