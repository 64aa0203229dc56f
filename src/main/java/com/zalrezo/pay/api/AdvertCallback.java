/*
 * Turns the server's answer to an advert-list request into the two lists given to onResult. Each
 * failure path ends in onResult(null, null): an HTTP status other than 200, a failed code or sign
 * check, a code other than 1, missing data, or data that cannot be decoded or parsed.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.google.gson.Gson;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The pictures of an advert list and the pages they open, in the same order: onResult(imgs, webs)
 * with the adverts' adimg and adurl; both null when the list could not be had.
 */
public abstract class AdvertCallback implements NetUtil.HttpCallback {

	private Context mContext;

	public AdvertCallback(Context context) {
		mContext = context;
	}

	public abstract void onResult(List<String> imgs, List<String> webs);

	@Override
	public void onHttpResult(int respCode, String respContent) {
		if (respCode != 200) {
			LogUtil.d("advert", respCode + "请求失败接口返回:" + respContent);
			onResult(null, null);
			return;
		}
		try {
			ResultWrapper wrapper = new Gson().fromJson(respContent, ResultWrapper.class);
			if (!CheckUtil.checkCode(wrapper, mContext) || !HttpToolkit.checkSign(wrapper, mContext)
					|| wrapper.getCode() != 1 || wrapper.getData() == null) {
				onResult(null, null);
				return;
			}
			// The data field is DES-encoded JSON array text, so it is decoded before it is parsed.
			JSONArray array = new JSONArray(DesUtil.decode(wrapper.getData().toString()));
			List<String> imgs = new ArrayList<String>();
			List<String> webs = new ArrayList<String>();
			// getString throws when an advert lacks adimg or adurl, so one bad entry drops the
			// whole list through the catch below; onResult never gets partial lists.
			for (int i = 0; i < array.length(); i++) {
				JSONObject advert = array.getJSONObject(i);
				imgs.add(advert.getString("adimg"));
				webs.add(advert.getString("adurl"));
			}
			onResult(imgs, webs);
		} catch (Exception e) {
			e.printStackTrace();
			onResult(null, null);
		}
	}
}
