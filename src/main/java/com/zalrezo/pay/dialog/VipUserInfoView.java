/*
 * Lets a VIP user view and record real-name details: name, sex, birthday, ID card number and
 * address. onCreate inflates the layout, looks up the widgets, registers click handlers and a
 * UCGetUserInfoCallBack, then starts loading and calls requestUserInfo. A successful user-info
 * reply is cached in UserUtil and fills the fields with a masked name and ID; name, ID and
 * birthday are locked once both name and ID are recorded. Saving builds a new NewUCUserInfoResult
 * that prefers cached values over typed ones, checks the ID number, and hands the record to
 * LoginManager.saveUserInfo.
 */
package com.zalrezo.pay.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.UCGetUserInfoCallBack;
import com.zalrezo.pay.manager.AsyncImageLoader;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.LoginManager;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.zalrezo.pay.util.IDCardCheckUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.CircleImageView;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.text.ParseException;

public class VipUserInfoView extends BaseDialog implements View.OnClickListener {
	TextView usernameText;
	CustomText realNameInput;
	TextView sexText;
	TextView birthdayText;
	CustomText idCardInput;
	CustomText addressInput;
	TextView saveButton;
	TextView backButton;
	TextView vipLevelText;
	TextView titleText;
	View returnButton;
	CircleImageView avatarView;
	View contentView;

	/**
	 * The sex code sent on save is 1 for 男 and 2 for 女. It changes through the sex picker and
	 * from the loaded reply.
	 */
	private String sexCode = "1";// 默认为男

