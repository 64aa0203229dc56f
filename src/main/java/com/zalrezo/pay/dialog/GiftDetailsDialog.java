/*
 * Shows one gift package's details: name, validity window, HTML description, image, remaining
 * stock as a bar and percentage, and the gift code when there is one. The caller sets the GiftInfo
 * with setGiftInfo and calls bindGiftInfo after onCreate has found the widgets, because
 * bindGiftInfo writes into them. The get button either starts GoodyBagManager or opens the
 * check-code dialog, depending on a stored flag. Back closes the dialog and may refresh a gift
 * center, and copy puts the code on the clipboard.
 */
package com.zalrezo.pay.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseDialog;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.GoodyBagManager;
import com.zalrezo.pay.manager.SessionManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.KPSDKParams;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

/**
 * 礼包详情
 */
public class GiftDetailsDialog extends BaseDialog implements View.OnClickListener {

	private GiftInfo giftInfo;

	TextView backButton, getButton, titleView, timeView, descriptionView,copyButton;
	ProgressBar progressBar;
	ImageView giftImage;
	LinearLayout noGiftLayout,detailLayout;
	TextView percentView,codeView;
	RelativeLayout giftLayout;
	public GiftDetailsDialog(Context context) {
		super(context);
	}

	/**
	 * When true, onDetachedFromWindow refreshes the session through SessionManager. It defaults to
	 * false.
	 */
	boolean fromGiftDetails = false;

	public void setFromGiftDetails(boolean fromGiftDetails) {
		this.fromGiftDetails = fromGiftDetails;
	}

	public void setGiftInfo(GiftInfo giftInfo) {
		this.giftInfo = giftInfo;
	}

	View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = ReflectResource.getInstance(mContext)
				.getLayoutView("kp_bag_no_get");
		setContentView(contentView);
		iniView();
		bindListeners();
	}

	private void iniView() {
		backButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_gift_btn_back_tv");
		titleView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_gift_title_tv");
		progressBar = (ProgressBar) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_gift_progress_usered_pb");
		giftImage = (ImageView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_gift_iv");
		timeView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_use_time_tv");
		descriptionView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_gift_content_tv");

		getButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_gift_bag_float_tv");

		noGiftLayout = (LinearLayout) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_figt_ly");

		percentView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_pg_tv");
		
		detailLayout = (LinearLayout) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_gift_detail_ly");
		
		giftLayout = (RelativeLayout) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_get_gift_rl");
		
		codeView = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_gift_code_tv");
		
		copyButton = (TextView) ReflectResource.getInstance(mContext)
				.getWidgetView(contentView, "kp_gift_copy_tv");
	}

	private void bindListeners() {
		getButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
	}

	/**
	 * Does nothing while giftInfo is null, so setGiftInfo must come first.
	 */
	public void bindGiftInfo() {
		if (giftInfo != null) {
			titleView.setText(giftInfo.getGiftName());

			timeView.setText(giftInfo.getBeginTime() + "至"
					+ giftInfo.getEndTime());
			
			descriptionView.setText(Html.fromHtml(giftInfo.getContent()));

			ImageLoader.getInstance().displayImage(giftInfo.getImageStr(),
					giftImage, ImageLoaderOptions.getListOptions(mContext));

			DecimalFormat df = new DecimalFormat("0.00");
			// Remaining share as a percent, where a total of zero gives 0 instead of dividing by
			// zero. For example, 50 left of 200 gives 25.0.
			double precent = giftInfo.getGiftCount() == 0 ? 0 : (Double
					.valueOf(giftInfo.getLeaveGiftCount()) / Double
					.valueOf(giftInfo.getGiftCount())) * 100;
			// The bar uses raw counts: max is the total and progress is the remaining count, so
			// used holds what is left.
			int total = Integer.valueOf(giftInfo.getGiftCount());
			int used = Integer.valueOf(giftInfo.getLeaveGiftCount());
			
			progressBar.setMax(total);
			progressBar.setProgress(used);	
			
			codeView.setText(giftInfo.getGiftNo());
			// A non-empty gift number shows the detail panel with the code and hides the other two
			// panels. An empty one shows those two and hides the detail panel.
			if (!TextUtils.isEmpty(giftInfo.getGiftNo())) {
				giftLayout.setVisibility(View.GONE);
				noGiftLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.VISIBLE);
			}else{
				noGiftLayout.setVisibility(View.VISIBLE);
				giftLayout.setVisibility(View.VISIBLE);
				detailLayout.setVisibility(View.GONE);
			}
				

			// With nothing left, the get button is disabled and painted a fixed color. Otherwise
			// it is enabled with the red drawable looked up by resource name.
			if (used == 0) {
				getButton.setEnabled(false);
				getButton.setBackgroundColor(0xffc0c0c0);
			} else {
				getButton.setEnabled(true);
				getButton.setBackground(ReflectResource
						.getInstance(mContext).getDrawable(
								"pay_common_btn_red"));

			}
			// A zero total resets the bar to max 1 and progress 0 so it draws empty, and shows a
			// fixed 0% label.
			if (total == 0) {
				percentView.setText("剩余0%");
				progressBar.setMax(1);
				progressBar.setProgress(0);
			} else {
				// Formats to two decimals, then strips a trailing ".00" or ".0". For example,
				// 25.0 formats as "25.00" and shows "剩余25%", while 33.33 stays "33.33".
				String precentValue = "剩余"
						+ (df.format(precent).replaceAll("\\.00$", "")
								.replaceAll("\\.0$", ""))
						+ "%";
				percentView.setText(precentValue);
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DialogManager.getInstance().closeGetGiftDetailsDialog();
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == getButton.getId()) {

			// The flag is read from KPSDKParams with a default of false. True passes the gift's
			// jump info as a string to GoodyBagManager. False marks the gift as opened from
			// details and shows the check-code dialog.
			if (KPSDKParams.getInstance(mContext).loadBooleanKey(
					"flb_jump_app", false)) {

				GoodyBagManager.getInstance().launch(mContext, true, 5,
						"" + giftInfo.getJumpInfo());

			} else {
				giftInfo.setIsFromGiftDetails(true);

				DialogManager.getInstance().showGiftPackageCheckCodeDialog(
						mContext, giftInfo);

			}

		} else if (id == backButton.getId()) {
			DialogManager.getInstance().closeGetGiftDetailsDialog();
			// Only a gift whose isGet is true makes a center refresh after closing.
			if (giftInfo.isGet()) {
				refreshGiftCenter();
			}
		}else if (id == copyButton.getId()) {
			// The copied text is the trimmed code label, which bindGiftInfo filled from getGiftNo.
			ToastUtil.showToast("已复制", mContext);
			 ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE); 
			    cmb.setText(codeView.getText().toString().trim());
		}
	}

	private void refreshGiftCenter() {
		// A data type of -1 refreshes the VIP center's gift. Any other value refreshes the gift
		// package center.
		if (giftInfo.getDataType() == -1) {
			DialogManager.getInstance().onRefershVipCenterGift(giftInfo);
		} else {

			DialogManager.getInstance().onRefershGiftPackageCenterData(giftInfo);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs on every detach, whatever button closed the dialog, but only when
		// setFromGiftDetails(true) was called.
		if(fromGiftDetails){
		SessionManager.getInstance().refresh(mContext);
		}
	}
}
