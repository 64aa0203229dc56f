package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class SignCheckCallback implements NetUtil.HttpCallback {
    private Context mContext = null;

    public SignCheckCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onHttpResult(int code, String resp) {
        if (code == 200) {// 请求成功
            LogUtil.d("advertclick", "请求成功接口返回:" + resp);
            try {
                ResultWrapper resultWrapper = new Gson().fromJson(resp, ResultWrapper.class);
                if (!HttpToolkit.checkSign(resultWrapper, mContext)) {
                    ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_data_check_err"),
                            mContext);
                    CallbackRegistry.getInstance().getAuthCallBack().onAuthFailed();// 验签失败
                } else {
                    if (resultWrapper.getCode() != 1) {
                        ToastUtil.showToast(resultWrapper.getMsg(), mContext);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {// 请求失败
            LogUtil.d("advertclick", code + "请求失败接口返回:" + resp);
            onfailure(resp);
        }

    }

    public void onfailure(Object failureinfo) {

    }

}
