/*
 * Posts order parameters to the address stored under key "311" and returns parserJson of the
 * reply. If no address is configured, it uses a built-in default. A static map keyed by order id,
 * shared with switchFailUrl, decides whether this attempt swaps the URL's host for a fallback
 * host. Each flag is consumed by the send that uses it.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.telmerio.ysdk.CLog;
import com.beltato.supersdk.model.params.PayParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 提交订单号请求类
 */

public class UploadOrderRequest extends BaseRequest<String> {
    private final static String TAG = "request";
    /**
     * Static, so a flag set by one control is seen by the next request for the same order id. True
     * means swap once; false means the swap was used.
     */
    private static HashMap<String, Boolean> urlSwitcher = new HashMap<String, Boolean>();
    //需要获取的Url的Key
    private String urlKey = "311";
    private PayParams payInfo = null;

    public UploadOrderRequest(Context context, PayParams payParams) {
        super(context);
        payInfo = payParams;
    }

    public static void switchFailUrl(String orderid) {
        CLog.d(TAG, "修改下次订单请求url:" + orderid);
        // Only the first failure for an order sets the flag. For example: fail stores true, the
        // next send swaps and stores false, and a later fail leaves it false.
        if (!urlSwitcher.containsKey(orderid)) {
            urlSwitcher.put(orderid, true);
        }
    }

    @Override
    public String setData(Object object) throws BaseException {
        super.setData(object);
        List<NameValuePair> otherParams = (List<NameValuePair>) object;
        // The caller's pairs are appended after whatever the base setData put into params.
        params.addAll(otherParams);
        return sendRequest();
    }

    @Override
    public String sendRequest() throws BaseException {
        super.sendRequest();
        Log.d("csl_uploadOrder", "进入:sendRequest");
        //准备好url
        NetAddressUriSetting setting = NetAddressUriSetting.getInstance(mContext);
        String url = setting.loadKey(urlKey);
        // An empty or missing config value falls back to the hard-coded default address.
        if (TextUtils.isEmpty(url)) {
            //未配置时使用默认地址
            url = "http://203.0.113.10:8088/api/TencentPay";
        }
        // Without payInfo there is no key, so no swap is checked.
        if (payInfo != null) {
            boolean need_change = false;
            if (urlSwitcher.containsKey(payInfo.getOrderid())) {
                need_change = urlSwitcher.get(payInfo.getOrderid());
            }
            CLog.d(TAG, "判断是否需要修改url:" + payInfo.getOrderid() + "->" + need_change);
            if (need_change) {
                try {
                    // Only the host text is replaced, so the scheme, port and path stay. A
                    // malformed URL keeps the original address.
                    URL my_url = new URL(url);
                    CLog.d(TAG, "原域名:" + my_url.getHost());
                    url = url.replace(my_url.getHost(), "fallback.example");
                    CLog.d(TAG, "新域名:" + url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // The flag is consumed even if the URL could not be parsed.
                urlSwitcher.put(payInfo.getOrderid(), false);
            }
        }
        Log.e("csl_ysdk", "接口号:" + urlKey + "---->" + url);
        CLog.d("test_pay", "接口号:" + urlKey + "---->" + url);
        Log.d("csl_request", "url:" + url);
        LogUtil.d("csl_request", "url:" + url);
        String result = HttpToolkit.getInstance().doPost(url, params);
        if (!TextUtils.isEmpty(result)) {
            // A "timeout" result from HttpToolkit becomes a BaseException with a user-facing
            // message.
            if (result.equals("timeout")) {
                throw new BaseException("您的网络不稳定，请确认网络环境后再尝试");
            }
        }
        // Every other result, empty included, is passed to parserJson.
        return parserJson(result);
    }
}
