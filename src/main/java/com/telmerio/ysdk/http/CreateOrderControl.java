/*
 * Sends an order query for a payment and turns the server's reply into a result for an
 * OnCreateOrderResultListener. queryOrder stores the pay details, collects user, app and order
 * pairs in otherParams, creates an UploadOrderRequest and starts a BaseTask with this object as
 * the callback. On the worker thread, doInBackground hands otherParams to the request's setData.
 * The returned text reaches onSuccess, where the code field chooses the flags. A failure or
 * cancellation is reported through the same listener.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zalrezo.pay.base.BaseException;
import com.telmerio.ysdk.config.LoginParams;
import com.telmerio.ysdk.config.YSDKIniConfigUtils;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CreateOrderControl extends BaseControl implements BaseRequestCallBack {
    private BaseTask baseTask;
    private UploadOrderRequest uploadOrderRequest;

    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WEIXIN = 2;
    private PayParams payParams = null;
    /**
     * Shared by queryOrder and doInBackground and never cleared, so a second queryOrder on the
     * same instance appends a second set of pairs.
     */
    List<NameValuePair> otherParams = new ArrayList<NameValuePair>();
    private OnCreateOrderResultListener listener = null;

    public CreateOrderControl(Context context, OnCreateOrderResultListener listener) {
        super(context);
        this.listener = listener;
    }

    public void queryOrder(int loginType, PayParams payParams, String openid, String openkey, String kpAppid, String pf, String pfkey, String zoneid) {
        Log.d("csl_uploadOrder", "开始提交订单信息");
        this.payParams = payParams;
        otherParams.add(new BasicNameValuePair("kpopenid", KPSuperConstants.USER_OPENID));
        otherParams.add(new BasicNameValuePair("kpappid", kpAppid));
        otherParams.add(new BasicNameValuePair("kpordertime", payParams.getOrderTime()));
        otherParams.add(new BasicNameValuePair("kptoken", KPSuperConstants.USER_TOKEN));

        YSDKIniConfigUtils ysdkIniConfigUtils = new YSDKIniConfigUtils(mContext);
        // The first value under root for YSDKIniConfigUtils.QQ_APP_ID is used; a null or empty
        // list sends an empty appid.
        List<String> strings = ysdkIniConfigUtils.get("root",YSDKIniConfigUtils.QQ_APP_ID);
        String TXAPPID;
        if (strings!= null && strings.size()>0) {
            TXAPPID = strings.get(0);
        } else {
            TXAPPID = "";
        }

        otherParams.add(new BasicNameValuePair("usertype", "" + loginType));
        otherParams.add(new BasicNameValuePair("action", "query"));
        otherParams.add(new BasicNameValuePair("openid", openid));
        otherParams.add(new BasicNameValuePair("openkey", openkey));
        otherParams.add(new BasicNameValuePair("appid", TXAPPID));
        otherParams.add(new BasicNameValuePair("pf", pf));
        otherParams.add(new BasicNameValuePair("pfkey", pfkey));
        otherParams.add(new BasicNameValuePair("zoneid", zoneid));
        otherParams.add(new BasicNameValuePair("orderid", payParams.getOrderid()));
        otherParams.add(new BasicNameValuePair("amount", "" + payParams.getAmount()));

        // Must exist before the task starts, because doInBackground calls setData on it.
        uploadOrderRequest = new UploadOrderRequest(mContext, null);

        // Passing this object as the callback brings the task's outcome back to onSuccess,
        // onfailure or onCancle below.
        baseTask = new BaseTask(CreateOrderControl.this, mContext);
        baseTask.execute();
    }

    @Override
    public void onSuccess(Object result) {

        String json = (String) result;
        Log.d("csl_createOrder", "result:" + json);
        LogUtil.d("csl_createOrder", "result:" + json);
        try {
            JSONObject object = new JSONObject(json);
            if (listener != null) {
                // A missing or non-numeric code reads as 0 and falls into default.
                int code = object.optInt("code",0);
                switch (code){
                    // Code 1 reports both flags true; 401 reports an answer that is not a success.
                    case 1:
                        listener.onCreateOrderResult(true,true,"");
                        break;
                    case 401:
                        listener.onCreateOrderResult(true,false,"");
                        break;
                    // 503 marks the stored token state false and then falls through to default, so
                    // it also shows msg and reports failure.
                    case 503:
                        LoginParams.getLoginParams(mContext).setTokenState(false);
                    default:
                        String msg = object.optString("msg", "");
                        try {
                            // A toast appears only for a non-empty msg, and any exception from
                            // showing it is ignored, so the listener is still called.
                            if (!"".equals(msg))
                                Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        listener.onCreateOrderResult(false,false,"请求错误");
                        break;
                }
            }
        } catch (Exception e) {
            // A reply that is not JSON reports the same failure as an unknown code.
            e.printStackTrace();
            if (listener != null) {
                listener.onCreateOrderResult(false,false,"请求错误");
            }

        }
    }

    @Override
    public void onfailure(Object result) {
        // The exception BaseTask passes in is not forwarded; the listener gets both flags false
        // and a fixed message.
        if(listener != null){
            listener.onCreateOrderResult(false,false,"网络错误");
        }
    }

    @Override
    public void onCancle(Object result) {
        // Reached when the task was interrupted or found no network; reported as failure with an
        // empty message.
        if(listener != null){
            listener.onCreateOrderResult(false,false,"");
        }
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Object doInBackground() throws BaseException {
        Log.d("csl_uploadOrder", "doInBackground");
        return uploadOrderRequest.setData(otherParams);

    }

    /**
     * isResult is true for codes 1 and 401 and isSuccess only for code 1; msg is empty or a fixed
     * error text.
     */
    public interface OnCreateOrderResultListener {
        void onCreateOrderResult(boolean isResult, boolean isSuccess, String msg);
    }

}
