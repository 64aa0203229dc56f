/*
 * Handles the create-order reply. A reply that passes ResultHelper.verifySign has its data
 * DES-decoded to JSON, and the order id, order time and optional deepattach go to onCreateSuccess.
 * A non-200 status, a failed check or any exception ends in onCreateFailed, with a toast. The
 * progress dialog is dismissed on every path, on some more than once.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MessageUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONObject;

/********************************************************
 * 
 * 创建订单
 ********************************************************/
public abstract class OrderCreateCallback implements NetUtil.HttpCallback{

	private Context mContext;

    public OrderCreateCallback(Context context) {
		mContext = context;
	}

    @Override
    public void onHttpResult(int code, String result) {
        if (code != 200) {
            LogUtil.e("createOrder", code + "请求失败:" + result);
            DialogManager2.getInstance().dismissProgressDialog();
            // On an HTTP failure the toast text comes from the string resource, not from the
            // server body.
            ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("super_createorder_error"), mContext);
            onCreateFailed();
            DialogManager2.getInstance().dismissProgressDialog();
            return;
        }
        DialogManager2.getInstance().dismissProgressDialog();

        ResultWrapper wrapper = null;
        try {
            Gson gson = new Gson();
            wrapper = gson.fromJson(result, ResultWrapper.class);
            // Success here depends on verifySign alone; the reply code is not compared with 1 in
            // this method.
            if (ResultHelper.verifySign(wrapper, mContext, KPSuperConstants.TAG, KPSuperConstants.IMEI)) {
                
                JSONObject jo = new JSONObject(DesUtil.decode(wrapper.getData() + ""));
                // orderid and ordertime are read with getString, which throws if either is absent
                // and sends control to the catch block. deepattach uses optString and becomes an
                // empty string when missing.
                String mOrderId = jo.getString("orderid");
                // 获取后台返回的时间
                String ordertime = jo.getString("ordertime");
                onCreateSuccess(mOrderId, ordertime,jo.optString("deepattach"));
               
            } else {
                
                ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);
                onCreateFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("createOrder", "创建订单解析失败:" + e.getMessage() + "\n" + result);
            // onCreateFailed runs before the toast, and the server message is shown only if Gson
            // produced a wrapper before the exception.
            onCreateFailed();
            if (wrapper != null) {
                ToastUtil.showToast(MessageUtils.getCaseMsg(wrapper.getMsg(), mContext), mContext);
            }
        }
        DialogManager2.getInstance().dismissProgressDialog();
    }

	public abstract void onCreateFailed();

	public abstract void onCreateSuccess(String mOrderId,String ordertime, String deepattatch);

}
