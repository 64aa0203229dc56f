/*
 * Second step of phone binding: shows the number, sends codes through requestSmsCode, and
 * submits the number and code through bindPhoneByCode. Every request is checked first, so an invalid
 * number or an empty code only produces a toast. The caller must call setPhoneNumber after the
 * dialog is created. setMessageVisible is driven from outside to show the sent-code message, or to
 * hide it and stop the countdown.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.beltato.supersdk.model.ScreenType;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class BindingTelDialog extends BaseNothingDialog implements View.OnClickListener
{
	private View contentView;
	
	private TextView telText;
	private TextView messageText;
	private TextView closeButton;
	private CustomText codeInput;
	private TimeTextView getCodeButton;
	private TextView submitButton;
	private View backButton;
	
	private String phoneNumber;

	public BindingTelDialog(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The landscape and portrait layouts must share the widget names that initView looks up.
		if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND)
		{
			contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_binding_tel_land_layout");
		}
		else
		{
			contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_binding_tel_port_layout");
		}
		setContentView(contentView);

		initView();
		
		initListener();
		// Runs after the views and listeners exist, so the countdown is already going when the
		// dialog appears.
		getCodeButton.beginRun();
	}
	
	private void initView()
	{
		telText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_fasten_tel_tv");
		codeInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_fasten_checkcode_ed");
		getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_fasten_get_checkcode");
		submitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_fasten_bt");
		closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_float_close");
		messageText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_fasten_email_message");
		backButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_back");
		CheckUtil.inputFilterSpace(codeInput);
	}
	/**
	 * 设置监听器
	 */
	private void initListener()
	{
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		
		if(id==getCodeButton.getId())
		{
			// The number comes from telText, which setPhoneNumber filled, not from the phoneNumber
			// field.
			requestCode(telText.getText().toString());
		}
		
		else if (id == submitButton.getId())
		{
			String tel = telText.getText().toString();
			String code = codeInput.getText().toString();
			submitBinding(tel, code);
		}
		
		else if (id == closeButton.getId())
		{
			DialogManager.getInstance().closeBindingTelDialog();
		}
		
		else if (id == backButton.getId())
		{
			DialogManager.getInstance().closeBindingTelDialog();
			DialogManager.getInstance().showBindingHomeDialog(mContext);
		}
	}
	/**
	 * The countdown starts only once the number passes validation, so an invalid number leaves the
	 * button as it was.
	 */
	private void requestCode(String tel)
	{
		if (!CheckUtil.isPhoneNumberValid(tel))
		{
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_tel_valid"), mContext);
		}
		else
		{
			getCodeButton.beginRun();
			LoginManager.getInstance().requestSmsCode(mContext, tel, LoginManager.SMS_BIND, "BindingTelDialog");
		}
	}
	
	/**
	 * 提交绑定手机的请求
	 */
	private void submitBinding(String tel, String code)
	{
		// Checks run in order, number first and then code. An invalid number is reported even when
		// the code is also empty.
		if (!CheckUtil.isPhoneNumberValid(tel))
		{
			ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_tel_valid"), mContext);
		}
		else if (TextUtils.isEmpty(code))
		{
			ToastUtil.showToast("验证码不能为空", mContext);
		}
		else
		{
			DialogManager.getInstance().showProgressDialog("", mContext);
			// This class never closes the progress dialog opened here. That is left to whatever
			// handles the bindPhoneByCode result.
			LoginManager.getInstance().bindPhoneByCode(mContext, tel, code,1);
		}
	}
	
	/**
	 * Must run after onCreate, since telText is assigned in initView.
	 */
	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
		this.telText.setText(phoneNumber);
	}
	
	/**
	 * true only shows the message and leaves the countdown running. false hides the message and
	 * also stops the countdown.
	 */
	public void setMessageVisible(boolean flag)
	{
		if (flag)
		{
			this.messageText.setVisibility(View.VISIBLE);
		}
		else
		{
			this.messageText.setVisibility(View.GONE);
			this.getCodeButton.stopRun();
		}
	}

}
