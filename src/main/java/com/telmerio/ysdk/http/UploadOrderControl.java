/*
 * Submits an order to the backend under the action chosen at construction, or "pay" by default.
 * updateOrder builds form pairs from the session constants, the YSDK login fields, the configured
 * app id and the order's id and amount, then runs an UploadOrderRequest on a BaseTask. A reply
 * code of 1 or 501 means the order is done: it is removed from ExtraParams and the listener gets
 * (true, true). Other codes pass the server's msg with (true, false). Failure or cancel flags the
 * order id so that the next upload of that order goes to the fallback host once, and reports
 * (false, false).
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.util.Log;

import com.zalrezo.pay.base.BaseException;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.config.YSDKIniConfigUtils;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 提交订单号控制器
 */
public class UploadOrderControl extends BaseControl implements BaseRequestCallBack {

    private UploadOrderRequest uploadOrderRequest;
    /**
     * 支付参数
     */
    private PayParams payParams = null;
    /**
     * Null means ACTION_PAY is sent.
     */
    private String action = null;
    List<NameValuePair> otherParams = new ArrayList<NameValuePair>();
    /**
     * 用来创建异步任务的类
     */
    private BaseTask baseTask;
    private OnUpdateOrderResultListener listener = null;
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WEIXIN = 2;

    /**
     * These values are sent as the "action" parameter.
     */
    public static final String ACTION_ELSE = "payerror";// 其他错误需要提交订单
    public static final String ACTION_PAY = "pay";// 支付成功需要提交订单
    public static final String ACTION_UNKNOW = "payunknow";// 支付未知需要提交订单
    public static final String ACTION_QUERY = "query";// 查单的时候提交订单

    /**
     * @param context
     * @param listener
     */

    public UploadOrderControl(Context context,
                              OnUpdateOrderResultListener listener) {
        super(context);
        this.listener = listener;
        // With no action given, the default is chosen when updateOrder builds the pairs.
        this.action = null;
    }

    /**
     * @param context
     * @param action
     * @param listener
     */

    public UploadOrderControl(Context context, String action,
                              OnUpdateOrderResultListener listener) {
        super(context);
        this.listener = listener;
        this.action = action;
    }

    /**
     * 提交订单到后台
     *
     * @param loginType
     * @param payParams
     * @param txOpenId
     * @param txOpenKey
     * @param kpAppid
     * @param pf
     * @param pfkey
     * @param zoneid
     * @param isFile
     */
    public void updateOrder(int loginType, PayParams payParams, String txOpenId, String txOpenKey, String kpAppid, String pf, String pfkey, String zoneid,
                            boolean isFile) {
        Log.d("csl_uploadOrder", "开始提交订单信息");
        this.payParams = payParams;
        // The time is in whole seconds since the epoch, e.g. 12345678 ms becomes 12345.
        long ordertime = System.currentTimeMillis() / 1000;
        otherParams.add(new BasicNameValuePair("kpopenid", KPSuperConstants.USER_OPENID));
        otherParams.add(new BasicNameValuePair("kpappid", kpAppid));
        otherParams.add(new BasicNameValuePair("kpordertime", ordertime + ""));
        otherParams.add(new BasicNameValuePair("kptoken", KPSuperConstants.USER_TOKEN));
        //获取ToenCent的appId
        YSDKIniConfigUtils configUtils = new YSDKIniConfigUtils(mContext);
        List<String> tXAppid = configUtils.get("root", YSDKIniConfigUtils.QQ_APP_ID);
        otherParams.add(new BasicNameValuePair("usertype", loginType + ""));
        // A null action falls back to "pay".
        otherParams.add(new BasicNameValuePair("action", action != null ? action : ACTION_PAY));
        otherParams.add(new BasicNameValuePair("source", isFile ? "1" : "0"));
        otherParams.add(new BasicNameValuePair("openid", txOpenId));
        otherParams.add(new BasicNameValuePair("openkey", txOpenKey));
        otherParams.add(new BasicNameValuePair("appid", (tXAppid != null && tXAppid.size() > 0) ? tXAppid.get(0) : ""));
        otherParams.add(new BasicNameValuePair("pf", pf));
        otherParams.add(new BasicNameValuePair("pfkey", pfkey));
        otherParams.add(new BasicNameValuePair("zoneid", zoneid));
        // payParams must be non-null, because the failure and cancel callbacks also read its order
        // id.
        otherParams.add(new BasicNameValuePair("orderid", payParams.getOrderid()));
        otherParams.add(new BasicNameValuePair("amount", payParams.getAmount() + ""));
        uploadOrderRequest = new UploadOrderRequest(mContext, payParams);
        baseTask = new BaseTask(this, mContext);
        baseTask.execute();
    }


    @Override
    public void onSuccess(Object object) {
        String result = (String) object;
        Log.d("csl_updateorder", "result:" + result);
        LogUtil.d("csl_updateorder", "result:" + result);
        try {
            JSONObject obj = new JSONObject(result);
            // A missing code reads as 0 and takes the default branch.
            int code = obj.optInt("code", 0);
            switch (code) {
                // Codes 1 and 501 are handled the same way.
                case 1:
                    ExtraParams.getInstance(mContext).removeOrder(payParams.getOrderid());
                    if (listener != null) {
                        listener.onUpdateOrderResult(true, true, "");
                    }
                    break;
                case 501:
                    ExtraParams.getInstance(mContext).removeOrder(payParams.getOrderid());
                    if (listener != null) {
                        listener.onUpdateOrderResult(true, true, "");
                    }
                    break;
                default:
                    if (listener != null) {
                        // getString throws when msg is absent, and the catch then reports (true,
                        // false, ""). For example, the reply {"code":2} ends with an empty
                        // message.
                        String msg = obj.getString("msg");
                        listener.onUpdateOrderResult(true, false, msg);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error counts as a delivered request for an order that is not finished,
            // with no message.
            if (listener != null) {
                listener.onUpdateOrderResult(true, false, "");
            }
        }
    }

    @Override
    public void onfailure(Object object) {
        // Flags this order id so that the next UploadOrderRequest for the same order swaps to the
        // fallback host once.
        UploadOrderRequest.switchFailUrl(payParams.getOrderid());
        if (listener != null) {
            listener.onUpdateOrderResult(false, false, "");
        }
    }

    @Override
    public void onCancle(Object object) {
        UploadOrderRequest.switchFailUrl(payParams.getOrderid());
        if (listener != null) {
            listener.onUpdateOrderResult(false, false, "");
        }
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground() throws BaseException {
        Log.d("csl_uploadOrder", "doInBackground");
        // Returns the parsed reply that the request produces from the posted pairs.
        return uploadOrderRequest.setData(otherParams);
    }

    /**
     * 提交订单的监听
     */
    public interface OnUpdateOrderResultListener {
        /**
         * @param isSuccess  是否请求成功
         * @param isFinished 该单子是否已经完成(无论请求是否成功,只要该单子已经完成了就可以去掉它了)
         * @param msg        失败时的提示语
         */
        public void onUpdateOrderResult(boolean isSuccess, boolean isFinished, String msg);
    }
}
