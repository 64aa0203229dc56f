/*
 * Keeps a per-user list of pending payment orders in SharedPreferences, so that orders whose
 * outcome is still open survive restarts and can be queried again later. The list is stored as a
 * JSON array under the key "strs" in a file named after the current login open id. It is mirrored
 * in a static map keyed by order id. appendStrs() and loadStrs() fill the map; removeOrder() and
 * appendStrs() rewrite the file from it. Orders older than MAXTIME seconds are dropped when loaded
 * or appended. All list access locks on the class.
 */
package com.telmerio.ysdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmerio.ysdk.CLog;
import com.telmerio.ysdk.bean.FilePayParams;
import com.beltato.supersdk.model.params.PayParams;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraParams {
	public static final String SettingFile = "ExtraParams_";
	public static final String TAG = "test_pay_file";
	/**
	 * Order states stored under "str4"; jsonToParams falls back to 0 when the key is absent.
	 */
	public static int ORDER_STATE_ERROR = 2;// 钱扣了,元宝没到账
	public static int ORDER_STATE_UNKNOW = 1;// 订单状态未知
	public static int ORDER_STATE_HASPAY = 0;// 钱扣了,元宝到账了
	private static volatile ExtraParams mInstance = null;
	/**
	 * Shared by every instance whatever its open id, keyed by order id, so a second order with the
	 * same id replaces the first.
	 */
	private static HashMap<String, FilePayParams> needPayOrders = new HashMap<String, FilePayParams>();

	private String nowID = "";
	protected SharedPreferences mSettings;
	protected SharedPreferences.Editor mEditor;
	/**
	 * In seconds, matching order times compared against System.currentTimeMillis() / 1000:
	 * 3*24*60*60 = 259200.
	 */
	public static final long MAXTIME = 3 * 24 * 60 * 60;// 3天

	private ExtraParams(Context c, String openID) {
		nowID = openID;
		mSettings = c.getSharedPreferences(SettingFile + openID, 0);
		mEditor = mSettings.edit();
	}

	/**
	 * Re-reads the YSDK login record on each call and builds a new instance whenever the stored
	 * open id differs, so switching accounts switches the preferences file. The check is repeated
	 * inside the lock so that only one of two racing threads replaces mInstance.
	 */
	public static ExtraParams getInstance(Context context) {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		if (mInstance == null || !("" + mInstance.nowID).equals(ret.open_id)) {
			synchronized (ExtraParams.class) {
				YSDKApi.getLoginRecord(ret);
				if (mInstance == null
						|| !("" + mInstance.nowID).equals(ret.open_id)) {
					mInstance = new ExtraParams(
							context.getApplicationContext(), ret.open_id);
				}
			}
		}
		return mInstance;
	}

	public boolean contains(String key) {
		return mSettings.contains(key);
	}

	/**
	 * Parses the stored array and keeps rows younger than MAXTIME, adding each to the front, so
	 * the result is in reverse file order. Example: order time 1000000 and now 1259200 gives
	 * 259200 >= MAXTIME, so the row is dropped. With needRemove the key is deleted outright;
	 * otherwise the file is rewritten only when something was dropped or re-stamped. On a JSON
	 * parse error, the rows parsed so far are returned.
	 */
	private LinkedList<FilePayParams> loadStrs(boolean needRemove) {
		synchronized (ExtraParams.class) {
			LinkedList<FilePayParams> result = new LinkedList<FilePayParams>();
			try {
				JSONArray json = new JSONArray(mSettings.getString("strs", "[]"));
				CLog.d(TAG, "查询文件订单记录:" + json.toString());
				JSONObject temp = null;// 计算超时订单
				long writeTime = 0;
				long nowTime = System.currentTimeMillis() / 1000L;
				boolean haveTimeout = false;
				FilePayParams row = null;
				for (int i = 0; i < json.length(); i++) {
					temp = json.getJSONObject(i);
					row = jsonToParams(temp);
					try {
						writeTime = Long.parseLong(row.getPayParams()
								.getOrderTime());
						if (nowTime - writeTime >= ExtraParams.MAXTIME) {
							// 3天还不到账, 终止该订单查询记录
							CLog.d(TAG, "超时订单:" + json.toString());
							haveTimeout = true;
							needPayOrders.remove(row.getPayParams().getOrderid());
						} else {
							result.addFirst(row);
						}
					} catch (Exception e) {
						// A missing or non-numeric order time is replaced by now and kept, and the
						// file is rewritten, so the row then expires MAXTIME after this load.
						haveTimeout = true;
						row.getPayParams().setOrderTime(nowTime + "");
						result.addFirst(row);
					}
				}
				if (needRemove) {
					mEditor.remove("strs");
					mEditor.commit();
				} else if (haveTimeout) {
					// 如果没必要删除时, 需要重写文件
					CLog.d(TAG, "存在超时订单, 重写文件");
					JSONArray allOrder = new JSONArray();
					for (FilePayParams p : result) {
						allOrder.put(paramsToJson(p));
					}
					saveStrs(allOrder);
				}
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Also registers every surviving row in needPayOrders, which removeOrder and appendStrs later
	 * rebuild the file from.
	 */
	public LinkedList<FilePayParams> loadStrs() {
		synchronized (ExtraParams.class) {
			LinkedList<FilePayParams> result = loadStrs(false);
			if (result != null) {
				for (FilePayParams p : result) {
					needPayOrders.put(p.getPayParams().getOrderid(), p);
				}
			}
			return result;
		}
	}

	/**
	 * Rebuilds the file solely from the in-memory map, so loadStrs() must have run first or stored
	 * orders not yet in the map are lost.
	 */
	public void removeOrder(String orderid) {
		CLog.d(TAG, "订单扣款成功, 删除记录:" + orderid);
		synchronized (ExtraParams.class) {
			needPayOrders.remove(orderid);
			// 重写文件
			JSONArray allOrder = new JSONArray();
			for (String key : needPayOrders.keySet()) {
				allOrder.put(paramsToJson(needPayOrders.get(key)));
			}
			saveStrs(allOrder);
		}
	}

	private void saveStrs(JSONArray strs) {
		synchronized (ExtraParams.class) {
			mEditor.putString("strs", strs.toString());
			mEditor.commit();
		}
	}

	/**
	 * Rejects orders older than MAXTIME before taking the lock. The order time must parse as
	 * seconds, or NumberFormatException reaches the caller. Loading first merges the stored rows
	 * into the map, so the rewrite keeps them alongside the new order.
	 */
	public void appendStrs(PayParams params, int orderState) {
		FilePayParams strs  = new FilePayParams();
		strs.setPayParams(params);
		strs.setOrderState(orderState);
		CLog.d(TAG, "tx订单写入文件:" + strs.getPayParams().getOrderid());
		if (strs == null
				|| (System.currentTimeMillis() / 1000L - Long.parseLong(strs
						.getPayParams().getOrderTime())) > ExtraParams.MAXTIME) {
			CLog.d(TAG, "订单为空, 或订单超过15天"
					+ strs.getPayParams().getOrderid());
			return;
		}
		synchronized (ExtraParams.class) {
			loadStrs();
			try {
				needPayOrders.put(params.getOrderid(), strs);
				JSONArray allOrder = new JSONArray();
				for (String key : needPayOrders.keySet()) {
					allOrder.put(paramsToJson(needPayOrders.get(key)));
				}
				saveStrs(allOrder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Serialises to the short keys str1..str4; the amount is stored as a string and read back with
	 * optDouble in jsonToParams.
	 */
	private JSONObject paramsToJson(FilePayParams params) {
		JSONObject json = new JSONObject();
		try {
			json.put("str1", params.getPayParams().getOrderid());
			json.put("str2", params.getPayParams().getAmount() + "");
			json.put("str3", params.getPayParams().getOrderTime());
			json.put("str4", params.getOrderState());
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	private FilePayParams jsonToParams(JSONObject json) {
		PayParams params = new PayParams();
		params.setOrderid(json.optString("str1", params.getOrderid()));
		params.setAmount(json.optDouble("str2", 0));
		params.setOrderTime(json.optString("str3", ""));
		
		FilePayParams result = new FilePayParams();
		result.setPayParams(params);
		result.setOrderState(json.optInt("str4", 0));
		return result;
	}

	/**
	 * These write to the same preferences file as the order list, so clearkeys() also erases
	 * "strs".
	 */
	public void saveKey(String key, String value) {
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public void removeKey(String key) {
		mEditor.remove(key);
		mEditor.commit();
	}

	public void clearkeys() {
		mEditor.clear();
		mEditor.commit();
	}

}
