/*
 * Each HTTP result produces exactly one onPayMethodsLoaded call. The array is filled only on
 * status 200 when the Gson-parsed envelope passes CheckUtil.checkCode, then
 * ResultHelper.checkResult, then has code 1 and non-null data. The data text is DES-decoded and
 * parsed as a JSON array of strings. Every other outcome, including a failed parse, delivers null.
 */
package com.beltato.supersdk.netcallback;

import android.app.Activity;

import com.google.gson.Gson;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import org.json.JSONArray;

/**
 * The pay ways the server offers for this game, as pay type ids ("1" Alipay, "6" bank). An answer
 * that fails or does not check gives null, so the channel's own payment starts.
 */
public abstract class PayMethodCallback implements NetUtil.HttpCallback {

    private Activity mActivity;

    public PayMethodCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onHttpResult(int code, String result) {
        String[] ways = null;
        // Any status other than 200 only logs the status and body, leaving ways null.
        if (code == 200) {
            try {
                ResultWrapper wrapper = new Gson().fromJson(result, ResultWrapper.class);
                // The order matters. checkCode runs first and returns false for a null wrapper or
                // a missing code, r or sign, so the short-circuit keeps getCode() == 1 from
                // unboxing a null Integer.
                if (CheckUtil.checkCode(wrapper, mActivity) && ResultHelper.checkResult(wrapper, mActivity)
                        && wrapper.getCode() == 1 && wrapper.getData() != null) {
                    // Gson leaves data as a generic value; toString gives the encoded text. A
                    // decoded "[]" yields a zero-length array, which is distinct from the null
                    // given on failure.
                    JSONArray array = new JSONArray(DesUtil.decode(wrapper.getData().toString()));
                    ways = new String[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        ways[i] = array.getString(i);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("payways", "支付方式解析失败:" + e.getMessage());
                // An exception during the loop would otherwise leave a half-filled array, so ways
                // is reset so that only null reaches the subclass.
                ways = null;
            }
        } else {
            LogUtil.e("payways", code + "请求失败:" + result);
        }
        // Reached on every branch, so the subclass always gets one answer per request.
        onPayMethodsLoaded(ways);
    }

    public abstract void onPayMethodsLoaded(String[] payWays);
}
