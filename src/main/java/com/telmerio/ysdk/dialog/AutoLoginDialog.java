/*
 * Shows a blocking dialog while a background thread polls the YSDK login record for an existing
 * valid login. If one is found, the listener gets onAutoLogin(true) on the UI thread and the
 * dialog closes. The cancel view reports onAutoLogin(false) instead and blocks any pending
 * auto-login callback through canAutoLogin.
 */
package com.telmerio.ysdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telmerio.ysdk.ResourceUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

public class AutoLoginDialog extends BaseNothingDialog{
	private boolean canAutoLogin = true;
	/**
	 * Both in milliseconds, measured from initTime set in initView.
	 */
	private int maxShowTime = 15000;
	private int delaytime = 3000;
	private long initTime = 0L;
	private View root;
	private View btnCancel;
	private OnAutoLoginListener listener = null;

	public void setOnAutoLoginListener(OnAutoLoginListener listener){
		this.listener = listener;
	}
	public interface OnAutoLoginListener{
		
		/**
		 * 
		 * @param needLogin
		 *            是否自动登录
		 */
		void onAutoLogin(boolean needLogin);
	}

	public AutoLoginDialog(Context context) {
		super(context);
		canAutoLogin = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdByName(mContext, "layout",
				"kp_ysdk_dialog_autologin"));
		canAutoLogin = true;
		initView();
		initListener();
	}
	
	private void initView(){
		root = ((ViewGroup) this.getWindow().getDecorView());
		btnCancel = root.findViewWithTag("beltato_autologin");
		initTime = System.currentTimeMillis();
		// Polls roughly every 900 ms. A valid login is accepted only once 3000 ms have passed, so
		// one present from the start is taken at the poll near 3.6 s. If none appears within 15000
		// ms, the thread ends without calling the listener or dismissing.
		new Thread() {
			public void run() {
				UserLoginRet ret = new UserLoginRet();
				while (System.currentTimeMillis() - initTime < maxShowTime) {
					YSDKApi.getLoginRecord(ret);
					if (System.currentTimeMillis() - initTime >= delaytime && ret != null	&& ret.flag == 0) { 
						// 已有有效登录态, 自动登录
						root.post(new Runnable() {
							@Override
							public void run() {
								if(canAutoLogin && AutoLoginDialog.this.listener != null){
									AutoLoginDialog.this.listener.onAutoLogin(true);
								}
								AutoLoginDialog.this.dismiss();
							}
						});
						return;
					}
					try {
						sleep(900);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	private void initListener() {
		if(btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleared before dismissing so that a callback already posted by the polling
					// thread still dismisses but does not report an auto-login.
					canAutoLogin = false;
					if(AutoLoginDialog.this.listener != null){
						AutoLoginDialog.this.listener.onAutoLogin(false);
					}
					AutoLoginDialog.this.dismiss();
				}
			});
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}

	/**
	 * Left empty so the back key cannot close the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void show() {
		super.show();
	}
}
