/*
 * Confirmation screen with one enter button, shown after an update succeeds; pressing it dismisses
 * this dialog and starts login by username. The layout is inflated by resource name in
 * onCreateView and the button is found in initViews. Its listener is attached and cleared through
 * the base class's initListener and removeListener hooks.
 */
package com.zalrezo.pay.dialog2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseBlurDialog;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class UpdateSuccessDialog extends BaseBlurDialog implements View.OnClickListener {
	
	private TextView enterBtn;
	private View contentView;

	public UpdateSuccessDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_login_update_success_username");
		initViews();
		return contentView;
	}

	protected void initViews() {
		enterBtn = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_login_enter");
	}
	
	@Override
	public void initListener() {
		super.initListener();
		enterBtn.setOnClickListener(this);
	}

	@Override
	public void removeListener() {
		super.removeListener();
		enterBtn.setOnClickListener(null);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == enterBtn.getId()) {
			// The dismiss happens before login starts, so this dialog is already gone when the
			// login flow begins.
			dismiss();
			UserUtil.userloginByName(mContext);
		} 
	}
	
}
