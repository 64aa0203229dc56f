/*
 * Drives an account-security screen that shows phone and email binding state and a profile
 * completeness percentage, with entry points for binding, changing the password and editing
 * personal info. onCreate inflates the layout, and initViews finds the widgets and sets the title
 * and percentage. initListener wires clicks, registers a binding-status callback in
 * CallbackRegistry, shows the loading state, calls LoginManager.requestSafetyBindingStatus, and requests
 * bind-gift switch info through AccountRequester. updateBindingStatus copies the binding status
 * into the shared SafeFlowInfo from UserUtil. onClick later reads those flags and sets a purpose
 * code before opening the next dialog in the flow.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.api.AccountRequester;
import com.zalrezo.pay.api.BindGiftCallback;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.RequestBindingInfoCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.BindGiftSwitchInfo;
import com.zalrezo.pay.model.response.UCAccountBindingStatusResult;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class AccountSafeDialog extends BaseDialog implements View.OnClickListener {
	private View contentView;

	private TextView returnButton;
	
	private TextView titleText;

	private TextView phoneNumText;
	private TextView emailText;
	
	 private TextView vipInfoText;

	private TextView modifyPhoneButton;
	private TextView modifyEmailButton;
	

		private LinearLayout modifyPwdLayout;
		private LinearLayout personalInfoLayout;
	

	/**
	 * Stays null until the binding callback succeeds. updateBindingStatus dereferences it, so that
	 * method may only run once this is set.
	 */
	private UCAccountBindingStatusResult accountBindingStatus = null;
	/**
	 * Optional: while null, bind buttons use the plain label rather than the gift label.
	 */
	private BindGiftSwitchInfo bindGiftSwitchInfo=null;

	public AccountSafeDialog(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == returnButton.getId()) {
			DialogManager.getInstance().closeAccountSafeDialog();
		} else if (id == modifyEmailButton.getId()) {
			// The bound flags read here are the ones updateBindingStatus writes, so before status
			// arrives the branch follows whatever SafeFlowInfo already holds.
			if (UserUtil.getSafeFlowInfo().isBindEmaill())// 已绑定邮箱
			{
				UserUtil.getSafeFlowInfo().setPurpose(4);// 修改邮箱之-校验邮箱
				DialogManager.getInstance().showEmailCheckDialog(mContext);
			} else	// 未绑定邮箱
			{
				UserUtil.getSafeFlowInfo().setPurpose(2);// 绑定邮箱
				DialogManager.getInstance().showCheckPasswordDialog(mContext);
			}
		} else if (id == modifyPhoneButton.getId()) {
			if (UserUtil.getSafeFlowInfo().isBindPhone())// 已绑定手机号
			{
				UserUtil.getSafeFlowInfo().setPurpose(3);// 修改手机号之-校验手机号
				DialogManager.getInstance().showPhoneNumCheckDialog(mContext);
			} else {
				UserUtil.getSafeFlowInfo().setPurpose(1);// 绑定手机号
				DialogManager.getInstance().showCheckPasswordDialog(mContext);
			}
		} else if (id == modifyPwdLayout.getId()) {
			// The purpose is set before the route is chosen. Any existing binding offers a choice
			// of verification method; otherwise the flow falls back to the password check.
			UserUtil.getSafeFlowInfo().setPurpose(5);// 修改密码
			if (UserUtil.getSafeFlowInfo().isBindEmaill() || UserUtil.getSafeFlowInfo().isBindPhone()) {
				DialogManager.getInstance().showChooseCheckWayDialog(mContext);
			} else {
				DialogManager.getInstance().showCheckPasswordDialog(mContext);
			}
		} else if (id == personalInfoLayout.getId()) {
			DialogManager.getInstance().showVipUserInfoRecordDialog(mContext);
		}
	}
	
	 

    public void refreshVipInfo() {
         vipInfoText.setText(computeSafetyLevel());
    }

	private void initViews() {
		   vipInfoText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_vip_info_tv");
		phoneNumText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "pay_phone_num");
		modifyPhoneButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_modify_phonenum");
		
		emailText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_edit_emaill_tv");
		modifyEmailButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_modify_email");
	
		personalInfoLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_link_personal_info");
		
		modifyPwdLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(contentView,
				"beltato_modify_pwd_bt");
		
		returnButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_return");
		titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "beltato_pay_title");
		
		titleText.setText(ReflectResource.getInstance(mContext).getString("account_safe_text"));
		
		vipInfoText.setText(computeSafetyLevel());
	}

	/**
	 * Starts at 100 and subtracts 20 for each missing profile field, so the result runs from 0% to
	 * 100% in steps of 20. For example, a profile lacking only the ID card and birthday gives
	 * "60%". The address counts as missing only when null, while the other fields also count when
	 * empty.
	 */
	private String computeSafetyLevel() {
		int percent=0;
		 percent+=100;
			if (TextUtils.isEmpty(UserUtil.getUcUserInfoResult().getCNName())){
     	 		percent-=20;
		 	} 
			if (UserUtil.getUcUserInfoResult().getAddress()==null){
			     percent-=20;
		 	}
		 	if (TextUtils.isEmpty(UserUtil.getUcUserInfoResult().getIDCard())) {
				 percent-=20;
		 	}
				if (TextUtils.isEmpty(UserUtil.getUcUserInfoResult().getSex())) {
					 percent-=20;
		 	} 
				if (TextUtils.isEmpty(UserUtil.getUcUserInfoResult().getBirthday())) {
					 percent-=20;
		 	}
				
		return	 percent+"%";
	}

	private void initListener() {
		modifyPhoneButton.setOnClickListener(this);
		modifyEmailButton.setOnClickListener(this);
		
		returnButton.setOnClickListener(this);
		
		modifyPwdLayout.setOnClickListener(this);
		personalInfoLayout.setOnClickListener(this);
		
		
  // On success the status is stored and the rows are redrawn. On failure the dialog is closed and
  // the loading state is ended.
  CallbackRegistry.getInstance().setRequestBindingInfoCallBack(new RequestBindingInfoCallBack() {
				
				@Override
				public void onRequestSuccess(UCAccountBindingStatusResult result) {
					accountBindingStatus=result;
					updateBindingStatus();
				}

				@Override
				public void onRequetFailed() {
					DialogManager.getInstance().closeAccountSafeDialog();
					onLoadSuccess();
				}
			});
		onLoadStart();
			// Phone-login users are identified by phone number and others by username, matching
			// the type that getLoginType returns.
			LoginManager.getInstance().requestSafetyBindingStatus(mContext,getLoginType(),UserUtil.getLoginResult().isTelLogin()?UserUtil.getLoginResult().getTele():UserUtil.getLoginResult().getUsername(),2);
		// Gift info and binding status may arrive in either order. If status is already here, the
		// labels are redrawn now; otherwise the later status update picks up the stored gift info.
		AccountRequester.requestBindGiftInfo(mContext, new BindGiftCallback(mContext) {
			
			@Override
			public void onBindGiftInfo(BindGiftSwitchInfo bindGiftSwitchInfo) {
				AccountSafeDialog.this.bindGiftSwitchInfo=bindGiftSwitchInfo;
				if(accountBindingStatus!=null){
					updateBindingStatus();
				}
			}
		});
	}
	/**
	 * 1 for phone login, 0 otherwise.
	 */
	private int getLoginType(){
		return UserUtil.getLoginResult().isTelLogin()?1:0;
	}
	

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView("pay_account_safe_layout");
		setContentView(contentView);
		initViews();
		initListener();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DialogManager.getInstance().closeAccountSafeDialog();
	}

	/**
	 * Each branch updates both the shared SafeFlowInfo and the on-screen row, and clears the
	 * stored phone or email when unbound. Later flows therefore see the same state as the screen.
	 */
	private void updateBindingStatus() {// 若是各种绑定的返回,只会对文本数据进行更新操作
		if (1 == accountBindingStatus.getValidTel())// 已绑定手机号码
		{
			UserUtil.getSafeFlowInfo().setBindPhone(true);
			UserUtil.getSafeFlowInfo().setBindPhoneNum(accountBindingStatus.getTel());
			
			modifyPhoneButton.setText(ReflectResource.getInstance(mContext).getString("edit_btn_text"));
			phoneNumText.setText(UserUtil.hidePhone(accountBindingStatus.getTel()+""));
		} else {
			UserUtil.getSafeFlowInfo().setBindPhone(false);
			UserUtil.getSafeFlowInfo().setBindPhoneNum(null);
			
		phoneNumText.setText(ReflectResource.getInstance(mContext).getString("safe_phone_text"));
	// Unbound rows show the gift variant of the bind label only when gift info is loaded and its
	// phone gift value is positive. The email row below follows the same rule with its email gift
	// value.
	modifyPhoneButton.setText(ReflectResource.getInstance(mContext).getString(bindGiftSwitchInfo!=null&&bindGiftSwitchInfo.getBindTelGift()>0?"bind_btn_text_gift":"bind_btn_text"));
		}

		if (1 == accountBindingStatus.getValidEmail())// 已绑定邮箱
		{
			UserUtil.getSafeFlowInfo().setBindEmaill(true);
			UserUtil.getSafeFlowInfo().setBindEmaillName(accountBindingStatus.getEmail());

			emailText.setText(accountBindingStatus.getEmail());			
			
			modifyEmailButton.setText(ReflectResource.getInstance(mContext).getString("edit_btn_text"));
		} else {
			UserUtil.getSafeFlowInfo().setBindEmaill(false);
			UserUtil.getSafeFlowInfo().setBindEmaillName(null);
			
			emailText.setText(ReflectResource.getInstance(mContext).getString("safe_email_text"));
			modifyEmailButton.setText(ReflectResource.getInstance(mContext).getString(bindGiftSwitchInfo!=null&&bindGiftSwitchInfo.getBindEmailGift()>0?"bind_btn_text_gift":"bind_btn_text"));
		}
		// Ends the loading state begun in initListener. A later redraw triggered by gift info
		// calls it again.
		onLoadSuccess();
	}
}
