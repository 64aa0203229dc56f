/*
 * Manages a single static paying-wait dialog. Cancelling it asks for confirmation through an
 * AlertDialog before the caller's listener is told and the dialog is closed.
 */
package com.telmerio.ysdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class PayingDialogManager {
	public static int queryCount = 0;
	private static PayWaitDialog instance = null;
	/**
	 * 支付发起时间
	 */
	private static long showTime = 0l;

	/**
	 * Does nothing if a dialog is already showing, so repeated calls never stack dialogs. The
	 * listener must be non-null, since confirming the cancel calls it unconditionally.
	 */
	public static void showProgressDialog(final Context context,
			boolean cancelable,
			final OnProgressDialogCancelListener listener) {
		if ((instance != null && instance.isShowing()))
			return;
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		instance = new PayWaitDialog(context);
		showTime = System.currentTimeMillis();
		instance.setOnCancelListener(new PayWaitDialog.OnCancelListener() {
			@Override
			public void onCancel() {
				// The wait dialog stays up until the user confirms. Choosing "取消" only closes the
				// question.
				showChoseDialog(context, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
						dialog.dismiss();
						closeDialog();
					}
				});
			}
		});
		instance.show();
	}

	/**
	 * Always clears the reference, so the next showProgressDialog creates a fresh dialog. Dismiss
	 * errors, for example when the window is already gone, are ignored.
	 */
	public static void closeDialog() {
		if (instance != null && instance.isShowing()) {
			try {
				instance.dismiss();
			} catch (Exception e) {
			}
		}
		instance = null;
	}

	private static void showChoseDialog(Context context,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("支付");
		builder.setMessage("确定取消订单处理吗？");
		builder.setPositiveButton("确定", listener);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public interface OnProgressDialogCancelListener {
		void onCancel();
	}
}
