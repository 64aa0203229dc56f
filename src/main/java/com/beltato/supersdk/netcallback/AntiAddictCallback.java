/*
 * Abstract handler for the anti-addiction parameter response. On success it decodes the data,
 * reads two values from fixed keys and passes them to onParamsLoaded. It also keeps them in static
 * fields shared by all instances.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import org.json.JSONObject;

public abstract class AntiAddictCallback implements NetUtil.HttpCallback {
    Context       mContext;
    /**
     * Holds the last values read from a successful response. They are reset to empty strings at
     * the start of each code-1 parse and stay "" if parsing then fails.
     */
    public static String loginNotice = null;
    public static String payNotice   = null;
    // 防沉迷参数请求回调
    public AntiAddictCallback(Context context) {
        mContext = context;
    }
    @Override
    public void onHttpResult(int code, String json) {
        if (code != 200) {
            LogUtil.e("anti", code + "请求失败:" + json);
        } else {
            LogUtil.e("anti", "获取superSDK参数返回:" + json);
            try {
                Gson gson = new Gson();
                ResultWrapper wrapper = gson.fromJson(json,
                        ResultWrapper.class);
                if (!CheckUtil.checkCode(wrapper, mContext)) {
                    return;
                }
                if (!ResultHelper.checkResult(wrapper, mContext)) {
                    return;
                }
                if (wrapper.getCode() == 1) {
                    loginNotice = "";
                    payNotice = "";
                    CLog.d("anti", "参数列表:" + wrapper.getData());
                    // With no data, "{}" is parsed instead, so both values come out as empty
                    // strings rather than null.
                    String t = "{}";
                    if (wrapper.getData() != null) {
                        t = DesUtil.decode(wrapper.getData().toString());
                    }
                    JSONObject jObject = new JSONObject(t);
                    String loginText = "";
                    String payText = "";
                    if(jObject.has("1002005")) {
                        // Appending "" turns any JSON value, such as a number, into its string
                        // form.
                        loginText = jObject.get("1002005") + "";
                    }
                    if(jObject.has("1002006")) {
                        payText = jObject.get("1002006") + "";
                    }
                    loginNotice = loginText;
                    payNotice = payText;
                    // Called only for HTTP 200 with code 1 and data that parses; in every other
                    // case subclasses get no call.
                    onParamsLoaded(loginText, payText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onParamsLoaded(String loginNotice, String payNotice);

}
