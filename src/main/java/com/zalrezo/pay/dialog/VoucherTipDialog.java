/*
 * Shows a tip dialog that lists a few of the user's vouchers as styled cards, with shortcuts to
 * the full voucher list. onCreate inflates the layout and finds the close button, the my-vouchers
 * link and the card container. setVouchers then stores the list and builds cards into that
 * container straight away, so it must be called after onCreate. Tapping a card or the link records
 * a user-stats action, opens the my-vouchers dialog through DialogManager and closes this tip; the
 * close button only closes it.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseNothingDialog;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.beltato.supersdk.model.ScreenType;
import com.zalrezo.pay.model.response.VouchersResult;
import com.zalrezo.pay.util.UserStatsParams;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VoucherTipDialog extends BaseNothingDialog implements View.OnClickListener{

	View contentView;
	private View closeButton;// 关闭窗口
	

	private TextView myTicketButton;// 我的代金券按钮
	private LinearLayout ticketContainer;// 将代金券动态添加到窗口
	
	/**
	 * setVouchers replaces this list as a whole. It must not be null, because fillVoucherList
	 * iterates it directly.
	 */
	private List<VouchersResult> vouchers = new ArrayList<VouchersResult>();

	public void setVouchers(List<VouchersResult> vouchers) {
		this.vouchers = vouchers;
		// Cards are appended, not replaced, so each call adds more items to whatever the container
		// already holds.
		fillVoucherList();
	}

	public VoucherTipDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_ticket");
		setContentView(contentView);
	
		findViews();

		bindListeners();
	}

	private void bindListeners() {
		closeButton.setOnClickListener(this);

		myTicketButton.setOnClickListener(this);
	}

	private void findViews() {
		closeButton =ReflectResource.getInstance(mContext).getWidgetView(contentView, "btn_close");

		myTicketButton = (TextView)ReflectResource.getInstance(mContext).getWidgetView(contentView, "go_to_my_ticket");
		ticketContainer = (LinearLayout)ReflectResource.getInstance(mContext).getWidgetView(contentView, "kp_ll_tickets");

	}

	private void addVoucherItem(final VouchersResult result) {
		VoucherTipDialog.VoucherItem voucher = new VoucherItem();
		if (voucher != null) {
			voucher.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.MYVOUCHER_SHOW_FROM_VOUCHERTIP);
					DialogManager.getInstance().showMyVouchersDialog(mContext);
					closeTipsDialog();
				}
			});
		}

		// Type 1 vouchers get the blue background. Other types are yellow while getAllowcount() is
		// positive and orange once it is zero or below.
		if (result.getVouchertype() == 1) {
			voucher.itemView.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_bg_ticket_blue"));
		} else {
			if (result.getAllowcount() > 0) {
				voucher.itemView.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_bg_ticket_yellow"));
			} else {
				voucher.itemView.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_bg_ticket_orange"));
			}
		}

		// A minimum spend of exactly "0.00" hides the condition line. Any other non-empty value
		// becomes the 满…元可用 text, and a null or empty value leaves the line visible but blank.
		if ("0.00".equals(result.getSinglepurchase())) {
			voucher.amountDesText.setVisibility(View.GONE);
		} else {
			voucher.amountDesText.setVisibility(View.VISIBLE);
			voucher.amountDesText.setText(result.getSinglepurchase() != null&& !"".equals(result.getSinglepurchase())?String.format("满%s元可用", result.getSinglepurchase()): "");
		}

		voucher.timeText.setText("有效期至: " + result.getTimeout());

		if (result.getGamenames() != null) {
			// Names of 20 or more characters are replaced by a generic label. A null name leaves
			// the title as inflated.
			if (result.getGamenames().length() >= 20) {
				voucher.tvTitle.setText("部分游戏可用");
			} else {
				voucher.tvTitle.setText(result.getGamenames() + " 可用");
			}
		}

		// For type 1 the price is a fraction shown as a discount. BigDecimal multiplies it by ten:
		// "0.85" gives 8.5, and "0.8" gives 8.0, which trimTrailingZeros turns into "8".
		if (result.getVouchertype() == 1) {
			voucher.unitText.setText("折");
			BigDecimal fraction = new BigDecimal(result.getPrice());
			BigDecimal tenBigDecimal = new BigDecimal("10");
			String s = String.valueOf(tenBigDecimal.multiply(fraction).doubleValue());
			voucher.amountText.setText(trimTrailingZeros(s));
		} else {
			voucher.unitText.setText("元");
			String s = trimTrailingZeros(result.getPrice());
			voucher.amountText.setText(s);
		}
		ticketContainer.addView(voucher.itemView);
	}

	/**
	 * Strips zeros after the decimal point, then a dangling point: "12.500" becomes "12.5" and
	 * "10.00" becomes "10". Strings with no point, or starting with one, come back unchanged, so
	 * the zeros in "100" survive.
	 */
	public static String trimTrailingZeros(String number) {

		if (number.indexOf(".") > 0) { 
			number = number.replaceAll("0+?$", "");
			number = number.replaceAll("[.]$", "");
		}
		return number;
	}

	private void fillVoucherList() {
		// Caps the cards at three in portrait and two in landscape. The counter drops after each
		// card and the loop stops at zero; an empty list adds nothing.
		int index = 3;
		if (PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND) {
			index = 2;
		}
		for (VouchersResult result : vouchers) {
			addVoucherItem(result);
			index--;
			if (index <= 0)
				break;
		}
	}

	/**
	 * 关闭提示窗
	 */
	private void closeTipsDialog() {
		DialogManager.getInstance().closeVouchersTipsDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == closeButton.getId()) {
			closeTipsDialog();
		} else if (id == myTicketButton.getId()) {
			UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserStatsParams.UserAct.MYVOUCHER_SHOW_FROM_VOUCHERTIP);
			DialogManager.getInstance().showMyVouchersDialog(mContext);
			closeTipsDialog();
		} 
	}

	/**
	 * Inner (non-static) so its field initializers can use the outer mContext. Each instance
	 * inflates a fresh card layout and looks up its text views.
	 */
	class VoucherItem {
		public View itemView = ReflectResource.getInstance(mContext).getLayoutView("kp_float_ticket_item");
		public TextView amountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(itemView, "kp_tv_amount");
		public TextView amountDesText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(itemView, "kp_tv_amountdes");
		public TextView unitText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(itemView, "kp_tv_unit");
		public TextView tvTitle = (TextView) ReflectResource.getInstance(mContext).getWidgetView(itemView, "kp_tv_title");
		public TextView timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(itemView, "kp_tv_time");
	}
}
