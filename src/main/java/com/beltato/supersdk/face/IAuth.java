package com.beltato.supersdk.face;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;

/** Component type "1": the channel's own auth, run after the super auth. */
public interface IAuth {
    void auth(Context context, KPAuthCallBack callBack);
}
