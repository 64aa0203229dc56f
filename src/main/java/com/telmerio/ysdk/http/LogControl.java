/*
 * Reports a free-text message to the backend. uploadLog adds a logtype pair and a DesUtil-encoded
 * JSON holding the channel, the YSDK openid and the message, then runs a LogRequest on a BaseTask.
 * Results are only logged, and nothing is retried.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.util.Log;

import com.zalrezo.pay.base.BaseException;
import com.telmerio.ysdk.CLog;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.DesUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 上报日志
 */
public class LogControl extends BaseControl implements BaseRequestCallBack {

    private final String TAG = "uploadLog";
    private LogRequest logRequest;
    private PayParams payParams = null;
    List<NameValuePair> otherParams = new ArrayList<NameValuePair>();
    /**
     * 用来创建异步任务的类
     */
    private BaseTask baseTask;

    public LogControl(Context context) {
        super(context);
    }

    /**
     * Builds a fresh control for each message, so parameter lists from different messages never
     * mix.
     */
    public static void uploadLog(Context context, String msg) {
        LogControl control = new LogControl(context);
        control.uploadLog(msg);
    }

    public void uploadLog(String msg) {
        Log.d("csl_uploadOrder", "开始提交订单信息");
        // This pair is added outside the try, so it is sent even when building or encoding sdkdata
        // throws.
        otherParams.add(new BasicNameValuePair("logtype", "5"));
        JSONObject sdkDataJson = new JSONObject();
        try {
            UserLoginRet ret = new UserLoginRet();
            YSDKApi.getLoginRecord(ret);
            sdkDataJson.put("channel", "ysdk");
            sdkDataJson.put("txOpenID", ret.open_id);
            // The message is sent with a "ysdk:" prefix.
            sdkDataJson.put("msg", "ysdk:" + msg);
            String sdkdata = DesUtil.encode(sdkDataJson.toString());
            otherParams.add(new BasicNameValuePair("sdkdata", sdkdata));
        } catch (Exception e) {
            e.printStackTrace();
        }
        logRequest = new LogRequest(mContext);
        baseTask = new BaseTask(this, mContext);
        baseTask.execute();
    }

    @Override
    public void onSuccess(Object object) {
        // Success and failure only write to the log.
        CLog.d(TAG, "上报日志成功:"+object);
    }

    @Override
    public void onfailure(Object object) {
        CLog.d(TAG, "上报日志失败:" + object);
    }


    @Override
    public void onCancle(Object object) {

    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground() throws BaseException {
        Log.d("csl_uploadOrder", "doInBackground");
        // Runs on the task's background path and returns whatever LogRequest.setData returns.
        return logRequest.setData(otherParams);
    }
}
