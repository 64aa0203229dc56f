/*
 * Loads the list of VIP activities and delivers it to a KPVipActCallBack. loadVipActs stores the
 * listener and starts a VipActRequestTask with this object as its listener; onSuccess or onfailure
 * follows when the request ends, and cancelRequest can stop it while it is still running. The
 * reply is parsed twice: once into a raw ResultWrapper to read the code and message, and again as
 * a JSON tree to turn each element of the data array into a VipActInfo.
 */
package com.zalrezo.pay.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.base.VipActRequestTask;
import com.zalrezo.pay.callback.KPVipActCallBack;
import com.zalrezo.pay.model.kpresponse.VipActInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.beltato.supersdk.utils.CharUtil;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VipActTask extends BaseTask implements TaskListener {
	private VipActRequestTask requestTask;
	private KPVipActCallBack callback;

	public VipActTask(Context context) {
		super(context);

	}

	@Override
	public Object doInBackground() throws BaseException {
		return null;
	}

	public void loadVipActs(KPVipActCallBack listener) {
		callback = listener;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Adds an 18-character random string as parameter r, so each request carries a different
		// value.
		params.add(new BasicNameValuePair("r", CharUtil.getRandomString(18)));
		requestTask = new VipActRequestTask(params, null, this, mContext,
				"100", true);
		if (Utils.hasHoneycomb()) {
			requestTask.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			requestTask.execute();
		}
	}

	public void cancelRequest() {
		if (requestTask != null) {
			// A finished task has nothing left to stop, so onCancel is called only while it is
			// pending or running.
			if (requestTask.getStatus() != AsyncTask.Status.FINISHED) {
				requestTask.onCancel();
			}
		}
	}

	@Override
	public void onSuccess(Object result) {
		try {
			String json = (String) result;
			// With no listener set, the reply is ignored.
			if (callback != null) {
				Gson gson = new Gson();
				// The raw wrapper supplies only the code and message; the list is rebuilt from the
				// JSON tree below.
				ResultWrapper result2 = gson.fromJson(json, ResultWrapper.class);
				if (result2.getCode() == 1) {
					JsonParser parser = new JsonParser();
					ArrayList<VipActInfo> list = new ArrayList<VipActInfo>();
					JsonObject obj = parser.parse(json).getAsJsonObject();
					JsonArray array = obj.getAsJsonArray("data");
					// Each array element is mapped separately: a reply with three data entries
					// gives a list of three VipActInfo objects in server order, and an empty array
					// gives an empty list that still counts as success.
					for (int i = 0; i < array.size(); i++) {
						JsonElement elem = array.get(i);
						VipActInfo data = gson.fromJson(elem, VipActInfo.class);

						list.add(data);
					}
					callback.onRequestSuccess(list);

				} else if (!TextUtils.isEmpty(result2.getMsg())) {
					ToastUtil.showToast(result2.getMsg(), mContext);
					callback.onRequestFailure();
				} else {
					ToastUtil.showToast("数据获取失败", mContext);
					callback.onRequestFailure();

				}

			}
		} catch (Exception e) {
			// Cast, parse and missing-array errors all end here.
			e.printStackTrace();
			ToastUtil.showToast("数据获取失败!!", mContext);
			callback.onRequestFailure();
		}

	}

	@Override
	public void onfailure(Object result) {
		callback.onRequestFailure();

	}

	@Override
	public void onCancle(Object result) {

	}

	@Override
	public void onPreExecute() {

	}

}
