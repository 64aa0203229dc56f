/*
 * Parses the goods-list reply into a static map keyed by GamePriceID and reports the outcome
 * through the two abstract methods. goodsCache is shared by all instances: each success clears and
 * refills it, and each failure sets it to null. getGoodsCache therefore returns null until a load
 * succeeds and again after any later failure.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.model.GoodsInfo;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GoodsListCallback implements NetUtil.HttpCallback {

	private Context mContext = null;
	/** 保存商品信息 */
	private static HashMap<String, GoodsInfo> goodsCache = null;

	public GoodsListCallback(Context context) {
		mContext = context;
	}

	public static HashMap<String, GoodsInfo> getGoodsCache() {
		return goodsCache;
	}

	@Override
	public void onHttpResult(int code, String result) {
		if (code != 200) {
			LogUtil.e("gamegoods", code + "请求失败:" + result);
			goodsCache = null;
			onGoodsFailed();
		} else {
			LogUtil.d("gamegoods", "请求成功:" + result);
			try {
				Gson gson = new Gson();
				ResultWrapper wrapper = gson.fromJson(result, ResultWrapper.class);
				// A wrapper rejected by CheckUtil.checkCode fails at once, before checkResult is
				// consulted.
				if (!CheckUtil.checkCode(wrapper, mContext)) {
					goodsCache = null;
					onGoodsFailed();
					return;
				}
				// A reply that fails checkResult or carries a code other than 1 skips this block
				// and reaches the null-and-fail lines below.
				if (ResultHelper.checkResult(wrapper, mContext) && wrapper.getCode() == 1) {
					LogUtil.d("gamegoods", "参数列表:" + wrapper.getData());
					if (goodsCache == null) {
						goodsCache = new HashMap<>();
					}
					// Null or empty data leaves an empty map, and the load still counts as a
					// success.
					if (wrapper.getData() == null || TextUtils.isEmpty(wrapper.getData() + "")) {
						goodsCache.clear();
					} else {
						// Each decoded entry must have CanalPriceID, ProductName, Numbers,
						// GamePrice and GamePriceID, or getString throws and the cache ends up
						// null. GoodsCurrency may be absent, and a duplicate GamePriceID keeps the
						// later entry.
						JSONArray ga = new JSONArray(DesUtil.decode(wrapper.getData() + ""));
						goodsCache.clear();
						for (int i = 0; i < ga.length(); i++) {
							JSONObject obj = ga.getJSONObject(i);
							GoodsInfo info = new GoodsInfo();
							info.setChannelGoodsId(obj.getString("CanalPriceID"));
							info.setGoodsName(obj.getString("ProductName"));
							info.setGoodsCount(obj.getString("Numbers"));
							info.setGoodsPrice(obj.getString("GamePrice"));
							info.setGoodsCurrency(obj.optString("GoodsCurrency"));
							goodsCache.put(obj.getString("GamePriceID"), info);
						}
					}
					LogUtil.d("gamegoods", "参数列表:" + goodsCache);
					// The listener receives the static map itself, so a later load or failure
					// changes or replaces what it holds.
					onGoodsLoaded(goodsCache);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			goodsCache = null;
			onGoodsFailed();
		}
	}

	public abstract void onGoodsLoaded(Map<String, GoodsInfo> result);

	public abstract void onGoodsFailed();
}
