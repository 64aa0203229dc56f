package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.model.response.UserMsgResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public abstract class UserMsgCallback implements NetUtil.HttpCallback {
    private Context mContext = null;
    public UserMsgCallback(Context context) {
       mContext = context;
    }
 
    
    @Override
    public void onHttpResult(int code, String resp) {
        if (code == 200) {// 请求成功
            LogUtil.d("usermsg", "请求成功接口返回:" + resp);
            try {
            	ResultWrapper resultWrapper = HttpToolkit.dataSwitchAndDecodeData(resp, UserMsgResultWrapper.class);
            	// 验证Code
				if (CheckUtil.checkCode(resultWrapper, mContext)) {
					// 验证Sign
					if (HttpToolkit.checkSign(resultWrapper, mContext)) {
						if (resultWrapper.getCode() == 1) {// 网络请求成功
							
							this.onGetSuccess((UserMsgResultWrapper)resultWrapper.getData());
							return;
							
						}
					}
				}
				this.onGetFailed();

            } catch (Exception e) {
                e.printStackTrace();
                this.onGetFailed();
            }
        } else {// 请求失败
            LogUtil.d("usermsg", code + "请求失败接口返回:" + resp);
            onfailure(resp);
        }
    }
    
    public abstract void onGetSuccess(UserMsgResultWrapper  res);
    
    public abstract void onGetFailed();
    
    public void onfailure(Object failureinfo) {
        ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_get_msg_err"),mContext);
        this.onGetFailed();
    }

}
