/*
 * Sends the logged-in user's deep info to the backend. sendParams reads the YSDK login record and
 * packs the openid, access token, pf data and configured app id into a JSON object. It encodes
 * that object with DesUtil and runs a DeepParamsRequest on a BaseTask. sendParams must fill
 * otherParams and create the request before execute, because doInBackground later hands that list
 * to the request. On failure or cancel, the openid is flagged so that the next request for it goes
 * to the fallback host; a failure also schedules a new send ten seconds later.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalrezo.pay.base.BaseException;
import com.telmerio.ysdk.YSDKSDK;
import com.telmerio.ysdk.config.YSDKIniConfigUtils;
import com.beltato.supersdk.utils.DesUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送深度信息控制器
 *
 */
public class DeepParamsControl extends BaseControl implements BaseRequestCallBack {

    private DeepParamsRequest deepParamsRequest;
    /**
     * sendParams only appends to this list and never clears it, and doInBackground passes the
     * whole list to the request.
     */
    List<NameValuePair> otherParams = new ArrayList<NameValuePair>();
    /**
     * 用来创建异步任务的类
     */
    private BaseTask baseTask;
    //当前登录用户的openid
    private String txOpenid;

    public DeepParamsControl(Context context) {
        super(context);
    }

    /**
     * 发送深度信息到后台
     */
    public void sendParams(){
        Log.d("csl_deepinfo", "开始提交深度信息");
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        int loginType = YSDKSDK.getPlatform().val();
        // Only platform values 1 and 2 pass this check. Any other value, including the
        // not-logged-in case, returns before anything is built or sent.
        if (loginType != 1 && loginType != 2) {
            Log.e("csl_deepinfo", "未登录, 或者登录类型不对");
            return;
        }
        String token = ret.getAccessToken();
        JSONObject ojs = new JSONObject();
        //获取ToenCent的appId
        YSDKIniConfigUtils configUtils = new YSDKIniConfigUtils(mContext);
        // The config returns a list of values. The first one is used, or an empty string if the
        // list is null or empty.
        List<String> tXAppid = configUtils.get("root", YSDKIniConfigUtils.QQ_APP_ID);
        try {
            ojs.put("usertype", loginType);
            ojs.put("action", "info");
            ojs.put("openid", ret.open_id);
            ojs.put("openkey", token);
            ojs.put("appid", (tXAppid != null && tXAppid.size() > 0) ? tXAppid.get(0) : "");
            ojs.put("pf", ret.pf);
            ojs.put("pfkey", ret.pf_key);
            // For the "info" action, zoneid is fixed to "1" and orderid and amount are sent empty.
            ojs.put("zoneid", "1");
            ojs.put("orderid", "");
            ojs.put("amount", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If encoding throws, no duserinfo pair is added, but the task below still runs.
        try {
            String duserinfo = DesUtil.encode(ojs.toString());
            otherParams.add(new BasicNameValuePair("duserinfo", duserinfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        txOpenid = ret.open_id;
        // The openid is the request's key, which it uses to look up its host-switch flag.
        deepParamsRequest = new DeepParamsRequest(mContext, ret.open_id);
        baseTask = new BaseTask(this, mContext);
        baseTask.execute();
    }

    @Override
    public void onSuccess(Object object) {
        String result = (String) object;
        Log.e("csl_deepinfo", "result:" + result);
        try {
            JSONObject obj = new JSONObject(result);
        } catch (Exception e) {
        }
    }

    @Override
    public void onfailure(Object object) {
        // Flags this openid so that the next DeepParamsRequest built for it swaps the host once.
        DeepParamsRequest.switchFailUrl(txOpenid);
        try {
            // The retry is posted on a main-looper handler, so it runs on the UI thread after
            // 10000 ms, whichever thread delivers the failure.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //失败后，延时10秒重新请求
                    YSDKSDK.getInstance().sendDeepParams();
                }
            }, 10000);
        }catch (Exception exx){
        }
    }

    @Override
    public void onCancle(Object object) {
        // A cancel only sets the host switch; no retry is scheduled.
        DeepParamsRequest.switchFailUrl(txOpenid);
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public Object doInBackground() throws BaseException {
        // Hands the collected pairs to the request, which posts them and returns the parsed reply.
        return deepParamsRequest.setData(otherParams);
    }
}
