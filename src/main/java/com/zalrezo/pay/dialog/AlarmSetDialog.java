/*
 * Edits a morning-call alarm: a time, a set of days Monday to Friday and an on/off switch.
 * setPrivilegeSet fills the views from the stored morning call and seeds WeekUtils with its
 * weekday list. It writes to views, so it must run after onCreate has looked them up. Tapping a
 * day updates WeekUtils and that day's background, and turns the switch off. Tapping the switch
 * builds a JSON body with CallTime, WeekDay and IsOpen. It sends that body through
 * LoginManager.savePrivilegeSetting with the privilege ID, so nothing reaches the server until the switch is
 * tapped.
 */
package com.zalrezo.pay.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.PrivilegeSetResult;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.WeekUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSetDialog extends BaseDialog implements View.OnClickListener {

    @Override
    public View getContentView() {
        // Always returns null, even after contentView has been inflated.
        return null;
    }

    View contentView;
    private TextView backButton;
    private TextView timeView;
    TextView pickupResultView;
    Switch alarmSwitch;

    private PrivilegeSetResult privilegeSet;
    TextView mondayView;
    TextView tuesdayView;
    TextView wednesdayView;
    TextView thursdayView;
    TextView fridayView;
    /**
     * The day selection shared by showAlarmSettings, the day clicks, updateWeekDayView and the
     * switch's request body.
     */
    WeekUtils weekUtils = new WeekUtils();

    public AlarmSetDialog(Context context) {
        super(context);
    }

    /**
     * Call only after onCreate, since showAlarmSettings dereferences the views. The switch handler
     * also reads privilegeSet, so it must be set before the user taps the switch.
     */
    public void setPrivilegeSet(PrivilegeSetResult privilegeSet) {
        this.privilegeSet = privilegeSet;
        showAlarmSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_vip_set_time");
        setContentView(contentView);
        iniView();
        bindListeners();
        initData();
    }

    private void showAlarmSettings() {
        // With no morning call on the result, every view keeps its layout defaults.
        if (privilegeSet.getMorningCall() != null) {

            // Only IsOpen == 1 checks the switch; any other value leaves it unchecked.
            if (privilegeSet.getMorningCall().getIsOpen() == 1) {
                alarmSwitch.setChecked(true);
            } else {
                alarmSwitch.setChecked(false);
            }

            if (!TextUtils.isEmpty(privilegeSet.getMorningCall().getCallTime())) {
                timeView.setText(privilegeSet.getMorningCall().getCallTime());
            }

            // The whole stored list goes into WeekUtils before the loop, so the isExist checks in
            // updateWeekDayView already see every stored day.
            weekUtils.saveAll(privilegeSet.getMorningCall().getWeekDay());

            // For "1,3" the loop runs updateWeekDayView for Monday and then Wednesday. Blank
            // entries such as the middle of "1,,3" are skipped. Numbers outside 1–5 match no case
            // and are ignored. A non-numeric entry makes Integer.valueOf throw
            // NumberFormatException.
            String[] weekDays = TextUtils.isEmpty(privilegeSet.getMorningCall().getWeekDay()) ? new String[0] : privilegeSet.getMorningCall().getWeekDay().split(",");
            for (int i = 0; i < weekDays.length; i++) {
                if (TextUtils.isEmpty(weekDays[i].trim())) {
                    continue;
                }
                int weekDay = Integer.valueOf(weekDays[i].trim());
                switch (weekDay) {
                    case 1:
                        updateWeekDayView(mondayView);
                        break;
                    case 2:
                        updateWeekDayView(tuesdayView);
                        break;
                    case 3:
                        updateWeekDayView(wednesdayView);
                        break;
                    case 4:
                        updateWeekDayView(thursdayView);
                        break;
                    case 5:
                        updateWeekDayView(fridayView);
                        break;
                }
            }
            // Overwrites the "重复, …" text that updateWeekDayView set during the loop with the bare
            // day names.
            if (!TextUtils.isEmpty(privilegeSet.getMorningCall().getWeekDay())) {
                pickupResultView.setText(weekUtils.getWeekDayName());
            }
        }
    }

    private void iniView() {
        backButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "btn_back");
        timeView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_time_tv");
        pickupResultView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_pickup_result_tv");
        mondayView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_mon_tv");
        tuesdayView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_tues_tv");
        wednesdayView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_wed_tv");
        thursdayView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_thur_tv");
        fridayView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_fri_tv");
        alarmSwitch = (Switch) ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_alarmclock_switch");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
        mondayView.setOnClickListener(this);
        tuesdayView.setOnClickListener(this);
        wednesdayView.setOnClickListener(this);
        thursdayView.setOnClickListener(this);
        fridayView.setOnClickListener(this);
        // Switch toggles its checked state before calling the click listener, so isChecked() here
        // is the state the user just chose.
        alarmSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    LogUtil.i("设置闹钟>>>" + alarmSwitch.isChecked());
                    JSONObject jsonObject = new JSONObject();
                    // Sends the text as shown. After the picker sets 7:05 this is "7：5", with a
                    // full-width colon and no zero padding.
                    jsonObject.put("CallTime", timeView.getText().toString());
                    if (alarmSwitch.isChecked()) {
                        jsonObject.put("WeekDay", weekUtils.getWeekDayValue());
                        jsonObject.put("IsOpen", 1);
                    } else {
                        // Turning the alarm off always sends the fixed WeekDay "0," whatever days
                        // are selected.
                        jsonObject.put("WeekDay", "0,");
                        jsonObject.put("IsOpen", 0);
                    }
                    // The numeric ID becomes a string by concatenating it with "".
                    LoginManager.getInstance().savePrivilegeSetting(mContext, privilegeSet.getPrivilegeInfo().getID() + "", jsonObject.toString());
                } catch (JSONException e) {
                    // A JSON error is only printed, and no request is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == timeView.getId()) {
            createTimePickerDialog().show();
        } else if (id == backButton.getId()) {
            // Back closes four dialogs through DialogManager, not only this one.
            DialogManager.getInstance().closeVipButlerNotBindDialog();
            DialogManager.getInstance().closeVipButlerDialog();
            DialogManager.getInstance().closeVipButlerNotSetAlarmDialog();
            DialogManager.getInstance().closeTimePickupDialog();
        } else if (id == mondayView.getId()) {
            // Any day change unchecks the switch. The new selection is sent only when the user
            // turns the switch on again, which sends the current WeekUtils value.
            alarmSwitch.setChecked(false);
            weekUtils.save(mondayView.getText().toString(), null);
            updateWeekDayView(mondayView);
        } else if (id == tuesdayView.getId()) {
            alarmSwitch.setChecked(false);
            weekUtils.save(tuesdayView.getText().toString(), null);
            updateWeekDayView(tuesdayView);
        } else if (id == wednesdayView.getId()) {
            alarmSwitch.setChecked(false);
            weekUtils.save(wednesdayView.getText().toString(), null);
            updateWeekDayView(wednesdayView);
        } else if (id == thursdayView.getId()) {
            alarmSwitch.setChecked(false);
            weekUtils.save(thursdayView.getText().toString(), null);
            updateWeekDayView(thursdayView);
        } else if (id == fridayView.getId()) {
            alarmSwitch.setChecked(false);
            weekUtils.save(fridayView.getText().toString(), null);
            updateWeekDayView(fridayView);
        }
    }

    /**
     * The background comes from whether WeekUtils reports the view's label as present: absent gets
     * bg_vip_time and present gets none. The summary then reads "无" when WeekUtils has no day
     * names, or "重复, " followed by the names.
     */
    private void updateWeekDayView(TextView tv) {
        if (!weekUtils.isExist(tv.getText().toString())) {
            tv.setBackground(ReflectResource.getInstance(mContext).getDrawable("bg_vip_time"));
        } else {
            tv.setBackground(null);
        }

        if (TextUtils.isEmpty(weekUtils.getWeekDayName())) {
            pickupResultView.setText("无");
        } else {
            pickupResultView.setText("重复" + ", " + weekUtils.getWeekDayName());
        }

    }

    /**
     * Opens at the current hour and minute with a 12-hour picker, since is24HourView is false.
     * Choosing a time only changes timeView's text.
     */
    protected Dialog createTimePickerDialog() {
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                timeView.setText(hourOfDay + "：" + minute);
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
        return timePickerDialog;
    }
}