	public VipUserInfoView(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"kp_vip_userinfo");
		setContentView(contentView);
		iniView();
		bindListeners();
		initData();
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == saveButton.getId()) {
			// With nothing cached, an empty record stands in, so the checks below fall through to
			// the typed input wherever its fields are empty.
			NewUCUserInfoResult result = UserUtil.getUcUserInfoResult();
			if (result == null) {
				result = new NewUCUserInfoResult();
			}
			NewUCUserInfoResult newResult = new NewUCUserInfoResult();
			// Name, birthday and ID prefer the cached value when it is non-empty, because after
			// loading the inputs hold masked text from hideName and hideIdcard. Sex always comes
			// from sexCode and address always from the input.
			newResult
					.setCNName(TextUtils.isEmpty(
							result.getCNName()) ? realNameInput.getText().toString()
							: result.getCNName());
			newResult.setSex(sexCode);
			newResult
					.setBirthday((TextUtils.isEmpty(
							result.getBirthday())) ? birthdayText.getText().toString()
							: result.getBirthday());
			newResult.setIDCard(TextUtils.isEmpty(
					result.getIDCard()) ? idCardInput.getText().toString()
					: result.getIDCard());
			newResult.setAddress(addressInput.getText().toString());
			try {
				// A non-empty message from the validator means the number failed; it is shown as a
				// toast and nothing is saved. A ParseException is only logged, and the save still
				// goes ahead.
				String idCheckMsg = IDCardCheckUtils.IDCardValidate(newResult
						.getIDCard());
				if (!TextUtils.isEmpty(idCheckMsg)) {
					ToastUtil.showToast(idCheckMsg, mContext);
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
				LogUtil.e(e.getMessage());
			}
			LoginManager.getInstance().saveUserInfo(mContext, newResult);

		} else if (v.getId() == backButton.getId()
				|| v.getId() == returnButton.getId()) {
			DialogManager.getInstance().closeVipUserInfoRecordDialog();
		} else if (v.getId() == birthdayText.getId()) {

		} else if (v.getId() == sexText.getId()) {
			showSexDialog();
		}
	}

	private Dialog dialog;

	/**
	 * Preselects 女 when the label already shows it, otherwise 男.
	 */
	private void showSexDialog() {
		int defaultSub = 0;
		if (sexText.getText().toString().trim().equals("女")) {
			defaultSub = 1;
		}
		// The dialog is built once and reused, so defaultSub only affects the first build.
		if (dialog == null) {
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setTitle("性别选择");
			ad.setSingleChoiceItems(new String[] { "男", "女" }, defaultSub,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Each choice updates both the shown label and sexCode, then closes
							// the picker; any other index is ignored.
							switch (which) {
							case 0:// 男
								sexText.setText("男");
								sexCode = "1";
								dialog.dismiss();
								break;

							case 1:// 女
								sexText.setText("女");
								sexCode = "2";
								dialog.dismiss();
								break;
							default:
								break;
							}

						}
					});
			dialog = ad.create();
		}
		dialog.show();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads the avatar each time the dialog starts, passing the default_user drawable along
		// with the login image.
		new AsyncImageLoader().setImage(avatarView, UserUtil.getLoginResult()
				.getImg(),
				ReflectResource.getInstance(mContext).getDrawable(
						"default_user"), false);
	}

	private void iniView() {
		usernameText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_username_tv");
		realNameInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "username_input_et");
		sexText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_sex_tv");
		birthdayText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_user_brith");
		idCardInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_idcard_et");
		addressInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_user_addres_et");
		saveButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_link_pay_save_tv");
		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_btn_userinfo_back");
		vipLevelText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_vip_level_info_tv");
		titleText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_title");
		returnButton = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "beltato_pay_return");
		avatarView = (CircleImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_img");
		// A zero border width and a fully transparent colour draw the avatar without a ring.
		avatarView.setBorderWidth(0);
		avatarView.setBorderColor(0x00FFFFFF);
		idCardInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// an 18-digit ID card number carries the birth date at positions 6..14
				int length = idCardInput.getText().toString().length();
				// Only an ID of exactly 18 characters fills the birthday. For example, if
				// characters 6 to 13 are 19900115, the label becomes 1990-01-15; text of any other
				// length leaves the birthday unchanged.
				if (length == 18) {
					birthdayText
							.setText(idCardInput.getText().toString()
									.substring(6, 10)
									+ "-"
									+ idCardInput.getText().toString()
											.substring(10, 12)
									+ "-"
									+ idCardInput.getText().toString()
											.substring(12, 14));
				}
			}
		});
		new AsyncImageLoader().setImage(avatarView, UserUtil.getLoginResult()
				.getImg(),
				ReflectResource.getInstance(mContext).getDrawable(
						"default_user"), false);
	}

	/**
	 * Last date chosen from the date picker, with the month kept zero-based as DatePicker reports
	 * it.
	 */
	int year;
	int month;
	int day;

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
				int dayOfMonth) {
			VipUserInfoView.this.year = year;
			VipUserInfoView.this.month = monthOfYear;
			VipUserInfoView.this.day = dayOfMonth;
			updateBirthdayText();
		}
	};

	private void updateBirthdayText() {
		birthdayText.setText(new StringBuilder().append(year).append("-")
				.append(month + 1).append("-").append(day));
	}

	private void initData() {
		titleText.setText(ReflectResource.getInstance(mContext).getString(
				"pc_link_realname"));
		usernameText.setText(UserUtil.getLoginResult().getUcusername());
		// The level label is set only when cached user info with VIP info exists; otherwise it
		// keeps its layout text.
		if(UserUtil.getUcUserInfoResult() !=null && UserUtil.getUcUserInfoResult().getVipInfo()!= null){
			vipLevelText.setText("V" + UserUtil.getUcUserInfoResult().getVipInfo().getVIP());
		}
		// The loading state started here ends in onLoadSuccess, which the user-info callback calls
		// on both success and failure.
		onLoadStart();
		LoginManager.getInstance().requestUserInfo(mContext);
	}


	private void bindListeners() {
		returnButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		birthdayText.setOnClickListener(this);
		sexText.setOnClickListener(this);
		// Registered before initData calls requestUserInfo, so the callback is already in place
		// when that call is made.
		CallbackRegistry.getInstance().setUCGetUserInfoCallBack(
				new UCGetUserInfoCallBack() {

					@Override
					public void onRequestSuccess(NewUCUserInfoResult result) {
						UserUtil.setUcUserInfoResult(result);
						// Re-enabled first, so a reply without both name and ID leaves the name
						// editable even after an earlier reply locked it.
						realNameInput.setEnabled(true);
						if (!TextUtils.isEmpty(result.getCNName())
								&& !TextUtils.isEmpty(result.getIDCard())) {
							realNameInput.setText(UserUtil.hideName(result
									.getCNName()));
							idCardInput.setText(result.getIDCard());
							// Name, ID and birthday are locked only when both name and ID are on
							// record.
							realNameInput.setEnabled(false);
							idCardInput.setEnabled(false);
							birthdayText.setEnabled(false);
						}
						sexText.setText(result.getSex());
						if ("女".equals(result.getSex()) || "2".equals(result.getSex())) {
							sexCode = "2";
						} else if ("男".equals(result.getSex()) || "1".equals(result.getSex())) {
							sexCode = "1";
						}
						birthdayText.setText(result.getBirthday());
						// The ID field ends up showing the masked number even when it was just set
						// in full above.
						idCardInput.setText(UserUtil.hideIdcard(result
								.getIDCard()));
						addressInput
								.setText(result.getAddress() == null ? ""
										: result.getAddress().toString());
						onLoadSuccess();
					}

					@Override
					public void onRequestFailure() {
						// A failed request still calls onLoadSuccess so the loading state ends;
						// the fields keep their current text.
						onLoadSuccess();
					}
				});
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, it also closes through DialogManager, matching the back
		// and return buttons.
		super.onBackPressed();
		DialogManager.getInstance().closeVipUserInfoRecordDialog();
	}

}
