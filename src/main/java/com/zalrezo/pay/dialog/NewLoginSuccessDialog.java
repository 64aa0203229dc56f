/*
 * Shows the new account name after a login and offers a button that logs out and starts a fresh
 * login. setNewName must be called before the dialog is first shown, because onCreate copies
 * newName into the text view only once.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.DialogStackManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * 登录成功的界面
 */
public class NewLoginSuccessDialog extends BaseNothingDialog implements View.OnClickListener {
	
	private TextView newNameText; // 用户名文本
	private View nextButton; // 继续按钮
    private String newName = ""; // 用户名
    private View contentView;

	public NewLoginSuccessDialog(Context context) {
		super(context);
	}

    public NewLoginSuccessDialog setNewName(String name) {
        this.newName = name;
        return this;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_login_new_success");
        setContentView(contentView);
		initView();
		initListener();
	}

	private void initView() {
        newNameText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_login_newname");
        nextButton = ReflectResource.getInstance(mContext).getWidgetView(contentView,"kp_login_next");
        // Appending an empty string turns a null name into the text "null" rather than throwing.
        newNameText.setText(newName + "");
	}
	
	private void initListener() {
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click dismisses the dialog; only the next button also switches account.
		if (v.getId() == nextButton.getId()) {
			this.dismiss();
            switchAccount();
		} else {
            this.dismiss();
        }
	}
	
	/**
	 * The steps run in order. The session and cached login result are cleared first. A registered
	 * logout callback, if any, gets onSwitch. Stacked dialogs are then cleared and closed, and
	 * only after that does a new login start.
	 */
	public void switchAccount() {
		SessionManager.getInstance().clearSession();
		UserUtil.setLoginResult(null);
        if (CallbackRegistry.getInstance().getLogoutCallBack() != null) {
            CallbackRegistry.getInstance().getLogoutCallBack().onSwitch();
        }
		DialogStackManager.getInstance().closeAll();
		DialogManager.getInstance().closeAfterLanding();
		UserUtil.userlogin(mContext);
	}

}
