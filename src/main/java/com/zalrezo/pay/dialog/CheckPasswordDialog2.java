/*
 * Collects a new password, checks it, and submits it along one of two paths chosen by whether an
 * old password was passed in. With no old password, it registers a ModifyPwdCallBack and calls
 * LoginManager.resetPasswordBySmsCode with the new password, the stored verifyCode and the login result's
 * phone number; the callback closes the dialog and shows a toast on success, or shows a retry
 * toast on failure. With an old password, it calls changePassword with the new and old passwords
 * and leaves the outcome to that call. The constructor stores the code and old password, and
 * onCreate builds the views and listeners that onClick depends on.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.ModifyPwdCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 二级密码验证
 * 
 */
public class CheckPasswordDialog2 extends BaseDialog implements View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private TextView returnButton;
	/**
	 * 提交按钮
	 */
	private TextView commitButton;
	/**
	 * 提示语
	 */
	private TextView tipsText;
	/**
	 * 新密码输入框
	 */
	private CustomText oldPwdInput;
	/**
	 * 标题
	 */
	private TextView titleText;
	/**
	 * 根布局
	 */
	private View contentView;
	
	/**
	 * 验证码
	 */
	private String verifyCode;
	/**
	 * 新密码
	 */
	private String newPassword;
	/**
	 * 旧密码
	 */
	private String oldPassword;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param code
	 *            验证码
	 * @param oldPwd
	 *            旧密码
	 */
	public CheckPasswordDialog2(Context context, String code,String oldPwd) {
		// verifyCode and oldPassword are kept only for onClick, where an empty oldPassword selects
		// the code-based path.
		super(context);
		verifyCode = code;
		oldPassword = oldPwd;
	}

	/**
	 * Returns null; the layout comes from onCreate instead.
	 */
	@Override
	public View getContentView() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == commitButton.getId()) {
			// 提交新密码
			newPassword = oldPwdInput.getText().toString().trim();
			// The checks stop at the first failure: an empty value shows the pwd_is_null toast,
			// then a value rejected by CheckUtil.checkpwdValid shows pwd_lenth_err, and only a
			// value that passes both is submitted.
			if (TextUtils.isEmpty(newPassword)) {
				// 用户输入密码为空
				ToastUtil.showToast(ReflectResource.getInstance(mContext)
						.getString("pwd_is_null"), mContext);
			} else if (!CheckUtil.checkpwdValid(newPassword)) {
				ToastUtil.showToast(ReflectResource.getInstance(
						mContext).getString("pwd_lenth_err"), mContext);
			} else {
				// 成功获取到新密码,校验旧密码
				if(TextUtils.isEmpty(oldPassword)){
					requestPasswordChange();
				}else{
					changePasswordWithOldPwd();
				}
				
			}
		} else if (v.getId() == returnButton.getId()) {
			// 返回
			DialogManager.getInstance().closeModifyPwdDialog();
		}
	}
	
	/**
	 * 带定旧密码修改密码
	 */
	public void changePasswordWithOldPwd(){
		// Does not close the dialog or register a callback; the result is handled inside
		// LoginManager.
		LoginManager.getInstance().changePassword(mContext, newPassword, oldPassword);
	}

	private void requestPasswordChange() {
		// The callback is registered before the request starts so it is already in place when the
		// result comes back; each submit replaces the one registered before.
		CallbackRegistry.getInstance().setModifyPwdCallBack(
				new ModifyPwdCallBack() {

					@Override
					public void Success() {
						// On success the dialog closes before the toast is shown, and the toast
						// uses mContext rather than the dialog.
						DialogManager.getInstance().closeModifyPwdDialog();
						ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("pwd_edit_success"),mContext);
					}

					@Override
					public void Failuer() {
						ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_alter_pwd_failure_retry"),mContext);
					}
					
				});
		// 修改密码
		LoginManager
				.getInstance()
				.resetPasswordBySmsCode(mContext, newPassword, verifyCode, UserUtil.getLoginResult().getTele());
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated and set before initViews looks up widgets inside contentView, and
		// initListener comes last because it needs the buttons.
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"pay_check_password_layout");
		setContentView(contentView);
		initViews();
		initListener();
	}

	private void initListener() {
		commitButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
	}

	private void initViews() {
		returnButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_return");
		commitButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_commit_bt");
		tipsText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_person_input_tips");
		oldPwdInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_oldpwd_et");
		// The tip and title texts are set in code from string resources rather than taken from the
		// layout.
		tipsText.setText(ReflectResource.getInstance(mContext).getString(
				"input_new_pwd_tips"));
		titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
		titleText.setText(ReflectResource.getInstance(mContext).getString(
		"edit_pwd_text"));
		// Applies CheckUtil's space filter to the single password input.
		CheckUtil.inputFilterSpace(oldPwdInput);
	}
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
        // Closes through DialogManager.closeModifyPwdDialog, the same call the return button uses.
        DialogManager.getInstance().closeModifyPwdDialog();
	}
}
