/*
 * Shows a single switch that turns the game recommendation privilege on or off. The constructor
 * keeps the privilege reply, and onCreate sets the switch from its IsOpen flag. Each later toggle
 * sends the new state through LoginManager.savePrivilegeSetting together with the privilege ID.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONException;
import org.json.JSONObject;

public class VipRecommendSetView extends BaseDialog {

	Switch recommendSwitch;
	TextView backButton;
	/**
	 * Must be non-null and carry game recommend and privilege info sections, since onCreate and
	 * the toggle read them without checks.
	 */
	PrivilegeSetResult recommendResult = null;
	View contentView;

	public VipRecommendSetView(Context context, PrivilegeSetResult result) {
		super(context);
		this.recommendResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_vip_recommend_set");
		setContentView(contentView);
		recommendSwitch = (Switch) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_tips_switch");
		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "btn_back");
		// IsOpen 1 means on; any other value, including 0, leaves the switch off.
		if (recommendResult.getGameRecommend().getIsOpen() == 1) {
			recommendSwitch.setChecked(true);
		} else {
			recommendSwitch.setChecked(false);
		}
		// Listeners attach after the initial setChecked, so restoring the saved state sends no
		// request.
		bindListeners();
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().closeVipRecommendSetDialog();
			}
		});

		recommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				try {
					LogUtil.i(isChecked+"");
					// The body is a one-field JSON object, {"IsOpen":1} when checked and
					// {"IsOpen":0} when not. It is sent with the privilege ID as a decimal string.
					JSONObject object = new JSONObject();
					if (isChecked) {
						object.put("IsOpen", 1);
					} else {
						object.put("IsOpen", 0);
					}
					LoginManager.getInstance().savePrivilegeSetting(mContext,
									recommendResult.getPrivilegeInfo().getID()
											+ "", object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
