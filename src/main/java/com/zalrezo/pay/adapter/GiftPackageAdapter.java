/*
 * Turns a list of GiftInfo records into gift rows, choosing a landscape or portrait layout when a
 * row is first inflated. The remaining percentage is rounded to a whole number, and a small
 * non-zero remainder is raised to 1%. A tap on the claim button logs an action. It then either
 * launches GoodyBagManager or opens the check-code dialog, passing along the dismiss listener set
 * through setDismissListener. A tap elsewhere on the row opens the gift details dialog.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.GoodyBagManager;
import com.beltato.supersdk.model.ScreenType;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.KPSDKParams;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserStatsParams.UserAct;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class GiftPackageAdapter extends BaseAdapter {

	private ArrayList<GiftInfo> gifts;
	private Context mContext;
	/**
	 * Handed to the check-code dialog when the claim button is tapped. It is null until
	 * setDismissListener is called, and it is read at tap time.
	 */
	private DialogInterface.OnDismissListener dismissListener;
	
	public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public GiftPackageAdapter(ArrayList<GiftInfo> gifts, Context mContext) {
		super();
		this.gifts = gifts;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			// The layout is chosen only when a row is inflated. A recycled row keeps the layout of
			// the screen type that was in effect when it was created.
			if(PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_LAND)
				convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_giftpackage_center_item_layout_land");
			else
				convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_giftpackage_center_item_layout");
			holder = new GiftPackageItemHolder();
			holder.contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_content_tv");
			holder.getButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_get_tv");
			holder.giftImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_iv");
			holder.ownCountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_own_count_tv");
			holder.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_title_tv");
			holder.vipIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_vip_icon_iv");
			holder.gettedLayout = (ViewGroup) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_bag_center_geted_rl");
			convertView.setTag(holder);
		} else {
			holder = (GiftPackageItemHolder) convertView.getTag();
		}
		
		final GiftInfo g = gifts.get(position);
		holder.contentText.setText(g.getContent());
		holder.titleText.setText(g.getGiftName());
		// The pattern "0" formats whole numbers, so the ".00" and ".0" replacements below never
		// match. For example, 1 left of 3 is 33.33, which shows as 33%.
		final DecimalFormat decimalFormat=new DecimalFormat("0");
		double value=0;
		// A total of zero gives 0, which avoids a division by zero.
		if(g.getGiftCount()==0){
			value=0;
		}else{
			value=(Double.valueOf(g.getLeaveGiftCount())/Double.valueOf(g.getGiftCount()))*100;
		}
		// a small non-zero remainder is shown as 1% rather than 0%
		if(value > 0 && value < 1) {
			value = 1;
		}
		holder.ownCountText.setText("剩余"+decimalFormat.format(value).replace(".00", "").replace(".0", "") + "%");

		// This replaces the content text set above, so the row shows the explanation.
		holder.contentText.setText(g.getExplain());

		// The icon is hidden when the grade list is null or contains an element exactly equal to
		// "0", and shown otherwise.
		if(g.getVIPGrade()!=null){
			boolean openToAll=Arrays.asList(g.getVIPGrade().split(",")).contains("0");
			if(openToAll){
				holder.vipIcon.setVisibility(View.GONE);
			}else{
				holder.vipIcon.setVisibility(View.VISIBLE);
			}
		}else{
			holder.vipIcon.setVisibility(View.GONE);
		}
		// A non-empty gift number marks the gift as claimed. Both branches reset every button
		// property because recycled rows keep their old state.
		if(!TextUtils.isEmpty(g.getGiftNo())) {
			holder.getButton.setText("已领取");
			holder.getButton.setEnabled(false);
			holder.getButton.setTextColor(Color.LTGRAY);
			holder.getButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_bag_btn_get_on"));
		}else {
			holder.getButton.setText("领取");
			holder.getButton.setTextColor(0xFFF06C20);
			holder.getButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_bag_btn_get"));
			holder.getButton.setEnabled(true);
			// Because of the 1% clamp, the formatted value is "0" only when the value is exactly
			// 0, so the button is disabled only when nothing remains or the total is zero.
			if(decimalFormat.format(value).replace(".00", "").replace(".0", "").equals("0"))
			{
				holder.getButton.setEnabled(false);
				holder.getButton.setTextColor(Color.LTGRAY);
				holder.getButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_bag_btn_get_on"));
			}
		}
		holder.getButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d(g.getGiftName());
				UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserAct.HOME_GIFT_GET);
				if(KPSDKParams.getInstance(mContext).loadBooleanKey("flb_jump_app", false)) {
					GoodyBagManager.getInstance().launch(mContext, true, 5, ""+ g.getJumpInfo());
				} else {
					// The stored dismiss listener is passed on, so the owner can react when the
					// dialog closes.
					DialogManager.getInstance().showGiftPackageCheckCodeDialog(mContext, g, dismissListener);
				}
			}
		});
		
		ImageLoader.getInstance().displayImage(g.getImageStr(), holder.giftImage, ImageLoaderOptions.getListOptions(mContext));
		
		// Tapping anywhere else on the row opens the details dialog. Taps on the claim button are
		// handled by its own listener.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
						DialogManager.getInstance().showGetGiftDetailsDialog(mContext, g,false);
			}
		});
		return convertView;
	}

	/**
	 * This holder field is shared by all rows and only refers to the row being bound in the
	 * current call.
	 */
	GiftPackageItemHolder holder;
	
	class GiftPackageItemHolder {
		public TextView titleText;
		public TextView contentText;
		public TextView getButton;
		public ImageView giftImage;
		public TextView ownCountText;
		public ImageView vipIcon;
		public ViewGroup gettedLayout;
	}
}
