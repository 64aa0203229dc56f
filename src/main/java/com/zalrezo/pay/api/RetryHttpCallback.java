/*
 * Wraps another HttpCallback so that one failed request is retried once against a try-prefixed
 * host. After that, any result, good or bad, goes to the wrapped callback. The same instance is
 * passed to NetUtil.doRequest again, so the retried flag carries across both attempts.
 */
package com.zalrezo.pay.api;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 当主接口请求失败, 就会访问下try接口, 只尝试一次, try接口失败就不再尝试了
 * 
 */
public class RetryHttpCallback implements NetUtil.HttpCallback {
	HttpRequestModel request;
	NetUtil.HttpCallback callback;
	boolean retried = false;

	public RetryHttpCallback(HttpRequestModel request, NetUtil.HttpCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	private String urlToTryUrl(String oldUrl) {
		String newUrl = oldUrl;
		try {
			URL url = new URL(newUrl);
			Pattern pattern = Pattern.compile("(\\d*\\.){3}\\d*");
			Matcher matcher = pattern.matcher(url.getHost());
			if (matcher.matches()) {//如果是IP地址则不拼接try字段
				return newUrl;
			} else {// 不是IP则拼接try字段
				newUrl = newUrl.replace(url.getHost(), "try" + url.getHost());
				return newUrl;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return newUrl;
		}
	
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {
		if (respCode != 200) {
			try {

				LogUtil.e("deeptotry", request.getRequestType() + "网络请求失败: "
						+ "code:" + respCode
						+ "\n" + DesUtil.encode(request.doGetUrl()));
			} catch (Exception e) {

				e.printStackTrace();
			}
			if (!retried) {
				// The flag is set before re-sending, so a second failure is forwarded instead of
				// triggering another retry.
				retried = true;
				request.setUrl(urlToTryUrl(request.getUrl()));
				NetUtil.doRequest(request, this);
			} else {
				callback.onHttpResult(respCode, respContent);
			}
		} else {
			callback.onHttpResult(respCode, respContent);
		}
	}
}
