package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.google.gson.Gson;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONObject;

public class RefreshCodeCallback extends BaseHttpCallback {
    private Context mContext = null;

    public RefreshCodeCallback(Context context) {
        super("refreshCode");
        mContext = context;
    }

    @Override
    public void onHttpResult(int code, String resp) {
        if (code == 200) {// 请求成功
            LogUtil.d("refreshCode", "请求成功接口返回:" + resp);
            try {
                ResultWrapper resultWrapper = new Gson().fromJson(resp, ResultWrapper.class);
                // 验证Code
                if (CheckUtil.checkCode(resultWrapper, mContext)) {
                    // 验证Sign
                    if (!HttpToolkit.checkSign(resultWrapper, mContext)) {
                        DialogManager.getInstance().refreshRegisterByNameStatus(0, "");
                        ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_data_check_err"),
                                mContext);
                    } else if (resultWrapper.getCode() == 1) {// 网络请求成功
                        String decodeResult = DesUtil.decode(resultWrapper.getData().toString());
                        String wKey = new JSONObject(decodeResult).getString("code");
                        DialogManager.getInstance().refreshRegisterByNameStatus(3, wKey);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onfailure(resp);
            }
        } else {// 请求失败
            LogUtil.d("refreshCode", code + "请求失败接口返回:" + resp);
            onfailure(resp);
        }

    }

    public void onfailure(Object failureinfo) {
        DialogManager.getInstance().refreshRegisterByNameStatus(0, "");
        ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_get_code_failed"), mContext);
    }
}
