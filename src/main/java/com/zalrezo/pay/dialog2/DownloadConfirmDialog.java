/*
 * Asks the user to confirm a download when the device is not on Wi-Fi. The static show method is
 * the entry point. On Wi-Fi it calls the listener with true at once and builds no dialog;
 * otherwise it builds and shows this dialog. Confirming dismisses the dialog and calls
 * onChose(true). Cancel and back only dismiss, so this code never passes false to the listener.
 */
package com.zalrezo.pay.dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 非WiFi网络下的下载确认提示
 */
@SuppressLint("ValidFragment")
public class DownloadConfirmDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {
	private View contentView;
	/**
	 * May be null; the confirm handler checks for null before calling it.
	 */
	public ChoseListener choseListener;
	
	@SuppressLint("ValidFragment")
	public DownloadConfirmDialog(Context context,ChoseListener choseListener) {
		super(context);
		setChoseListener(choseListener);
	}

	public void setChoseListener(ChoseListener choseListener) {
		this.choseListener = choseListener;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated here, and initListener looks up both buttons inside it, so this
		// must run first.
		initViews();
		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	protected void initViews() {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_down_msg");
	}

	@Override
	public void initListener() {
		super.initListener();
		// The key listener goes on the underlying Dialog obtained through getDialog(), so back
		// presses reach onKey.
		getDialog().setOnKeyListener(this);
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		View cancelBtn = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_cancel");
		cancelBtn.setOnClickListener(cancelListener);
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_download_ok").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (choseListener != null){
					choseListener.onChose(true);
				}
			}
		});
	}


	@Override
	public void removeListener() {
		super.removeListener();
	}

	public static void show(Context context,ChoseListener choseListener){
		if (TelephoneUtil.isWifiEnable(context)){
			// On the Wi-Fi path choseListener is called without a null check, so callers must pass
			// a non-null listener.
			choseListener.onChose(true);
		}else {
			DownloadConfirmDialog confirmDialog = new DownloadConfirmDialog(context, choseListener);
			confirmDialog.customShow();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK://点击返回
				dismiss();
				break;
			default:
				break;
		}
		// Returning false leaves the key event unconsumed, so normal back handling still runs
		// after the dismiss.
		return false;
	}

	public interface ChoseListener {
		void onChose(boolean isSure);
	}
}
