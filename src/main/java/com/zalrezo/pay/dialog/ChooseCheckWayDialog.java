/*
 * Shows a picker of verification methods. The phone and email options appear only when the user's
 * safe-flow info reports that channel as bound. onCreate inflates the layout by resource name,
 * wires all three buttons to the one onClick handler, and hides both options before showing them
 * case by case. Each click goes to DialogManager and then dismisses this dialog, so picking a
 * method replaces the picker instead of stacking over it.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 
 * 功能：选择验证方式弹框
 */

public class ChooseCheckWayDialog extends BaseDialog implements View.OnClickListener {

	private View contentView;
	private TextView checkTelButton, checkEmailButton, returnButton;// 电话;邮箱验证按钮;返回按钮
	private TextView titleView;

	public ChooseCheckWayDialog(Context context) {
		super(context);

	}

	@Override
	public void onClick(View v) {
		// The branches compare against the ids of the buttons found in onCreate, so onCreate must
		// have run before any click arrives.
		int id = v.getId();// 自身控件的ID用于判断的比较

		if (id == checkTelButton.getId())// id等于getWidget()获取到的控件ID
		{
			DialogManager.getInstance().showPhoneNumCheckDialog(mContext);// 进入电话验证界面
		} else if (id == checkEmailButton.getId())// id等于getWidget()获取到的控件ID
		{
			DialogManager.getInstance().showEmailCheckDialog(mContext);// 进入邮箱安全验证界面
		} else if (id == returnButton.getId()) {
			DialogManager.getInstance().closeChooseCheckWayDialog();

		}
		// Runs after every handled click, including return, so this dialog is dismissed even after
		// the manager's close call.
		dismiss();// 关闭

	}

	@Override
	public View getContentView() {

		return contentView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_choose_way2check_layout");
		setContentView(contentView);

		// 初始化视图
		checkTelButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_tel_bt");
		checkEmailButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_bt");
		returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
		// 添加监听
		checkTelButton.setOnClickListener(this);
		checkEmailButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		// Both options start GONE so an unbound channel takes no layout space. For example, with
		// phone bound and email not, only the phone button is shown.
		checkTelButton.setVisibility(View.GONE);
		checkEmailButton.setVisibility(View.GONE);

		if (UserUtil.getSafeFlowInfo().isBindPhone()) {
			checkTelButton.setVisibility(View.VISIBLE);
		}
		if (UserUtil.getSafeFlowInfo().isBindEmaill()) {
			checkEmailButton.setVisibility(View.VISIBLE);
		}

		titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
		titleView.setText(ReflectResource.getInstance(mContext).getString("account_safe_text"));

	}

	@Override
	public void onBackPressed() {
		// After the default back handling, DialogManager also runs its close path for this dialog,
		// the same call the return button makes.
		super.onBackPressed();
		DialogManager.getInstance().closeChooseCheckWayDialog();
	}

}
