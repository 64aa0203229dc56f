package com.beltato.supersdk.face;

import android.content.Context;

/** Component type "5": the channel's float window. */
public interface IFloatView {
    void showFloatView(Context context);

    void closeFloatView(Context context);
}
