/*
 * First screen of account verification. It offers phone or email verification depending on what
 * the account has bound, then asks DialogManager to open the matching dialog. bindingStatus must
 * be set before the view is created, since initView reads it and hides the button for each method
 * whose status is 0. Closing, or cancelling when the global cancel flag allows it, closes this
 * dialog and starts phone login.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.UCAccountBindingStatusResult;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 *  账号验证界面
 */
public class AccountCheckDialog extends BaseBlurDialog implements View.OnClickListener {
	
	private TextView closeBtn,telBtn,emailBtn;
	private UCAccountBindingStatusResult bindingStatus;
	/**
	 * Stays -1 unless setCheckType is called before a button is pressed; the value is passed on
	 * unchanged.
	 */
	private int checkType=-1;
	private View contentView;

	public AccountCheckDialog(Context context) {
		super(context);
		
	}

	/**
	 * @param bindingStatus the bindingStatus to set
	 */
	public void setBindingStatus(UCAccountBindingStatusResult bindingStatus) {
		this.bindingStatus = bindingStatus;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_check_layout");
		initView();
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
		return contentView;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(PayConstants.KP_FLB_LOGIN_CANCEL){
			// Cancel is routed through the close button, so it closes this dialog and restarts
			// phone login.
			closeBtn.performClick();
		}
	}

	private void initView() {
		telBtn = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_check_tel_bt");
		emailBtn = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_check_email_bt");
		closeBtn = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_float_close");
		//判断绑定状态，0未绑定
		int phoneStatus=bindingStatus.getValidTel();
		if(phoneStatus==0){
			telBtn.setVisibility(View.GONE);
		}
		int emailStatus = bindingStatus.getValidEmail();
		if(emailStatus==0){
			emailBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		telBtn.setOnClickListener(this);
		emailBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		// This local view is a second close control, separate from the closeBtn field. It is shown
		// only when both flags are on, and its click goes through onCancel.
		View closeBtn = ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_btn_close");
		if(PayConstants.KP_TT_LOGIN_CLOSE_BTN&&PayConstants.KP_FLB_LOGIN_CANCEL){
			closeBtn.setVisibility(View.VISIBLE);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onCancel(null);
				}
			});
		}else{
			closeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void removeListener() {
		super.removeListener();
		telBtn.setOnClickListener(null);
		emailBtn.setOnClickListener(null);
		closeBtn.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == telBtn.getId()) {
			// The same checkType and binding status are handed to whichever verification dialog is
			// chosen.
			DialogManager.getInstance().showCheckTelDialog(mContext,checkType,bindingStatus);
		} else if (vId == emailBtn.getId()) {
			DialogManager.getInstance().showCheckEmailDialog(mContext,checkType,bindingStatus);
		} else if (vId == closeBtn.getId()) {
			DialogManager.getInstance().closeCheckHomeDialog();
			UserUtil.userloginByTel(mContext);
		}
	}
}
