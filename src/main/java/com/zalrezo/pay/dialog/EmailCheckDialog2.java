/*
 * Sends a verification email to the address on the logged-in account. onCreate inflates the
 * layout, iniView finds the widgets and hides the input row, and initListener wires the buttons
 * and fills the address label. That order matters, because initListener uses the widgets iniView
 * found. Pressing send registers a success callback with CallbackRegistry, then starts the request
 * through LoginManager with a code chosen from the safe-flow purpose. On success the callback
 * shows a toast and opens the finish dialog through DialogManager.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.UCSendEmaillCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class EmailCheckDialog2 extends BaseDialog implements View.OnClickListener {

	private TextView returnButton, commitButton/* 发送验证邮件按钮 */, emailView;
	private View contentView/* 视图 */;

	private TextView titleView;
	private LinearLayout inputLayout;

	public EmailCheckDialog2(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == returnButton.getId())// 如果点击的是返回按钮
		{
			DialogManager.getInstance().closeEmailCheckDialog();// 关闭邮箱验证界面
		} else if (id == commitButton.getId())// 如果点击的是发送验证邮件按钮
		{
			// 添加发送验证邮件成功的回调
			CallbackRegistry.getInstance()
					.setUCSendEmaillCallBack(new UCSendEmaillCallBack() {

						@Override
						public void Success() {
							ToastUtil
									.showToast(
											ReflectResource
													.getInstance(mContext)
													.getString("beltato_send_email_success"),
											mContext);
							DialogManager.getInstance()
									.showCheckEmaillFinishDialog(mContext);
						}
					});

			// The callback is registered before the request starts, and the displayed address
			// label is what gets sent. Purpose 4 passes 6 and purpose 5 passes 3. Any other
			// purpose starts no request, though the callback stays registered.
			switch (UserUtil.getSafeFlowInfo().getPurpose()) {
			case 4:
				LoginManager.getInstance().sendCheckMail(mContext, 6,
						emailView.getText().toString());
				break;
			case 5:
				LoginManager.getInstance().sendCheckMail(mContext, 3,
						emailView.getText().toString());
				break;

			}

		}

	}

	/**
	 * 初始化视图
	 */
	private void iniView()
	{
		commitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_email_check_commit_bt");// 发送验证邮件按钮

		inputLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_emaill_input_ly");

		returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");// 返回按钮

		emailView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_emaill_view_tv");

		titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");

		// INVISIBLE keeps the input row's space in the layout while hiding it, so this dialog only
		// displays the address.
		inputLayout.setVisibility(View.INVISIBLE);

		titleView.setText(ReflectResource.getInstance(mContext).getString("check_emaill_text"));

	}

	private void initListener() {

		// 添加监听
		commitButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

		// The email the account-safety screen found bound; when there is none, the placeholder
		// string from resources shows instead.
		if (TextUtils.isEmpty(UserUtil.getSafeFlowInfo().getBindEmaillName())) {
			emailView.setText(ReflectResource.getInstance(mContext).getString(
					"beltato_unknow_email"));

		} else {
			emailView.setText(UserUtil.getSafeFlowInfo().getBindEmaillName());
		}
	}

	@Override
	public View getContentView() {

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"pay_account_email_check_layout");
		setContentView(contentView);

		iniView();
		initListener();
	}

	@Override
	public void onBackPressed() {
		// Back follows the same close path as the return button, after the default handling.
		super.onBackPressed();
		DialogManager.getInstance().closeEmailCheckDialog();
	}
}
