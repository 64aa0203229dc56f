/*
 * Sends one log upload. setData appends the caller's name-value pairs to the inherited params and
 * then calls sendRequest. sendRequest reads the address stored under urlKey, posts the params, and
 * hands the response text to parserJson. A response of exactly "timeout" is not parsed; it becomes
 * a BaseException that carries a network message.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.telmerio.ysdk.CLog;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 上报日志请求类: posts the log fields, with the device fields, to the log collection address
 * (key 131, as the pay SDK's log upload).
 */
public class LogRequest extends BaseRequestSuper<String> {
    private String urlKey = "131";

    public LogRequest(Context context) {
        super(context);
    }

    @Override
    public String setData(Object object) throws BaseException {
        super.setData(object);
        // The cast is unchecked: object must be a List of NameValuePair, or the pairs fail when
        // they are used.
        List<NameValuePair> otherParams = (List<NameValuePair>) object;
        params.addAll(otherParams);
        return sendRequest();
    }

    @Override
    public String sendRequest() throws BaseException {
        super.sendRequest();
        String url = NetAddressUriSetting.getInstance(mContext).loadKey(urlKey);
        CLog.d("uploadLog", "接口号:" + urlKey + "---->" + url);
        String result = HttpToolkit.getInstance().doPost(url, params);
        if (!TextUtils.isEmpty(result) && result.equals("timeout")) {
            throw new BaseException("您的网络不稳定，请确认网络环境后再尝试");
        }
        return parserJson(result);
    }
}
