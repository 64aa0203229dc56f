package com.zalrezo.pay.api;

import android.content.Context;

import com.zalrezo.pay.http.HttpToolkit;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.zalrezo.pay.model.response.UserGameMsgResultWrapper;
import com.zalrezo.pay.util.CheckUtil;
import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONObject;

public abstract class UserGameMsgCallback implements NetUtil.HttpCallback {
    private Context mContext = null;
    public static final String TAG = "usergamemsg";
    public UserGameMsgCallback(Context context) {
       mContext = context;
    }
 
    
    @Override
    public void onHttpResult(int code, String resp) {
        if (code == 200) {// 请求成功
            LogUtil.d(TAG, "请求成功接口返回:" + resp);
            try {
				if(new JSONObject(resp).optInt("code")!=1){
					this.onGetFailed();
				}else{
					ResultWrapper resultWrapper = HttpToolkit.dataSwitchAndDecodeData(resp, UserGameMsgResultWrapper.class);
					// 验证Code
					if (!CheckUtil.checkCode(resultWrapper, mContext)) {
						this.onGetFailed();
					} else if (HttpToolkit.checkSign(resultWrapper, mContext)) {// 验证Sign
						if (resultWrapper.getCode() == 1) {// 网络请求成功
							this.onGetSuccess((UserGameMsgResultWrapper)resultWrapper.getData());
							
						} else {
							this.onGetFailed();
						}
					} else {
						this.onGetFailed();
					}
				}
			
            } catch (Exception e) {
                e.printStackTrace();
                this.onGetFailed();
            }
        } else {// 请求失败
            LogUtil.d(TAG, code + "请求失败接口返回:" + resp);
            onfailure(resp);
        }
    }
    
    public abstract void onGetSuccess(UserGameMsgResultWrapper  res);
    
    public abstract void onGetFailed();
    
    public void onfailure(Object failureinfo) {
        ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_msg_get_msg_err"),mContext);
        this.onGetFailed();
    }

}
