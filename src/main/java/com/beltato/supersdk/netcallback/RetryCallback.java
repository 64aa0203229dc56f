/*
 * Wraps another HttpCallback so each instance retries at most once. The first non-200 status sets
 * retried, rewrites the request host with a "try" prefix and sends the same request again with
 * this object as its callback. A second failure, or any 200 reply, is passed to the wrapped
 * callback unchanged.
 */
package com.beltato.supersdk.netcallback;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*************************************************************
 * 网络请求重试回调.
 * 
 *************************************************************/
public class RetryCallback implements NetUtil.HttpCallback {

    HttpRequestModel request;

    NetUtil.HttpCallback callback;

    boolean retried = false;

    public RetryCallback(HttpRequestModel request, NetUtil.HttpCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    private String prefixHostWithTry(String url) {
        try {
            URL
                    reUrl = new URL(url);

            Pattern pattern = Pattern.compile("(\\d*\\.){3}\\d*");
            Matcher matcher = pattern.matcher(reUrl.getHost());
            if (matcher.matches()) {
                LogUtil.e("deeptotry", "是IP:" + url);
            } else {
                url = url.replace(reUrl.getHost(), "try" + reUrl.getHost());
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public void onHttpResult(int code, String result) {
        if (code != 200) {
            try {
                // The failing URL is logged DES-encoded; if encoding fails the error is only
                // printed and the retry still happens.
                LogUtil.e("deeptotry", request.getRequestType() + "网络请求失败: code:" + code + "\n" + DesUtil.encode(request.doGetUrl()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!retried) {
                retried = true;
                request.setUrl(prefixHostWithTry(request.getUrl()));
                NetUtil.doRequest(request, this);
            } else {
                callback.onHttpResult(code, result);
            }
        } else {
            callback.onHttpResult(code, result);
        }

    }

}
