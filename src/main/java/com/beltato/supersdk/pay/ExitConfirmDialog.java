/*
 * Shows a confirmation panel whose cancel button and BACK key only close it, while its quit button
 * closes it and then notifies the registered OnExitListener. PayWaysDialog and WebPayDialog read
 * isShow before opening another one, so a second confirm is not stacked while one is visible.
 * isShow is set in customShow and cleared only in the dismiss override. initListener finds both
 * buttons inside contentView, so it relies on initViews having built that view.
 */
package com.beltato.supersdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.utils.resloader.ReflectResource;

@SuppressLint("ValidFragment")
public class ExitConfirmDialog extends BaseBlurDialog2 implements DialogInterface.OnKeyListener {

	@SuppressLint("ValidFragment")
	public ExitConfirmDialog(Context context) {
		super(context);
	}

	private static ExitConfirmDialog sInstance = null;

	private View contentView;

	private boolean isShow = false;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts only on key release, and returning true for BACK consumes the event so the dialog's
		// own back handling does not also run.
		if (event.getAction() == KeyEvent.ACTION_UP)
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:// BACK键监听
				dismiss();
				return true;
			}
		return false;
	}

	public interface OnExitListener {
		public void onExit();
	}

	/**
	 * May stay null; the quit handler checks it before calling.
	 */
	public OnExitListener exitListener;

	public void setExitListener(OnExitListener exitListener) {
		this.exitListener = exitListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initViews();
		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	protected void initViews() {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"supersdk_pay_quick");
	}

	@Override
	public void initListener() {
		super.initListener();
		getDialog().setOnKeyListener(this);
		
		
		/**
		 * 取消按钮
		 */
		View.OnClickListener listener_cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDismiss();
			}
		};
		ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_cancel")
				.setOnClickListener(listener_cancel);

		View quitButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_quit");
		quitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is closed before the listener runs, so a listener that clears its
				// reference to this dialog sees it already gone.
				customDismiss();
				if (exitListener != null)
					exitListener.onExit();
			}
		});

	}



	public boolean isShow() {
		return isShow;
	}

	@Override
	public void customShow() {
		isShow = true;
		super.customShow();
	}

	@Override
	public void dismiss() {
		isShow = false;
		super.dismiss();
	}

	@Override
	public void removeListener() {
		// The key listener is removed before the base cleanup, so BACK is no longer routed to this
		// dialog.
		getDialog().setOnKeyListener(null);
		super.removeListener();
	}

}
