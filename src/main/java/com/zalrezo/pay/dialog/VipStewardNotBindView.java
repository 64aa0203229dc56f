/*
 * Shows a fixed VIP butler screen with two buttons that are found and wired in onCreate, so no
 * view fields are kept: back closes this dialog through DialogManager, and the bind button opens
 * the account safety dialog.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class VipStewardNotBindView extends BaseDialog {

	View contentView;

	public VipStewardNotBindView(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_vip_steward");
		setContentView(contentView);
		// The listener is set directly on the looked-up view, so a missing id in the layout would
		// fail here when the dialog is created.
		ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "btn_back")
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.getInstance()
								.closeVipButlerNotBindDialog();
					}
				});
		ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_btn_bind")
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogManager.getInstance().showAccountSafeDialog(
								mContext);
					}
				});
	}

	@Override
	public View getContentView() {
		return null;
	}

}
