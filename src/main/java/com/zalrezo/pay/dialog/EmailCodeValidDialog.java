/*
 * Checks an email verification code that the user types, for the email given to the constructor.
 * onCreate inflates the layout, finds the widgets, and then wires both buttons to onClick, in that
 * order, because wiring needs the buttons. The check button rejects a blank code with a toast.
 * Otherwise it calls LoginManager.bindEmailByCode with the email, the trimmed code and a tag chosen
 * by setValidType.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 
 * 功能：邮箱验证码验证弹框
 */

public class EmailCodeValidDialog extends BaseDialog implements View.OnClickListener {

	private CustomText codeInput;// 验证码
	private TextView checkButton, returnButton;// 检查；返回按钮
	private View contentView;// 视图
	private String email;

	private String validType;

	/**
	 * Must be set before the check button is pressed, because onClick calls equals on it. Only the
	 * exact value "UserRebindEmailByCode" picks the rebind tag.
	 */
	public void setValidType(String validType) {
		this.validType = validType;
	}

	/**
	 * 
	 * 创建一个新的实例 EmailCodeValidDialog.
	 * 
	 * @param context
	 */
	public EmailCodeValidDialog(Context context, String email) {
		super(context);
		this.email = email;
	}

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_check_emaill_valid_layout");
		setContentView(contentView);
		iniView();
		bindListeners();
	}

	private void iniView() {
		// 初始化视图
		codeInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_code_input_et");
		checkButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_code_check_bt");
		returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
		titleView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
		titleView.setText(ReflectResource.getInstance(mContext).getString("bind_email_text"));

	}

	private void bindListeners() {
		checkButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

	}

	@Override
	public View getContentView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == checkButton.getId())// 如果点击的是检查按钮
		{
			// Trimming first means a code of only spaces counts as empty, so no request is sent.
			if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
				ToastUtil.showToast(ReflectResource
						.getInstance(mContext).getString(
								"beltato_checkcode_is_empty"), mContext);
				return;
			}
			// For example, validType "UserRebindEmailByCode" passes that same tag, and any other
			// value passes "EmailCodevalidDialog". The dialog stays open in both cases.
			if (validType.equals("UserRebindEmailByCode")) {
				LoginManager.getInstance().bindEmailByCode(mContext, email,
						codeInput.getText().toString().trim(),
						"UserRebindEmailByCode");
			}else{
				LoginManager.getInstance().bindEmailByCode(mContext, email,codeInput.getText().toString().trim(), "EmailCodevalidDialog");
			}

		} else if (id == returnButton.getId()) {
			DialogManager.getInstance().closeEmailCodevalidDialog();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes through DialogManager as well, the same as the return button.
		super.onBackPressed();
		DialogManager.getInstance().closeEmailCodevalidDialog();
	}
}
