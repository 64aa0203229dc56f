/*
 * Posts deep-info parameters to the address stored under key "303" and returns parserJson of the
 * reply. A static map, shared by all instances and keyed by openid, records whether the next
 * attempt should swap the URL's host for a fallback host. switchFailUrl sets that flag and
 * sendRequest consumes it, so a swap applies to one attempt only.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.telmerio.ysdk.CLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 提交深度信息请求类
 */

public class DeepParamsRequest extends BaseRequestSuper<String> {
    private final static String TAG = "request";
    /**
     * Static, so flags outlive the instance that set them. True means swap on the next send; false
     * means the swap was already used.
     */
    private static HashMap<String, Boolean> urlSwitcher = new HashMap<String, Boolean>();
    private String urlKey = "303";
    private String nowKey = null;

    public DeepParamsRequest(Context context, String key) {
        super(context);
        nowKey = key;
    }

    public static void switchFailUrl(String orderid) {
        CLog.d(TAG, "修改下次请求地址:" + orderid);
        // Existing keys are left as they are. For example, a first failure stores true; the next
        // send swaps and stores false; a second failure finds the key and keeps false, so the
        // third send uses the normal host again.
        if (!urlSwitcher.containsKey(orderid)) {
            urlSwitcher.put(orderid, true);
        }
    }

    @Override
    public String setData(Object object) throws BaseException {
        super.setData(object);
        List<NameValuePair> otherParams = (List<NameValuePair>) object;
        // The caller's pairs are appended after whatever the base setData placed in params.
        params.addAll(otherParams);
        return sendRequest();
    }

    @Override
    public String sendRequest() throws BaseException {
        super.sendRequest();
        //准备好url
        NetAddressUriSetting setting = NetAddressUriSetting.getInstance(mContext);
        String url = setting.loadKey(urlKey);
        if (TextUtils.isEmpty(url)) {

        }

        if (nowKey != null) {
            boolean need_change = false;
            // An openid with no entry means no swap.
            if (urlSwitcher.containsKey(nowKey)) {
                need_change = urlSwitcher.get(nowKey);
            }
            CLog.d(TAG, "判断是否需要修改url:" + nowKey + "->" + need_change);
            if (need_change) {
                try {
                    // The host is replaced as plain text with String.replace, so the scheme, port
                    // and path stay. A malformed URL keeps the original address.
                    URL my_url = new URL(url);
                    CLog.d(TAG, "原域名:" + my_url.getHost());
                    url = url.replace(my_url.getHost(), "fallback.example");
                    CLog.d(TAG, "新域名:" + url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The flag is consumed even when the URL could not be parsed.
                urlSwitcher.put(nowKey, false);
            }
        }
        CLog.d("test_pay", "接口号:" + urlKey + "---->" + url);
        LogUtil.d("csl_deep", "url:" + url);
        String result = HttpToolkit.getInstance().doPost(url, params);
        if (!TextUtils.isEmpty(result)) {
            // HttpToolkit reports a timeout as the literal "timeout", which becomes a
            // BaseException with a user-facing message. Every other result, empty included, goes
            // to parserJson.
            if (result.equals("timeout")) {
                throw new BaseException("您的网络不稳定，请确认网络环境后再尝试");
            }
        }
        return parserJson(result);
    }
}
