/*
 * Parses an APK-info response into an APKResultInfo, hands it to onApkInfo and caches it in a
 * static map shared by all instances. On code 1, the data field is decoded with DesUtil, then a
 * nested extend JSON string is parsed for the package details. Any missing key or parse error ends
 * in onGetFail.
 */
package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.model.response.APKResultInfo;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApkInfoCallback implements NetUtil.HttpCallback {

	/**
	 * The map is static, so entries outlive instances; isCached and getCache read it, and getCache
	 * returns the live map rather than a copy.
	 */
	private static HashMap<String, APKResultInfo> apkInfoCache=new HashMap<String, APKResultInfo>();
	private Context mContext = null;
	/**
	 * Every instance stores under this fixed key, so each successful result replaces the previous
	 * entry, and isCached("2") reports whether any result has been stored.
	 */
	private String cacheKey="2";

	public ApkInfoCallback(Context context) {

		mContext = context;
	}
	
	public static boolean isCached(String type){
		return apkInfoCache.containsKey(""+type);
	}
	
	public static HashMap<String, APKResultInfo> getCache(){
		return apkInfoCache;
	}

	@Override
	public void onHttpResult(int respCode, String respContent) {

		if (respCode != 200) {

			LogUtil.d("akpinfo", respCode + "请求失败接口返回:" + respContent);
			onfailure(respContent);

		} else {

			LogUtil.d("akpinfo", "请求成功接口返回:" + respContent);
			try {

				JSONObject jsonObject = new JSONObject(respContent);

				int resultCode = jsonObject.optInt("code");

				if (resultCode == 1) {
					JSONObject performJsonObject = new JSONObject(
							DesUtil.decode("" + jsonObject.get("data")));

					APKResultInfo result = new APKResultInfo();
					result.setMd5(performJsonObject.getString("md5"));
					result.setUrl(performJsonObject.getString("url"));
					
					JSONObject extJsonObject = new JSONObject(performJsonObject.getString("extend"));
					
					result.setPackname(extJsonObject.getString("packname"));
					result.setActivity(extJsonObject.getString("activity"));
					result.setAppname(extJsonObject.getString("appname"));
					result.setAppicon(extJsonObject.getString("appicon"));
					result.setTilte(extJsonObject.getString("title"));

					JSONArray descJsonArray = extJsonObject.getJSONArray("desc");
					ArrayList<String> desList = new ArrayList<String>();
					for (int i = 0; i < descJsonArray.length(); i++) {
						desList.add(descJsonArray.getString(i));
					}
					result.setDesc(desList);
					
					apkInfoCache.put(""+cacheKey,result);
					onApkInfo(result);

				} else {

					// A code other than 1 ends in onGetFail, whether or not msg is set.
					onGetFail();
				}

			} catch (Exception e) {
				e.printStackTrace();
				onGetFail();

			}
		}
	}

	public void onfailure(Object paramObj) {
		onGetFail();
	}

	/**
	 * 获取数据成功
	 */
	public abstract void onApkInfo(APKResultInfo apkInfo);

	/**
	 * 获取数据失败
	 */
	public abstract void onGetFail();

}
