/*
 * Loads a page of gifts: the gift centre's (mine "0") or the ones the user has got (mine "1"), of
 * a type ("-2" all, "-1" VIP, "0" common), optionally matching a keyword. Each GiftInfo of the
 * answer is stamped with the caller's dataType (the list it is shown in; -1 the VIP centre) before
 * the callback gets the list. cancel stops a request still running, so its answer never arrives.
 */
package com.zalrezo.pay.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.ToastUtil;
import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.base.BaseTask;
import com.zalrezo.pay.base.HttpRequestTask;
import com.zalrezo.pay.base.TaskListener;
import com.zalrezo.pay.callback.KPGetGiftsListCallBack;
import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.CheckUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GiftRequest extends BaseTask implements TaskListener {

	public static final String KEY_GIFT_LIST = "26";

	private HttpRequestTask requestTask;
	private KPGetGiftsListCallBack callback;
	/**
	 * This value is written into every GiftInfo of the answer, and each request replaces it.
	 */
	private int dataType;

	public GiftRequest(Context context) {
		super(context);
	}

	/**
	 * Each call overwrites callback, dataType and requestTask. An earlier request that is still
	 * running is then delivered to the newest callback and stamped with the newest dataType.
	 */
	public void requestGiftList(String type, String mine, String keyword, String pageSize, String pageIndex,
			int dataType, KPGetGiftsListCallBack callback) {
		this.callback = callback;
		this.dataType = dataType;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gifttype", type));
		params.add(new BasicNameValuePair("isget", mine));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("pagesize", pageSize));
		params.add(new BasicNameValuePair("pageindex", pageIndex));
		requestTask = new HttpRequestTask(params, null, this, mContext, KEY_GIFT_LIST, true);
		requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * This does the same as requestGiftList under another name.
	 */
	public void requestGifts(String type, String mine, String keyword, String pageSize, String pageIndex,
			int dataType, KPGetGiftsListCallBack callback) {
		requestGiftList(type, mine, keyword, pageSize, pageIndex, dataType, callback);
	}

	/**
	 * A finished task is left alone. The callback is cleared either way, so an answer already on
	 * its way is ignored.
	 */
	public void cancel() {
		if (requestTask != null && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
			requestTask.onCancel();
		}
		callback = null;
	}

	/**
	 * This does the same as cancel under another name.
	 */
	public void cancelRequest() {
		cancel();
	}

	@Override
	public Object doInBackground() throws BaseException {
		return null;
	}

	@Override
	public void onSuccess(Object result) {
		// A null callback means cancel ran, so the answer is dropped without being parsed.
		if (callback == null) {
			return;
		}
		ResultWrapper wrapper = HttpToolkit.dataSwitchAndDecodeData((String) result, GiftInfo[].class);
		// The answer must pass both the code check and the signature check, or it is reported as a
		// failure without a toast from here.
		if (!CheckUtil.checkCode(wrapper, mContext) || !HttpToolkit.checkSign(wrapper, mContext)) {
			callback.onRequestFailure();
			return;
		}
		// Any code other than 1 fails. The toast shows the server's message, or a default text
		// when that message is empty.
		if (wrapper.getCode() != 1) {
			ToastUtil.showToast(TextUtils.isEmpty(wrapper.getMsg()) ? "数据获取失败" : wrapper.getMsg(), mContext);
			callback.onRequestFailure();
			return;
		}
		// Code 1 with null data is still a success and yields an empty list.
		ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
		if (wrapper.getData() != null) {
			gifts.addAll(Arrays.asList((GiftInfo[]) wrapper.getData()));
		}
		// Each gift is stamped with dataType as it stands when this answer arrives, which may
		// belong to a newer request than the one that asked.
		for (GiftInfo gift : gifts) {
			gift.setDataType(dataType);
		}
		callback.onRequestSuccess(gifts);
	}

	@Override
	public void onfailure(Object error) {
		if (callback != null) {
			callback.onRequestFailure();
		}
	}

	/**
	 * There is nothing to do on cancellation, because cancel has already cleared the callback.
	 */
	@Override
	public void onCancle(Object result) {
	}

	@Override
	public void onPreExecute() {
	}
}
