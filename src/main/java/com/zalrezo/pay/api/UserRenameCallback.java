package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.manager.CallbackRegistry;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;

import org.json.JSONObject;

public class UserRenameCallback implements NetUtil.HttpCallback {
    private Context mContext = null;
    String newName = "";

    public UserRenameCallback(Context context, String newName) {
        mContext = context;
        this.newName = newName;
    }

    @Override
    public void onHttpResult(int code, String resp) {
        if (code == 200) {// 请求成功
            LogUtil.d("userrename", "请求成功接口返回:" + resp);
            try {
                ResultWrapper resultWrapper = new Gson().fromJson(resp, ResultWrapper.class);
                JSONObject result = new JSONObject(resp);
                if (resultWrapper.getCode() == 1) {// 网络请求成功
                    CallbackRegistry.getInstance().getRenameCallBack().onRenameSuccess(newName);
                } else {
                    if (null != CallbackRegistry.getInstance().getRenameCallBack()) {
                        String errMsg = result.getString("msg");
                        com.beltato.supersdk.utils.LogUtil.d("csl_rename", "result msg:" + resp);
                        CallbackRegistry.getInstance().getRenameCallBack().onRenameFail(errMsg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("请求失败!", mContext);
                if (null != CallbackRegistry.getInstance().getRenameCallBack()) {
                    CallbackRegistry.getInstance().getRenameCallBack().onRenameFail("");
                }
            }
        } else {// 请求失败
            LogUtil.d("userrename", code + "请求失败接口返回:" + resp);
            onfailure(resp);
        }
    }

    public void onfailure(Object failureinfo) {
        if (null != CallbackRegistry.getInstance().getRenameCallBack()) {
            CallbackRegistry.getInstance().getRenameCallBack().onRenameFail("");
        }
    }
}
