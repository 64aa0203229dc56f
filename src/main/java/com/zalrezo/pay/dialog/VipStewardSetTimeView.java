/*
 * Shows and edits a VIP morning-call setting: the call time, the repeat weekdays, the phone number
 * and an on/off switch, all taken from a PrivilegeSetResult. setResult must be called after
 * onCreate, because fillViews writes into views that onCreate looks up. It must also come before
 * any click, since the listeners read the stored result. Toggling the switch sends the shown time,
 * the stored weekdays and the new on/off state to the server at once, while the time and phone are
 * changed through other dialogs.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.WeekUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStewardSetTimeView extends BaseDialog implements View.OnClickListener {

	View contentView;
	TextView backButton;
	TextView alterButton;
	TextView callTimeText;
	private PrivilegeSetResult privilegeSetResult;
	TextView weekDayResultText;
	TextView phoneText;
	Switch alarmSwitch;

	/**
	 * Stores the result and redraws the views from it right away.
	 */
	public void setResult(PrivilegeSetResult result) {
		this.privilegeSetResult = result;
		fillViews();
	}

	public VipStewardSetTimeView(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_vip_steward_setime");
		setContentView(contentView);
		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "btn_back");

		alterButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_alter_tv");

		callTimeText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_time_tv");

		weekDayResultText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "week_select_result_tv");
		alarmSwitch = (Switch) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_alarm_switch");
		phoneText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_phone_tv");
		bindListeners();
	}

	private void fillViews() {
		alarmSwitch.setChecked(false);
		// IsOpen 1 means on; any other value shows the switch off.
		if (privilegeSetResult.getMorningCall().getIsOpen() == 1) {
			alarmSwitch.setChecked(true);
		} else {
			alarmSwitch.setChecked(false);
		}
		callTimeText.setText(privilegeSetResult.getMorningCall().getCallTime());
		phoneText.setText(String.valueOf(privilegeSetResult.getPrivilegeInfo().getMobile()));
		WeekUtils weekUtils = new WeekUtils();
		weekUtils.saveAll(privilegeSetResult.getMorningCall().getWeekDay());
		String weekResult = weekUtils.getWeekDayName();
		//如果没有设置过日期就默认显示空字符串
		if (TextUtils.isEmpty(weekResult)) {
			weekDayResultText.setText("");
		//有设置日期，前面加上“重复”
		} else {
			weekDayResultText
					.setText("重复 " + weekResult);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		callTimeText.setOnClickListener(this);
		alterButton.setOnClickListener(this);
		alarmSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					LogUtil.i("kp_alarm_switch:" + alarmSwitch.isChecked());
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("CallTime", callTimeText.getText().toString());
					jsonObject.put("WeekDay", privilegeSetResult.getMorningCall().getWeekDay());
					if (alarmSwitch.isChecked()) {
						jsonObject.put("IsOpen", 1);
					} else {					
						jsonObject.put("IsOpen", 0);
					}
					LoginManager.getInstance().savePrivilegeSetting(mContext,
							privilegeSetResult.getPrivilegeInfo().getID()+"", jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public View getContentView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == backButton.getId()) {
			DialogManager.getInstance().closeVipButlerDialog();
		} else if (id == callTimeText.getId()) {
			DialogManager.getInstance().showTimePickupDialog(mContext,
					privilegeSetResult);
		} else if (id == alterButton.getId()) {
			DialogManager.getInstance().showAccountSafeDialog(mContext);
		}
	}

}
