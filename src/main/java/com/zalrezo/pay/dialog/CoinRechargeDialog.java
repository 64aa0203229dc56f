/*
 * Lets the user choose a recharge amount, either from three preset radio buttons or by typing one.
 * Both paths write the amount into a "￥"-prefixed label, and the pay button reads it back from
 * that label. The pay button checks the agreement box and parses the amount. It accepts 1 to
 * 10000, closes the open dialogs and starts payment through CoinPayManager. selectedAmount keeps
 * the last preset choice, and rejected input resets it to "0" and clears the typed field.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.callback.PayCallBack;
import com.zalrezo.pay.manager.CallbackRegistry;
import com.zalrezo.pay.manager.CoinPayManager;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

public class CoinRechargeDialog extends BaseDialog implements View.OnClickListener {
	private RadioGroup coinGroup;
	private Button payButton;
	private CheckBox agreeCheck;
	private RadioButton amount20Button, amount50Button, amount100Button;
	/**
	 * Last preset amount as text; "0" means none, and a rejected or failed pay attempt sets it
	 * back to "0".
	 */
	private String selectedAmount = "0";

	private View contentView;
	private TextView returnView;
	private CustomText amountInput;
	private TextView amountText, agreementView;

	public CoinRechargeDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"pay_beltato_coin");
		setContentView(contentView);
		initViews();
		initListener();
		// Clears any pay callback held in the registry each time this dialog is created.
		CallbackRegistry.getInstance().setPayCallBack((PayCallBack) null);
	}

	private void initListener() {
		agreementView.setOnClickListener(this);
		returnView.setOnClickListener(this);
		payButton.setOnClickListener(this);
		amountInput.addTextChangedListener(new AmountWatcher());
		coinGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == amount20Button.getId()) {
							selectedAmount = "20";
						} else if (checkedId == amount50Button.getId()) {
							selectedAmount = "50";
						} else if (checkedId == amount100Button.getId()) {
							selectedAmount = "100";
						}
						amountText.setText("￥" + selectedAmount);
					}
				});
		amount20Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				amount20Button.setChecked(true);
				// Returning false lets the normal touch and click handling continue after the
				// button is checked here.
				return false;
			}
		});

		amount50Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				amount50Button.setChecked(true);
				return false;
			}
		});

		amount100Button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				amount100Button.setChecked(true);
				return false;
			}
		});
	}

	private void initViews() {
		returnView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_return");
		coinGroup = (RadioGroup) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_coin_select_rg");
		amountInput = (CustomText) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_input_pay_number_et");
		amount20Button = (RadioButton) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "pay_20_rb");
		amount50Button = (RadioButton) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "pay_50_rb");
		amount100Button = (RadioButton) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "pay_100_rb");
		amountText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "beltato_pay_num_tv");
		payButton = (Button) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "pay_ways_bt");
		agreeCheck = (CheckBox) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_coin_cb");
		agreementView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kpb_port_tv");
		//添加控件的获取焦点点击事件
		amount20Button.setFocusable(true);
		amount20Button.setFocusableInTouchMode(true);
		amount50Button.setFocusable(true);
		amount50Button.setFocusableInTouchMode(true);
		amount100Button.setFocusable(true);
		amount100Button.setFocusableInTouchMode(true);
	}

	@Override
	public View getContentView() {
		// Returns null instead of contentView.
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == returnView.getId()) {
			DialogManager.getInstance().closeBeltatoCoinPayDialog();
		} else if (payButton.getId() == id) {
			try {
				if (!agreeCheck.isChecked()) {
					ToastUtil.showToast("请先同意,金豆充值用户协议", mContext);
				} else {
					// 判断用户的输入
					String money = amountText.getText().toString()
							.replace("￥", "");
					// 字符串长度>5时提示错误，防止溢出长度异常
					if(money.length() <= 5){
						int amount = Integer.parseInt(money);
						// 10000 is accepted and 10001 is rejected; zero gets its own message.
						if (amount > 10000) {
							ToastUtil.showToast(ReflectResource.getInstance(mContext).getString("input_err_msg"),mContext);
							selectedAmount = "0";
							amountInput.setText("");
						} else if (amount == 0) {
							ToastUtil.showToast(ReflectResource.getInstance(
									mContext).getString("inpit_null_err_tips"),
									mContext);
						} else {
							// The pay, account-centre and remaining dialogs are all closed before
							// payment starts.
							DialogManager.getInstance()
									.closeBeltatoCoinPayDialog();
							DialogManager.getInstance()
									.closeAccountCenterDialog();
							DialogManager.getInstance().closeAllDialog();
							CoinPayManager.startPay(mContext, amount);
						}
					}else{
						ToastUtil.showToast(ReflectResource.getInstance(
								mContext).getString("input_err_msg"),
								mContext);
						selectedAmount = "0";
						amountInput.setText("");
					}
				}
			} catch (Exception e) {
				LogUtil.e("充值输入异常：" + e.getMessage());
				// Parse failures reset the same state as an out-of-range amount, with a different
				// message.
				ToastUtil.showToast(ReflectResource.getInstance(mContext)
						.getString("input_null_ex_msg"), mContext);
				selectedAmount = "0";
				amountInput.setText("");
			}
		} else if (id == agreementView.getId()) {//弹出充值用户协议
			// Opens the recharge user agreement in a web dialog with its title.
			DialogManager.getInstance().showAdvertWebDialog(
					mContext,
					"http://sdk.coinpay.example/others/payxy/Index.html",
					"金豆充值用户协议");
		}
	}

	@Override
	public void onBackPressed() {
		// Runs the default back handling first, then closes the dialog through DialogManager as
		// well.
		super.onBackPressed();
		DialogManager.getInstance().closeBeltatoCoinPayDialog();
	}

	class AmountWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// clearCheck fires the group listener, which writes "￥" plus selectedAmount; when text
			// is present, that label is then overwritten with the typed amount. If the text is
			// emptied after a preset was picked, the label falls back to that preset, for example
			// "￥50", even though no button is checked.
			coinGroup.clearCheck();
			if (amountInput.getText().length() > 0) {
				coinGroup.setEnabled(false);
				amountText.setText("￥" + amountInput.getText());
			} else {
				amountText.setText("￥" + selectedAmount);
			}
		}

	}

}
