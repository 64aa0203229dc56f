package com.telmerio.ysdk.http;

import android.content.Context;

/**
 * Base of the request controllers: holds the context their requests and stores use.
 */
public class BaseControl {
    protected Context mContext;

    public BaseControl(Context context) {
        mContext = context;
    }
}
