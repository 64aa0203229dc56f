/*
 * Reports HTTP GET errors to a log collection endpoint. uploadGetError builds a small JSON record
 * of the URL and error, wraps it under msg, encodes it with DesUtil and posts it through
 * LogCollectionRequest, returning the server's reply. The listener methods only log whether the
 * upload worked.
 */
package com.zalrezo.pay.account;

import android.util.Log;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.net.LogCollectionRequest;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.DesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadTask extends BaseTask implements TaskListener {
	private LogCollectionRequest logClient;
	List<NameValuePair> params;

	/**
	 * 上报get错误日志
	 */
	public static String uploadGetError(String url, String code)
			throws BaseException {
		LogUtil.d("beltato_log", "开始上报get错误日志");
		LogCollectionRequest logClient = new LogCollectionRequest(null);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("logtype", "9"));

		JSONObject jo = new JSONObject();

		// If building or encoding the payload throws, the error is printed and the request is
		// still sent, carrying only logtype.
		try {
			jo.put("msg", buildErrorJson(true, url, code));
			String sdkdata = jo.toString();
			String encryData = DesUtil.encode(sdkdata);
			list.add(new BasicNameValuePair("sdkdata", encryData));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return logClient.addListAndRun(list);

	}

	@Override
	public void onSuccess(Object result) {
		LogUtil.d("uploadLog", "上报日志成功:" + result);

	}

	@Override
	public void onfailure(Object result) {
		LogUtil.d("uploadLog", "上报日志失败:" + result);
	}

	@Override
	public void onCancle(Object result) {

	}

	@Override
	public Object doInBackground() {
		Log.d("beltato_log", "doInBackground");
		String result = null;
		try {
			result = logClient.addListAndRun(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected LogUploadTask() {
		super(null);
	}

	@Override
	public void onPreExecute() {

	}

	/**
	 * Builds a record with title, url and content fields. isget picks the word in the title, so
	 * true gives "http get error". The empty-string prefix turns a null url into the text null, so
	 * the url key is still written.
	 */
	private static JSONObject buildErrorJson(boolean isget, String url,
			String error) {
		JSONObject localJSONObject = new JSONObject();
		try {
			localJSONObject.put("title", "http "
					+ (isget ? "get" : "post") + " error");
			localJSONObject.put("url", "" + url);
			localJSONObject.put("content", error);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return localJSONObject;
	}

}
