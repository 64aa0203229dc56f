package com.beltato.supersdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog2;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.Utils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayWaysDialog extends BaseBlurDialog2 implements
		DialogInterface.OnKeyListener, View.OnClickListener {

	private View contentView;
	private View alipayLayout, bankLayout;
	/**
	 * Stays empty until onCreateView picks the first recognized code; if payTypes holds neither
	 * "1" nor "6", startPay passes an empty type on.
	 */
	private String payType = "";// 支付类型
	

	private TextView payNameText;
	private TextView realCountText;
	private TextView countText;
	private View payButton;
	private View backButton;

	/**
	 * A row click checks the matching radio and unchecks the rest. setChecked(true) fires
	 * checkedChangeListener, which is where payType actually changes.
	 */
	private View.OnClickListener wayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CLog.d("superPay", "LL点击:" + v.getId());
			RadioButton selRd = null;

			if (v == alipayLayout) {
				selRd = alipayRadio;
			} else if (v == bankLayout) {
				selRd = bankRadio;
			}
			// 关联RadioButton
			if (selRd != null) {
				for (RadioButton rdb : wayRadios) {
					if (rdb == selRd) {
						rdb.setChecked(true);
					} else {
						rdb.setChecked(false);
					}
				}
			}

		}

	};

	/**
	 * Unchecking the other radios fires this listener again with isChecked false, which the guard
	 * ignores, so the loop does not recurse. Calling setChecked(true) on the button that is
	 * already checked causes no further change event.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CLog.d("superPay", "RB点击:" + buttonView.getId() + ";" + isChecked);
			if (isChecked) {
				for (RadioButton rdb : wayRadios) {
					if (rdb == buttonView) {
						rdb.setChecked(true);
						if (buttonView == alipayRadio) {
							payType = "1";
						} else if (buttonView == bankRadio) {
							payType = "6";
						}
					} else {
						rdb.setChecked(false);
					}
				}
			}
		}

	};

	private RadioButton alipayRadio, bankRadio;

	List<View> wayViews = new ArrayList<View>();
	List<RadioButton> wayRadios = new ArrayList<RadioButton>();

	PayParams payParams = null;
	KPPayCallBack payCallback = null;
	String attachData = "";

	private String[] payTypes;

	/**
	 * payTypes lists the method codes to offer, in order of preference; the first recognized code
	 * becomes the initial selection.
	 */
	public PayWaysDialog(Context context, String[] payTypes,
			PayParams payParams, String attachData, KPPayCallBack payCallback) {
		super(context);
		this.payTypes = payTypes;
		this.payParams = payParams;
		this.payCallback = payCallback;
		// A null attach string is stored as empty, so later string use and the web request never
		// see null.
		this.attachData = attachData == null ? "" : attachData;

	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			quit();
		} else if (v.equals(payButton)) {
			startPay();
		}

	}

	

	@Override
	public void removeListener() {
		getDialog().setOnKeyListener(null);
		super.removeListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = ReflectResource.getInstance(mContext).getLayoutView(
				"supersdk_pay_ways");

		payNameText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_pay_name");
		backButton = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "kp_btn_back");
		realCountText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_tv_real_count");
		countText = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_tv_count");
		payButton = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "kp_btn_pay");

		wayViews.clear();
		alipayLayout = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "kp_ll_alipay");
		wayViews.add(alipayLayout);
		bankLayout = ReflectResource.getInstance(mContext).getWidgetView(
				contentView, "kp_ll_bank");
		wayViews.add(bankLayout);
		
		String payName = "";
		// A custom price shows its own text. Otherwise the label is proportion times amount,
		// followed by the currency name.
		if (payParams.isCustomPrice()){
			payName =""+ payParams.getCustomText();
		}else{
			
			// BigDecimals built from the decimal text multiply exactly. For example, 0.1 and 3.0
			// give 0.30, where the double product would be 0.30000000000000004. The result then
			// goes through Utils.double2int.
			String pricetemp = Utils.double2int(new BigDecimal(""+payParams.getProportion()).multiply(new BigDecimal(""+payParams.getAmount())).doubleValue());
			payName = pricetemp + payParams.getCurrencyname();
		}
		payNameText.setText(payName);

		// "%.2f" prints an amount of 6 as "6.00"; the decimal separator follows the default
		// locale.
		realCountText.setText(String.format("%.2f", payParams.getAmount()));
		countText.setText(String.format("%.2f", payParams.getAmount()));

		// Every row starts hidden, and the payTypes loop below reveals only the offered ones.
		for (View vv : wayViews) {
			vv.setOnClickListener(wayClickListener);
			vv.setVisibility(View.GONE);
		}

		// 添加渠道
		alipayRadio = (RadioButton) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_rb_alipay");
		wayRadios.add(alipayRadio);
		bankRadio = (RadioButton) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_rb_bank");
		wayRadios.add(bankRadio);

		// 根据不同渠道显示不同选项的显示
		RadioButton selRd = null;
		// The first recognized code sets the selection and payType. Later codes only make their
		// rows visible, and unknown codes are skipped. With {"6","1"}, both rows show, the bank
		// radio is checked and payType is "6".
		for (String t : payTypes) {
			switch (t) {
			case "1":
				if (selRd == null) {
					selRd = alipayRadio;
					payType = t;
				}
				alipayLayout.setVisibility(View.VISIBLE);
				break;
			case "6":
				if (selRd == null) {
					selRd = bankRadio;
					payType = t;
				}
				bankLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}

		// The initial check state is set before the listener is attached, so this setup does not
		// go through checkedChangeListener; payType was already set directly in the loop above.
		for (RadioButton rdb : wayRadios) {
			if (rdb == selRd) {
				rdb.setChecked(true);
			} else {
				rdb.setChecked(false);
			}
			rdb.setOnCheckedChangeListener(checkedChangeListener);
		}

		return contentView;
	}

	@Override
	public void initListener() {
		// backButton and payButton come from onCreateView, so this must run after the view has
		// been built.
		super.initListener();
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		getDialog().setOnKeyListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			// Stretches the dialog window to fill the screen in both directions.
			dialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP)
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:// BACK键监听
				quit();
				return true;
			}
		return false;
	}

	ExitConfirmDialog exitDialog;

	/**
	 * Hands the chosen payType and the order data to a new WebPayDialog, then closes this chooser
	 * before showing it.
	 */
	private void startPay() {
		CLog.d("superpay", "开始支付:" + payType);
		// 进入web界面支付
		WebPayDialog webPayDialog = new WebPayDialog(mContext, payType,
				payParams, attachData, payCallback);
		this.dismiss();

		webPayDialog.customShow();
	}

	/**
	 * Opens an exit confirmation unless one is already showing. Confirming it closes this chooser
	 * and drops the reference, so the next BACK press builds a new dialog.
	 */
	private void quit() {
		CLog.d("superexit", "支付界面quit" + (exitDialog != null && exitDialog.isShow()));
		if (exitDialog == null || !exitDialog.isShow()) {
			exitDialog = new ExitConfirmDialog(mContext);
			exitDialog.setExitListener(new ExitConfirmDialog.OnExitListener() {

				@Override
				public void onExit() {
					PayWaysDialog.this.customDismiss();
					exitDialog = null;
				}
			});

			exitDialog.customShow();
		}
	}
}
