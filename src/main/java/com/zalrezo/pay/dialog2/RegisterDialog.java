/*
 * Shows the password-only registration form and sends it to the account service. onCreateView
 * loads the layout, looks up every widget in initViews and clears the saved "entered by code"
 * flag. initListener then routes all buttons to the single onClick dispatcher. A register tap is
 * blocked until the agreement box is checked, and submitRegister then validates the password and,
 * if the verification-code row is showing, the code. That row appears only when handleCaptchaState
 * is called with flag 3, which also draws the returned code in refreshCodeView; emailCode carries
 * that code between the two methods.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.widget.CheckView;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 
 * @Description: 注册界面
 * 
 */
public class RegisterDialog extends BaseBlurDialog implements View.OnClickListener {
	private View contentView;
	private CustomText pwdEt;
	private ImageView pwdToggleIv;
	private TextView registerBtn, loginTv, protocolTv;
	private LinearLayout emailCodeLayout;
	private CheckView refreshCodeView;
	private CustomText emailCodeEt;
	private View registerByNameBtn;
	/**
	 * Starts empty, so a registration sent while the code row is hidden passes "" unless
	 * handleCaptchaState already stored a code. submitRegister replaces it with the typed text
	 * whenever the row is visible.
	 */
	private String emailCode = "";
    private CheckBox agreeCheckBox;
    
	public RegisterDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_pay_reg_layout");
		initViews();
		// The same flag decides whether the dialog may be cancelled and, in onCancel, whether
		// cancelling leads back to the login screen; with it false, Back and outside touches do
		// not cancel the dialog.
		setCancelable(PayConstants.KP_FLB_LOGIN_CANCEL);
		// 保存手机验证码进入为false
		KPSDKParams.getInstance(mContext).setBeginWayIsCode(false);
		return contentView;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling reuses the login link's click handling, which closes this dialog through
		// DialogManager and opens the combined register/login dialog.
		if (PayConstants.KP_FLB_LOGIN_CANCEL) {
			loginTv.performClick();
		}
	}

	/**
	 * Only looks widgets up by resource name. initListener and removeListener dereference these
	 * fields, so this must have run first or they throw NullPointerException.
	 */
	protected void initViews() {
		emailCodeEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_code_et");
		refreshCodeView = (CheckView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_code_refresh_tv");
		emailCodeLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_check_email_code_layout");
		pwdEt = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_register_pwd_ed");
		registerBtn = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_complete_register_bt");
		pwdToggleIv = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_viewPassword_iv");
		loginTv = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_reg_textview_login");
		agreeCheckBox = (CheckBox) ReflectResource.getInstance(mContext).getWidgetView(contentView, "allow_checkBox");
		protocolTv=(TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "btn_port_tv");
		CheckUtil.inputFilterSpace(pwdEt);
		registerByNameBtn=ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_login_btn_regist");
	}

	@Override
	public void initListener() {
		super.initListener();
		registerBtn.setOnClickListener(this);
		loginTv.setOnClickListener(this);
		pwdToggleIv.setOnClickListener(this);
		refreshCodeView.setOnClickListener(this);
		protocolTv.setOnClickListener(this);
		registerByNameBtn.setOnClickListener(this);
		View closeBtn = ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_btn_close");
		// The close button appears only when both flags are true. Its handler calls onCancel
		// directly, and the login-screen branch there runs because KP_FLB_LOGIN_CANCEL is known to
		// be true on this path.
		if (PayConstants.KP_TT_LOGIN_CLOSE_BTN&&PayConstants.KP_FLB_LOGIN_CANCEL){
			closeBtn.setVisibility(View.VISIBLE);
			closeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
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
		registerBtn.setOnClickListener(null);
		loginTv.setOnClickListener(null);
		pwdToggleIv.setOnClickListener(null);
		refreshCodeView.setOnClickListener(null);
		protocolTv.setOnClickListener(null);
	}

	@Override
	public void onClick(View v) {
		// All clicks arrive here and are told apart by view id; the agreement check guards only
		// the register button.
		if (v.getId() == registerBtn.getId()) {
            //如果没有勾选
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.showToast("请先同意,示例平台使用许可及用户协议", mContext);
                return;
            }
		    submitRegister();
		} else if (v.getId() == loginTv.getId()) {
			DialogManager.getInstance().closeRegisterDialog();
			DialogManager.getInstance().showRegisterAndLoginDialog(mContext);
		} else if (v.getId() == pwdToggleIv.getId()) {
			// The field counts as masked only when its input type is exactly text plus the
			// password variation. Any other type counts as visible, so a tap on such a field masks
			// it.
			if (pwdEt.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
				pwdToggleIv.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd_open"));
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				pwdToggleIv.setImageDrawable(ReflectResource.getInstance(mContext).getDrawable("kp_login_icon_pswd"));
				pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
		} else if (v.getId() == refreshCodeView.getId()) {
			// The progress dialog shown here is closed by handleCaptchaState for flag 0 or 3.
			DialogManager.getInstance().showProgressDialog("", mContext);
			AccountRequester.requestCheckCode(mContext);
		}else if (v.getId()==protocolTv.getId()){
            // 用户协议
            DialogManager.getInstance().showAdvertWebDialog(mContext,"http://sdk.example/others/protocol.html","示例平台使用许可及用户协议");
        } else if (v.getId() == registerByNameBtn.getId()) {
			DialogManager.getInstance().showRegisterByNameDialog(mContext);
		}

	}

	/**
	 * 提交注册
	 */
	private void submitRegister() {
		String strPwd = pwdEt.getText().toString(); // 密码
		// Both checks must pass. The toast states the rule as 6 to 29 characters, letters and
		// digits only.
		if (!CheckUtil.checkpwdValid(strPwd) || !CheckUtil.isLetterDigitOrChinese(strPwd)) {
			ToastUtil.showToast("密码长度6~29位, 仅限数字字母", mContext);
			return;
		}

		// The code is required only while its row is visible; an empty entry stops submission with
		// a toast.
		if (emailCodeLayout.getVisibility() == View.VISIBLE) {
			emailCode = emailCodeEt.getText().toString();
			if (TextUtils.isEmpty(emailCode)) {
				ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("beltato_checkcode_is_empty"), mContext);
				return;
			}
		}
		// The two null arguments are passed as they are; only the password and emailCode come from
		// this form.
		AccountRequester.register(mContext, null, null, strPwd, emailCode);
	}

	/**
	 * 处理验证码状态
	 * 
	 * @param flag      0 ： 关闭进度框  3：需要输入验证码
	 */
	public void handleCaptchaState(int flag, String validateCode) {
		// Flags other than 0 and 3 are ignored. Flag 3 shows the code row, closes the progress
		// dialog and stores the code in emailCode.
		switch (flag) {
		case 0:
			DialogManager.getInstance().closeProgressDialog();
			break;

		case 3:
			emailCodeLayout.setVisibility(View.VISIBLE);
			DialogManager.getInstance().closeProgressDialog();
			emailCode=validateCode;
			// The loop splits the code into one-character strings, so "a7K2" becomes
			// {"a","7","K","2"} for refreshCodeView to draw.
			if (!TextUtils.isEmpty(validateCode) && validateCode.length() != 0) {
				String[] captchaArray = new String[validateCode.length()];
				for (int j = 0; j < validateCode.length(); j++) {
					captchaArray[j] = validateCode.substring(j, j + 1);
				}
				refreshCodeView.getValidataAndSetImage(captchaArray);
			}
			break;
		default:
			break;
		}
	}
}
