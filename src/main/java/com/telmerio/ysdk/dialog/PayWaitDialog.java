/*
 * The paying-wait dialog shown while the pay server has not yet confirmed an order. Its cancel
 * view and the back key only tell the listener the user wants to stop waiting; the dialog stays
 * until its owner closes it.
 */
package com.telmerio.ysdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telmerio.ysdk.ResourceUtil;

public class PayWaitDialog extends BaseNothingDialog {
	private OnCancelListener listener = null;

	public interface OnCancelListener {
		void onCancel();
	}

	public PayWaitDialog(Context context) {
		super(context);
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getIdByName(mContext, "layout", "kp_ysdk_dialog_paywait"));
		View btnCancel = getWindow().getDecorView().findViewWithTag("beltato_paywait_cancel");
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askCancel();
			}
		});
	}

	@Override
	public void onBackPressed() {
		askCancel();
	}

	private void askCancel() {
		if (listener != null) {
			listener.onCancel();
		}
	}
}
