/*
 * Shows the logged-in user's avatar and name and collects an old password, a new one and a
 * confirmation, then passes the pair to LoginManager.changePassword. onCreate inflates the
 * layout by resource name, initViews looks up every widget inside that root and fills in the
 * account details, and initListener then wires the two buttons to onClick. A commit click runs
 * submitNewPassword, and any other click, the back key or onBackPressed asks DialogManager to
 * close this dialog. refreshAccountInfo repeats the account display step and relies on onCreate
 * having already set the views.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.AsyncImageLoader;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.util.CheckUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 修改密码弹窗
 * 
 */
public class ModifyPasswordDialog extends BaseDialog implements
		View.OnClickListener {

	/**
	 * 用户头像
	 */
	private ImageView userIcon;
	/**
	 * 账号名称
	 */
	private TextView accountText;
	/**
	 * 输入旧密码输入框
	 */
	private CustomText oldPwdInput;
	/**
	 * 输入新密码输入框
	 */
	private CustomText newPwdInput;
	/**
	 * 确认新密码输入框
	 */
	private CustomText confirmPwdInput;
	/**
	 * 提交按钮
	 */
	private TextView commitButton;
	/**
	 * 返回按钮
	 */
	private TextView returnButton;
	/**
	 * 根布局
	 */
	private View contentView;

	
	/**
	 * Only stores the context, so every view field stays null until onCreate runs.
	 */
	public ModifyPasswordDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The inflated root is kept in contentView because initViews finds every widget inside it
		// by name.
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"pay_edit_password_layout");
		setContentView(contentView);
		// initViews has to run before initListener, since the listeners attach to the buttons that
		// initViews looks up.
		initViews();
		initListener();
	}

	private void initViews() {
		userIcon = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_userico_iv");
		accountText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_account_tv");
		oldPwdInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_oldpwd_ed");
		newPwdInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_newpwd_ed");
		confirmPwdInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_againpwd_ed");
		commitButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_modify_commit_bt");
		returnButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_return");
		CheckUtil.inputFilterSpace(oldPwdInput);
		CheckUtil.inputFilterSpace(newPwdInput);
		CheckUtil.inputFilterSpace(confirmPwdInput);
		AsyncImageLoader loader = new AsyncImageLoader();
		// The avatar loads asynchronously from the login result's image, with the pay_person_img
		// drawable supplied to the loader as its default image.
		loader.showImageAsyn(userIcon, UserUtil.getLoginResult().getImg(),
				ReflectResource.getInstance(mContext).getDrawable(
						"pay_person_img"), false);
		accountText.setText(UserUtil.getLoginResult().getUsername());
	}

	private void initListener() {
		commitButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
	}
	
	/**
	 * 刷新帐号信息
	 */
	public void refreshAccountInfo(){
		// Reads UserUtil.getLoginResult() again, so it shows whoever is logged in now; it needs
		// userIcon and accountText from onCreate.
		AsyncImageLoader loader = new AsyncImageLoader();
		loader.showImageAsyn(userIcon, UserUtil.getLoginResult().getImg(),
				ReflectResource.getInstance(mContext).getDrawable(
						"pay_person_img"), false);
		accountText.setText(UserUtil.getLoginResult().getUsername());
	}

	@Override
	public void onClick(View v) {
		// Only the commit and return buttons have this listener, so any click that is not on
		// commit is handled as return.
		if (v.getId() == commitButton.getId()) {
			// 提交
			submitNewPassword();
		} else {
			// 返回
			DialogManager.getInstance().closeModifyPasswordDialog();
		}
	}

	/**
	 * 提交新密码
	 */
	public void submitNewPassword() {
		final String oldPwd = oldPwdInput.getText().toString();
		final String newPwd = newPwdInput.getText().toString();
		String confirmPwd = confirmPwdInput.getText().toString();
		// Only checks that the new password matches its confirmation: two empty fields compare
		// equal and go straight to the verify call, and nothing is checked for length or for the
		// old password.
		if (!newPwd.equals(confirmPwd)) {
			// 两次输入的密码不同
			ToastUtil.showToast(ReflectResource.getInstance(mContext)
					.getString("second_pwd_diff_meg"), mContext);
		} else {
			// 两次输入的密码相同，提交修改
			LoginManager.getInstance().changePassword(mContext, newPwd, oldPwd);
			// 清空输入框
			oldPwdInput.setText("");
			// The fields are cleared right after the request is handed off, whatever its outcome;
			// the values were already copied into local strings.
			newPwdInput.setText("");
			confirmPwdInput.setText("");
		}
	}

	@Override
	public View getLoadingView() {
		// None of the loading, failure, empty or content views is supplied to BaseDialog; this
		// dialog only uses its own inflated layout.
		return null;
	}

	@Override
	public View getLoadFailedView() {
		return null;
	}

	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getContentView() {
		return null;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs for every back-key event, both press and release, before the default dispatch in
		// super.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			DialogManager.getInstance().closeModifyPasswordDialog();
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
    public void onBackPressed() {
		// The default dismissal runs first, then DialogManager is told to close this dialog.
		super.onBackPressed();
        DialogManager.getInstance().closeModifyPasswordDialog();
	}

}
