/*
 * Shows a VIP privilege settings dialog with the user's avatar and name, VIP level, growth
 * progress, an optional tip bubble and a list of privileges. onCreate inflates the layout by name,
 * looks up the widgets, wires the listeners, then fills the fixed data and creates the list
 * adapter. The privilege list and the level figures are replaced only when the VipSetDataCallBack
 * registered with CallbackRegistry reports success. Tapping a row asks LoginManager to enable that
 * privilege. The EnableprivilegeCallBack then picks the follow-up dialog from whichever section of
 * the reply is present.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrezo.pay.adapter.PrivilegeListAdapter;
import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.EnableprivilegeCallBack;
import com.zalrezo.pay.callback.VipSetDataCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.model.response.PrivilegeListSetResult;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CircleImageView;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VipPrivilegeView extends BaseDialog implements
		View.OnClickListener {

	TextView backButton;
	TextView userNameText;
	TextView tipText;
	TextView levelText;
	TextView expValueText;
	ProgressBar expProgress;
	ListView privilegeListView;
	TextView tipsText;
	LinearLayout tipsLayout;
	CircleImageView avatarView;
	TextView titleText;
	/**
	 * Backs both the adapter and the row-click lookup. It starts empty and is swapped for the list
	 * from each successful data reply, so a click position indexes the same list the adapter was
	 * last given.
	 */
	ArrayList<NewUCUserInfoResult.PrivilegeListBean> privileges = new ArrayList<NewUCUserInfoResult.PrivilegeListBean>();
	/**
	 * Assigned in bindListeners after the row listener is set; this works because it is read only
	 * when a row is tapped.
	 */
	EnableprivilegeCallBack privilegeCallBack;
	PrivilegeListAdapter privilegeAdapter = null;
	View contentView;

	public VipPrivilegeView(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_vip_set");
		setContentView(contentView);
		// The order matters: widgets must exist before listeners attach. The data callback
		// registered in bindListeners writes to privilegeAdapter, which exists only once initData
		// has run.
		iniView();
		bindListeners();
		initData();
	}

	@Override
	public View getContentView() {
		return null;
	}

	private void iniView() {
		privilegeListView = (ListView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_set_lv");
		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_back_bt");
		userNameText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_user_name");
		tipText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_set_tv");
		levelText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_level_tv");
		expValueText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_exp_value_tv");
		expProgress = (ProgressBar) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_exp_pb");
		tipsText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_tips_tv");
		avatarView = (CircleImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_user_iv");
		titleText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_title_tv");
		tipsLayout = (LinearLayout) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_popwindow_ly");
		// The tip line starts hidden, and nothing in this class makes it visible again.
		tipText.setVisibility(View.INVISIBLE);
	}


	private void bindListeners() {
		backButton.setOnClickListener(this);
		privilegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The privilege ID is passed as a decimal string, with privilegeCallBack given to
				// receive the result.
				LoginManager.getInstance().enablePrivilege(mContext,privileges.get(position).getID() + "",
						privilegeCallBack);
			}
		});

		CallbackRegistry.getInstance().setVipSetDataCallBack(
				new VipSetDataCallBack() {

					@Override
					public void onRequestFailed() {
					}

					@Override
					public void onRequestSuccess(PrivilegeListSetResult result) {
						// Replaces the list reference rather than copying into it, so the adapter
						// is handed the new list and later row clicks read from it too.
						privileges = result.getPrivilegeList();
						privilegeAdapter.setData(privileges);
						if (result.getUserInfo() != null) {
							levelText.setText("V" + result.getUserInfo().getVIP());
							expValueText.setText(result.getUserInfo()
									.getGrowthValue()
									+ "/"
									+ result.getUserInfo().getNextVipGrowthValue());
							// With growth 300 and a next level of 1000, the label reads 300/1000
							// and the bar is 30 percent full.
							expProgress.setMax(result.getUserInfo()
									.getNextVipGrowthValue());
							expProgress.setProgress(result.getUserInfo()
									.getGrowthValue());
						}
						// The bubble is hidden when the user info, its hint, or the hint's bubble
						// text is missing or empty; otherwise that text is shown.
						if (result.getUserInfo() == null
								|| result.getUserInfo().getHint() == null
								|| TextUtils.isEmpty(result.getUserInfo()
										.getHint().getBubbleContent())) {
							tipsLayout.setVisibility(View.GONE);
						} else {
							tipsText.setText(result.getUserInfo().getHint() ==null?"":result.getUserInfo()
									.getHint().getBubbleContent());
							tipsLayout.setVisibility(View.VISIBLE);
						}

					}
				});

		privilegeCallBack = new EnableprivilegeCallBack() {
			@Override
			public void onFaile() {
			}

			@Override
			public void onSuccess(PrivilegeSetResult result) {
				// Sections of the reply are checked in a fixed order and only the first non-null
				// one acts: game leveling, morning call, game recommend, private service, then
				// plain privilege info.
				if (result != null) {
					if (result.getGameLeveling() != null) {
						DialogManager
								.getInstance()
								.showFindGameLevelerDialog(mContext,
										result.getGameLeveling().getQQ());
					} else if (result.getMorningCall() != null) {
						showButlerDialog(result);
					} else if (result.getGameRecommend() != null) {
						// A bind-mobile flag of 1 opens the recommend switch dialog with this
						// result; any other value opens the account safety dialog.
						if(result.getPrivilegeInfo().getBindMobile() == 1){
							DialogManager.getInstance().showVipRecommendSetDialog(mContext, result);
						}else{
							DialogManager.getInstance().showAccountSafeDialog(mContext);
						}
					} else if (result.getPrivateService() != null) {
						DialogManager.getInstance().showVipCustomServiceDialog(
								mContext, result);
					} else if (result.getPrivilegeInfo() != null) {
						// Only an owner flag of 1 opens the user info record dialog; otherwise a
						// toast says the user does not have this privilege.
						if (result.getPrivilegeInfo().getIsOwner() == 1) {
							DialogManager.getInstance()
									.showVipUserInfoRecordDialog(mContext);
						}else{
							ToastUtil.showToast("你暂时没有此项特权", mContext);
						}
					}
				}
			}
		};

	}

	/**
	 * Picks the butler dialog from two flags. Without a bound mobile (flag not 1) it shows the
	 * bind prompt. With a bound mobile, IsOpen 1 shows the butler dialog and any other value shows
	 * the not-set-alarm variant.
	 */
	private void showButlerDialog(PrivilegeSetResult result) {
		if (result.getPrivilegeInfo().getBindMobile() == 1) {
			if (result.getMorningCall().getIsOpen() == 1) {
				DialogManager.getInstance().showVipButlerDialog(mContext,
						result);
			} else {
				DialogManager.getInstance().showVipButlerNotSetAlarmDialog(
						mContext, result);
			}
		} else {
			DialogManager.getInstance().showVipButlerNotBindDialog(mContext);
		}
	}

	private void initData() {
		titleText.setText("特权设置");
		ImageLoader.getInstance().displayImage(
				UserUtil.getLoginResult().getImg(), avatarView,
				ImageLoaderOptions.getAccountImageOptions(mContext));
		// Phone-login accounts show their phone number and others show the UC user name. Putting
		// the constant first in equals keeps a null flag on the else branch.
		if("1".equals(UserUtil.getLoginResult().getIsTelLogin())){
			userNameText.setText(UserUtil.getLoginResult().getTele());
		}else{
			userNameText.setText(UserUtil.getLoginResult().getUcusername());
		}
		// The adapter shares the privileges list, which is still empty here, so the list stays
		// blank until a data reply arrives.
		privilegeAdapter = new PrivilegeListAdapter(mContext, privileges);
		privilegeListView.setAdapter(privilegeAdapter);
		// Issued last, after the adapter exists, because the registered data callback writes into
		// privilegeAdapter.
		LoginManager.getInstance().requestPrivilegeList(mContext, "1000", "1");
		
	}

	@Override
	public void onClick(View v) {
		// Views are matched by ID; only the back button is wired to this listener.
		if (v.getId() == backButton.getId()) {
			DialogManager.getInstance().closeVipPrivilegeSetDialog();
		}
	}

}
