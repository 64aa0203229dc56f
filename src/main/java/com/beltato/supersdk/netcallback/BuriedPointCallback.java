/*
 * Response handler for tracking-point requests that only logs the result; a non-200 response also
 * goes to onfailure, which does nothing.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;

/**
 * 埋点请求回调
 */
public class BuriedPointCallback implements NetUtil.HttpCallback {
    private Context mContext = null;

    public BuriedPointCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onHttpResult(int code, String json) {
        if (code != 200) {
            LogUtil.d("buried", code + "请求失败接口返回:" + json);
            onfailure(json);
        } else {
            LogUtil.d("buried", "请求成功接口返回:" + json);
        }
    }

    public void onfailure(Object obj) {
    }
}
