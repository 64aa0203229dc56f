package com.beltato.supersdk.face;

import android.content.Context;

import com.beltato.supersdk.model.UpLoadData;

/** Component type "4": the channel's collection of the game's role data. */
public interface IGetInfo {
    void setUserGameRole(Context context, UpLoadData data, int type);
}
