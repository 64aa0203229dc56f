/*
 * Shows a VIP butler screen whose notice text holds the bound mobile number from a
 * PrivilegeSetResult. Views are looked up in onCreate, so setResult must come after it. The
 * add-alarm button passes the stored result on to the time picker, so it also needs setResult to
 * have run first. The alter-phone button opens the account safety dialog.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class VipStewardNotSetAlarmView extends BaseDialog implements
		View.OnClickListener {

	View contentView;
	TextView backButton;
	ImageView addAlarmButton;
	TextView alterPhoneButton;
	TextView noticeText;
	private PrivilegeSetResult privilegeSetResult;

	/**
	 * Keeps the result for the time picker and fills the notice text from it at once.
	 */
	public void setResult(PrivilegeSetResult result) {
		this.privilegeSetResult = result;
		fillViews();
	}

	public VipStewardNotSetAlarmView(Context context) {
		super(context);
	}

	@Override
	public View getContentView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_vip_steward_set");
		setContentView(contentView);
		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "btn_back");
		addAlarmButton = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "add_alarm");
		alterPhoneButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "alter_phone_btn");
		noticeText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_notice");
		bindListeners();
		initData();
	}

	private void initData() {
	}

	private void fillViews() {

		noticeText.setText(String.valueOf(privilegeSetResult.getPrivilegeInfo().getMobile()));

	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		addAlarmButton.setOnClickListener(this);
		alterPhoneButton.setOnClickListener(this);
		noticeText.setOnClickListener(this);
	}

	/**
	 * Clicks are matched by view id: back closes this dialog through DialogManager, while
	 * add-alarm and alter-phone open the time picker and account safety dialogs.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backButton.getId()) {
			DialogManager.getInstance().closeVipButlerNotSetAlarmDialog();
		} else if (id == addAlarmButton.getId()) {
			DialogManager.getInstance().showTimePickupDialog(mContext,
					privilegeSetResult);
		} else if (id == alterPhoneButton.getId()) {
			DialogManager.getInstance().showAccountSafeDialog(mContext);
		}
	}
}
