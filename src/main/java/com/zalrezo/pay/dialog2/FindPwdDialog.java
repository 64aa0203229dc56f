/*
 * Collects a new password twice and submits a reset for an account that was already verified by an
 * email or phone code. The opening dialog must call setAccount, setCode and setDialogType before
 * the user presses complete, because submitReset reads those fields directly and the type string
 * picks which LoginManager reset call runs. The layout is inflated by resource name in
 * onCreateView. Listeners are attached in initListener and cleared in removeListener. Closing or
 * cancelling always ends by closing this dialog and starting phone login.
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
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 *  重置密码界面
 */
public class FindPwdDialog extends BaseBlurDialog implements View.OnClickListener {
	private TextView closeBtn, completeBtn;
	private CustomText pwdInput, pwdCheckInput;
	private View contentView;
	/**
	 * Expected to be "CheckEmailDialog" or "CheckTelDialog"; with any other value a valid submit
	 * sends nothing.
	 */
	private String dialogType ;
	private String account,code;

	public void setDialogType(String dialogType) {
		this.dialogType = dialogType;
	}

	public void setAccount(String account){
		this.account=account;
	}

	public void setCode(String code){
		this.code=code;
	}

	public FindPwdDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_find_edit_pwd_layout");
		initViews();
		// Whether the dialog can be cancelled follows the global login-cancel flag, and onCancel
		// checks the same flag again.
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
		return contentView;
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(PayConstants.KP_FLB_LOGIN_CANCEL){
			// Cancel is routed through the close button's click, so cancelling and closing both
			// close the change-password dialog and restart phone login.
			closeBtn.performClick();
		}
	}
	private void initViews() {
		closeBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_float_close");
		pwdInput = (CustomText)ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_pay_findpwd_pwd_ed");
		pwdCheckInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_pay_findpwd_pwd_check_ed");
		completeBtn =(TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"beltato_complete_check_bt");
		CheckUtil.inputFilterSpace(pwdInput);
		CheckUtil.inputFilterSpace(pwdCheckInput);
	}

	@Override
	public void initListener() {
		super.initListener();
		closeBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		// This local view is a second close control, separate from the closeBtn field that onClick
		// handles. It is shown only when both the close-button flag and the cancel flag are on,
		// and its click goes through onCancel.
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
		closeBtn.setOnClickListener(null);
		completeBtn.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == closeBtn.getId()) {
			DialogManager.getInstance().closeChangePasswdDialog();
			UserUtil.userloginByTel(mContext);
		} else if (vId == completeBtn.getId()) {
			String pwd = pwdInput.getText().toString();
			String pwdCheck = pwdCheckInput.getText().toString();
			submitReset(account,code,pwd,pwdCheck);
		}

	}
	/**
	 * Checks run in order and stop at the first failure, each showing a toast: empty first
	 * password, then mismatch, then CheckUtil validity on both. For example, "abc123" and "abc124"
	 * fail on the mismatch and send no request. Only pwd1 is sent, since by then it equals pwd2.
	 */
	private void submitReset(String account,String code,String pwd1,String pwd2){
		if(TextUtils.isEmpty(pwd1)){
			ToastUtil.showToast("密码不能为空", mContext);
		}else if(!pwd1.equals(pwd2)){
			ToastUtil.showToast("两次密码不一致，请重新输入", mContext);
		}else if(!CheckUtil.checkpwdValid(pwd1)||!CheckUtil.checkpwdValid(pwd2)){
			ToastUtil.showToast("密码长度为6-29位", mContext);
		}else{
			// The email reset also passes the "CheckEmailDialog" tag, while the phone reset takes
			// no tag.
			if (dialogType.equals("CheckEmailDialog")) {
				LoginManager.getInstance().resetPassword(mContext, account, code, pwd1,
						"CheckEmailDialog");
		   }else if(dialogType.equals("CheckTelDialog")){
			   LoginManager.getInstance().resetPasswordByTel(mContext, account, code, pwd1);
		   }
		} 
	}

}
