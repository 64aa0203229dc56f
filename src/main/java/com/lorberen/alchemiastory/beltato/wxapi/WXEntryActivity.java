/*
 * The activity the WeChat SDK calls back into after a share (<app package>.wxapi.WXEntryActivity):
 * it hands the intent to BeltatoShareSDK.handleIntent and reports WeChat's response to the share
 * callback (sent: onComplete, cancelled by the user: onCancel, anything else: onError), then closes.
 */
package com.lorberen.alchemiastory.beltato.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beltato.shareplugin.BeltatoShareSDK;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeltatoShareSDK.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		BeltatoShareSDK.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			BeltatoShareSDK.getShareCallback().onComplete();
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			BeltatoShareSDK.getShareCallback().onCancel();
		} else {
			BeltatoShareSDK.getShareCallback().onError();
		}
	}
}
