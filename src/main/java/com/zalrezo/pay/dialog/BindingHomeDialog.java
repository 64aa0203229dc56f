/*
 * First step of account binding: the user types a phone number or email, and the dialog decides
 * which one it is. It then starts the matching request, tagged "BindingHomeDialog", and keeps a
 * progress dialog up until dispatchEmailBind or dispatchTelBind reports the outcome. On result 0,
 * each dispatcher opens the second-step dialog with the text still in the input. On creation the
 * dialog also asks whether binding gifts are offered, and shows a tip if they are.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.BindGiftCallback;
import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.BindGiftSwitchInfo;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class BindingHomeDialog extends BaseNothingDialog implements View.OnClickListener
{
	private View contentView;
	
	private TextView nextButton;
	private TextView fastenNextButton;
	private TextView tipText;
	private CustomText phoneOrEmailInput;
	private View closeButton;
	
	public BindingHomeDialog( Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_binding_layout");
		setContentView(contentView);

		initView();
		
		initListener();
		// 查询绑定礼包配置，有礼包时显示提示
		AccountRequester.requestBindGiftSwitch(mContext,new BindGiftCallback(mContext){
			@Override
			public void onBindGiftInfo(final BindGiftSwitchInfo info) {
				tipText.post(new Runnable(){
					@Override
					public void run() {
						// The tip appears only if either gift value is positive. For example,
						// phone 0 and email 2 shows it, while a null info or both zero keeps it
						// hidden.
						if(info!=null&&(info.getBindTelGift()>0||info.getBindEmailGift()>0)){
							tipText.setVisibility(View.VISIBLE);
							tipText.setText(info.getGiftTip());
						}
					}
				});
				
			
			}});
	}
	
	private void initView()
	{
		phoneOrEmailInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_binding_tel_or_email");
		nextButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_binding_next");
		fastenNextButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_fasten_next");
		tipText = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "tv_beltato_bindtip");
		closeButton = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
		// Hidden until the gift query answers; it stays hidden if the answer has no gifts.
		tipText.setVisibility(View.GONE);
	}
	/**
	 * 设置监听器
	 */
	private void initListener()
	{
		nextButton.setOnClickListener(this);
		fastenNextButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId()==nextButton.getId())
		{
			String telOrEmail = phoneOrEmailInput.getText().toString();
			
			
			// Email is tested first, so input that passes both checks takes the email path.
			if (CheckUtil.checkEmailValid(telOrEmail))
			{
				LoginManager.getInstance().sendBindEmailCode(mContext, telOrEmail, "BindingHomeDialog");
				DialogManager.getInstance().showProgressDialog("", mContext);
			}
			else if(CheckUtil.isPhoneNumberValid(telOrEmail))
			{
				if (!CheckUtil.isPhoneNumberValid(telOrEmail))
				{
					ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_check_tel_valid"), mContext);
				}
				else
				{
					DialogManager.getInstance().showProgressDialog("", mContext);
					// The phone path uses requestSmsCode with 2, the same call BindingTelDialog
					// uses to send a code.
					LoginManager.getInstance().requestSmsCode(mContext, telOrEmail, LoginManager.SMS_BIND, "BindingHomeDialog");
				}
			}
			else
			{
				ToastUtil.showToast("请输入正确的手机号或邮箱", mContext);
			}
		}
		else
		{
			// Only nextButton is tested, so any other click closes the dialog, including
			// fastenNextButton.
			DialogManager.getInstance().closeBindingHomeDialog();
		}
	}
	
	/**
	 * Always closes the progress dialog first, whatever the result. Only 0 moves on; any other
	 * result leaves this dialog open so the input can be corrected.
	 */
	public void dispatchEmailBind(int result)
	{
		DialogManager.getInstance().closeProgressDialog();
		switch (result)
		{
			case 0:
				// The input is read again when the result arrives, so an edit made while waiting
				// changes the email passed on.
				String email = phoneOrEmailInput.getText().toString();
				DialogManager.getInstance().showEmailBindingDialog(mContext, email);
				break;

			default:
				break;
		}
	}

	public void dispatchTelBind(int result)
	{
		DialogManager.getInstance().closeProgressDialog();
		switch (result)
		{
			case 0:
				String phone = phoneOrEmailInput.getText().toString();
				DialogManager.getInstance().showBindingTelDialog(mContext, phone);
				break;

			default:
				break;
		}
	}

}
