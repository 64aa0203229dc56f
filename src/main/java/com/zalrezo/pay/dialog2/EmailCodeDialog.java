/*
 * Second step of email account verification: shows the bound address, sends a code to it on
 * request, and checks the code the user enters. setBindingStatus must be called before the view is
 * created, because initView writes the email it stores into the text view. LoginManager does the
 * requests, tagged "CheckEmailDialog", and results come back through updateState. updateState
 * toggles the message, stops the resend countdown, closes the progress dialog, or on success opens
 * the change-password dialog with the email and the code kept from the last submit.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.UCAccountBindingStatusResult;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.zalrezo.pay.widget.TimeTextView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 *  邮箱申请验证码界面
 */
public class EmailCodeDialog extends BaseBlurDialog implements View.OnClickListener {

	private TextView closeBtn, emailText, msgView,submitBtn;
	private int checkType;
	private TimeTextView timeButton;
	private CustomText codeInput;

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	private UCAccountBindingStatusResult bindingStatus;
	private View contentView;
	private String email;
	/**
	 * Saved when the user submits, and reused by updateState when the check succeeds.
	 */
	private String code;
	
	public void setBindingStatus(UCAccountBindingStatusResult bindingStatus) {
		this.bindingStatus = bindingStatus;
		// bindingStatus must be non-null, because its email is read here at once.
		this.email=bindingStatus.getEmail();
	}

	public EmailCodeDialog(Context context) {
		super(context);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_check_email_layout");
		initView();
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
		return contentView;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(PayConstants.KP_FLB_LOGIN_CANCEL){
			closeBtn.performClick();
		}
	}
	private void initView() {
		codeInput = (CustomText)ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_code_et");
		emailText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_value");
		timeButton = (TimeTextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_commit");
		// Text shown on the timer button once its countdown ends.
		timeButton.setLoadingOverText(ReflectResource.getInstance(mContext).getString("re_get_email"));
		msgView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_msg");
		closeBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_float_close");
		submitBtn =(TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_find");
	    
		emailText.setText(email);
	}

	@Override
	public void initListener() {
		super.initListener();
		timeButton.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// This local view is a second close control, separate from the closeBtn field handled in
		// onClick. It is shown only when both flags are on, and its click goes through onCancel.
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
		timeButton.setOnClickListener(null);
		closeBtn.setOnClickListener(null);
		submitBtn.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == timeButton.getId()) {
			// 限制验证码发送频率
			timeButton.beginRun();
			LoginManager.getInstance().sendEmailCode(mContext, email, "CheckEmailDialog");
		} else if (vId == closeBtn.getId()) {
			DialogManager.getInstance().closeCheckEmailDialog();
			UserUtil.userloginByTel(mContext);
		} else if(vId == submitBtn.getId()){
			code = codeInput.getText().toString();
			if(TextUtils.isEmpty(code)){
				ToastUtil.showToast("验证码不能为空", mContext);
			}else{
				// The progress dialog stays up until updateState receives 2 or 3.
				DialogManager.getInstance().showProgressDialog("",mContext);
				LoginManager.getInstance().checkEmailCode(mContext, email, code, "CheckEmailDialog");
			}
			
		}

	}

	/*
	 * 更新状态
	 */
	public void updateState(int type) {
		// 0 shows the message line; 1 hides it and stops the countdown; 2 closes the progress
		// dialog and opens password change with the stored email and code; 3 only closes the
		// progress dialog; any other value is ignored.
		switch (type){
		case 0:
			msgView.setVisibility(View.VISIBLE);
			break;
		case 1:
			msgView.setVisibility(View.GONE);
			timeButton.stopRun();
			break;
		case 2:
			DialogManager.getInstance().closeProgressDialog();
			DialogManager.getInstance().showChangePasswdDialog(mContext, email, code, "CheckEmailDialog");
			break;
		case 3:
			DialogManager.getInstance().closeProgressDialog();
			break;
		default:
			break;
		}
	}

}
