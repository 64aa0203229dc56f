package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.model.response.UserHelpResult;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;

public abstract class UserHelpCallback extends BaseHttpCallback {
    private Context mContext = null;
    public static final String TAG = "userhelp";

    public UserHelpCallback(Context context) {
        super(TAG);
        mContext = context;
    }

    @Override
    public void onHttpResult(int code, String resp) {
        if (!checkNewest())
            LogUtil.d(TAG, "不满足单例验证, 抛弃回调:" + nowTag);
        else if (code == 200) {// 请求成功
            LogUtil.d(TAG, "请求成功接口返回:" + resp);
            try {
                UserHelpResult[] resultWrappers = new Gson().fromJson(resp, UserHelpResult[].class);
                com.beltato.supersdk.utils.LogUtil.i(resultWrappers.toString());
                this.onGetSuccess(resultWrappers);
            } catch (Exception e) {
                e.printStackTrace();
                this.onGetFailed();
            }

        } else {// 请求失败
            LogUtil.d(TAG, code + "请求失败接口返回:" + resp);
            onfailure(resp);
        }
    }

    public void onfailure(Object failureinfo) {
        this.onGetFailed();
    }

    public abstract void onGetSuccess(UserHelpResult[] data);

    public abstract void onGetFailed();
}
