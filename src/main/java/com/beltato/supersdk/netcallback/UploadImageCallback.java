/*
 * Reports an image upload's outcome to the user only through a toast. A 200 counts as success
 * whatever the body holds, because the body is only logged. Any other code is logged and shows a
 * failure toast.
 */
package com.beltato.supersdk.netcallback;

import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.net.NetUtil;

/**
 * 图片上传回调 Classname UploadImageCallback.java
 */
public class UploadImageCallback implements NetUtil.HttpCallback {

	private Context mContext = null;

	public UploadImageCallback(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public void onHttpResult(int resultCode, String result) {
		if (resultCode != 200) {
			LogUtil.d("uploadImage", resultCode + "请求失败接口返回:" + result);
			onfailure(result);
			return;
		}
		LogUtil.d("uploadImage", "请求成功接口返回:" + result);
		ToastUtil.showToast(mContext, "图片上传成功", 0);
	}

	public void onfailure(Object data) {
		ToastUtil.showToast(mContext, "图片上传失败", 0);
	}

}
