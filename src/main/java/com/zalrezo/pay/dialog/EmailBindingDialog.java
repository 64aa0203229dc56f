/*
 * Second step of email binding: the user types the code sent to the address, and the dialog
 * submits it through LoginManager. Requests are tagged "BindingEmailDialog" so their results can
 * be routed back here. DialogManager creates the dialog, calls setEmail once the views exist, and
 * later reports request outcomes through updateState. The resend countdown starts as soon as the
 * views are built, before any click.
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

public class EmailBindingDialog extends BaseNothingDialog implements View.OnClickListener
{
	private View contentView;
	
	private TextView emailText;
	private TextView messageText;
	private TextView closeButton;
	private CustomText codeInput;
	private TimeTextView getCodeButton;
	private TextView submitButton;
	private View backButton;
	
	private String email;

	public EmailBindingDialog(Context context)
	{
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Picks the layout from the global screen orientation. Both layouts must hold the same
		// widget names, because initViews looks each widget up by name whatever the orientation.
		if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND)
		{
			contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_bingding_email_land_layout");
		}
		else
		{
			contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_bingding_email_port_layout");
		}
		setContentView(contentView);

		initViews();
		
		initListener();
	}
	
	private void initViews()
	{
		messageText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_fasten_email_message");
		emailText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_binding_email_tv");
		closeButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_binding_close");
		getCodeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_binding_email_get_code_tv");
		// Sets the text the code button shows once its countdown ends, inviting a resend.
		getCodeButton.setLoadingOverText(ReflectResource.getInstance(mContext).getString("re_get_email"));
		codeInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_binding_email_code_et");
		submitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_binding_bt");
		backButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_btn_back");
		CheckUtil.inputFilterSpace(codeInput);
		// Starts the countdown as soon as the dialog opens, so the button first counts down
		// instead of offering an immediate resend.
		getCodeButton.beginRun();
	}
	/**
	 * 设置监听器
	 */
	private void initListener()
	{
		submitButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		
		if(id == getCodeButton.getId())
		{
				// The countdown restarts before the resend. The resend uses the stored email,
				// which is null unless setEmail has run.
				getCodeButton.beginRun();
				LoginManager.getInstance().sendBindEmailCode(mContext, email,"BindingEmailDialog");
		}
		
		else if (id == closeButton.getId())
		{
			DialogManager.getInstance().closeEmailBindingDialog();
		}
		
		else if (id == submitButton.getId())
		{
			String code = codeInput.getText().toString();
			
			// An empty code is rejected here with a toast, and nothing is sent.
			if (TextUtils.isEmpty(code))
			{
				ToastUtil.showToast("验证码不能为空", mContext);
			}
			else
			{
				// The progress dialog stays up until updateState receives 2 or 3, the only states
				// that close it.
				DialogManager.getInstance().showProgressDialog("", mContext);
				LoginManager.getInstance().bindEmailByCode(mContext, email, code,"BindingEmailDialog");
			}
		}
		
		else if (id == backButton.getId())
		{
			// Back closes this dialog and reopens the home dialog, so the user can enter a
			// different address.
			DialogManager.getInstance().closeEmailBindingDialog();
			DialogManager.getInstance().showBindingHomeDialog(mContext);
		}
	}

	/**
	 * 更新界面状态
	 */
	public void updateState(int state)
	{
		// Each state does a different thing. 0 shows the sent message. 1 hides it and stops the
		// countdown. 2 closes both the progress dialog and this dialog. 3 closes only the progress
		// dialog, leaving this one open for another try. Any other value is ignored.
		switch (state)
		{
			case 0:
				messageText.setVisibility(View.VISIBLE);
				break;
			case 1:
				messageText.setVisibility(View.GONE);
				getCodeButton.stopRun();
				break;
			case 2:
				DialogManager.getInstance().closeProgressDialog();
				DialogManager.getInstance().closeEmailBindingDialog();
				break;
			case 3:
				DialogManager.getInstance().closeProgressDialog();
				break;
			default:
				break;
		}
	}

	/**
	 * Must be called after onCreate, because emailText is assigned in initViews and is null before
	 * that.
	 */
	public void setEmail(String email)
	{
		this.email = email;
		emailText.setText(email);
	}

}
