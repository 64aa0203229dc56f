/*
 * Turns a list of GiftInfo records into list rows. Row views are recycled through a holder kept in
 * each view's tag. Each bind fills in the title, the explanation, the remaining percentage, a VIP
 * marker and a claim button. The button's state depends on whether the gift already has a gift
 * number and on whether the rounded remainder is zero. A tap on the button logs a user action. It
 * then either launches GoodyBagManager with the gift's jump info or opens the check-code dialog,
 * depending on a stored boolean flag. setGifts swaps the list and asks the attached view to
 * redraw.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.GoodyBagManager;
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

public class GiftCenterAdapter extends BaseAdapter {

	private ArrayList<GiftInfo> gifts;
	private Context mContext;
	
	public GiftCenterAdapter(ArrayList<GiftInfo> gifts, Context mContext) {
		super();
		this.gifts = gifts;
		this.mContext = mContext;
	}

	/**
	 * notifyDataSetChanged makes the attached list call getCount and getView again. The new list
	 * must be non-null, because getCount calls size on it.
	 */
	public void setGifts(ArrayList<GiftInfo> gifts) {
		this.gifts = gifts;
		notifyDataSetChanged();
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
		// The row id is just the position, so ids do not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Widgets are looked up by resource name only when a row is first inflated. The holder
		// stored in the tag lets recycled rows skip those lookups.
		if(convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_giftpackage_center_item_layout");
			holder = new GiftCenterItemHolder();
			holder.contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_content_tv");
			holder.getButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_get_tv");
			holder.giftImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_iv");
			holder.ownCountText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_own_count_tv");
			holder.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_gift_center_title_tv");
			holder.vipIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_vip_icon_iv");
			holder.gettedLayout = (RelativeLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_bag_center_geted_rl");
			convertView.setTag(holder);
		} else {
			holder = (GiftCenterItemHolder) convertView.getTag();
		}
		
		final GiftInfo g = gifts.get(position);
		holder.contentText.setText(g.getContent());
		holder.titleText.setText(g.getGiftName());
		final DecimalFormat decimalFormat=new DecimalFormat("0.00");
		double value=0;
		// A total of zero is shown as 0 so the division below is never by zero. Otherwise the
		// value is left/total*100. For example, 1 left of 4 gives 25.0, which formats as "25.00",
		// and stripping ".00" shows 25%.
		if(g.getGiftCount().intValue()==0){
			value=0;
		}else{
			value=(Double.valueOf(g.getLeaveGiftCount())/Double.valueOf(g.getGiftCount()))*100;
		}
		holder.ownCountText.setText("剩余"+decimalFormat.format(value).replaceAll("\\.00$", "").replaceAll("\\.0$", "") + "%");
		// This replaces the content text set above, so the row ends up showing the explanation.
		holder.contentText.setText(g.getExplain());

		if(g.getVIPGrade()!=null){
			// The icon is hidden when the comma-separated grade list has an element exactly equal
			// to "0", or when the list is null. For example, "0,3" hides it and "3,4" shows it.
			// The match is exact, so " 0" with a space does not count.
			boolean openToAll=Arrays.asList(g.getVIPGrade().split(",")).contains("0");
			if(openToAll){
				holder.vipIcon.setVisibility(View.GONE);
			}else{
				holder.vipIcon.setVisibility(View.VISIBLE);
			}
		}else{
			holder.vipIcon.setVisibility(View.GONE);
		}
		
		// A non-empty gift number means the gift is already claimed. Every branch sets text,
		// enabled state, colour and background because recycled rows still carry the previous
		// gift's state.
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
			// The remainder is checked after formatting. For example, 1 left of 30000 is about
			// 0.003, which formats as "0.00" and becomes "0". The button is then disabled even
			// though a gift remains.
			if(decimalFormat.format(value).replace(".00", "").replace(".0", "").equals("0"))
			{
				holder.getButton.setEnabled(false);
				holder.getButton.setTextColor(Color.LTGRAY);
				holder.getButton.setBackground(ReflectResource.getInstance(mContext).getDrawable("kp_bag_btn_get_on"));
			}
		}
		// A new listener is attached on every bind, and it captures this row's gift, so a tap
		// always acts on the gift currently shown.
		holder.getButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d(g.getGiftName());
				UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserAct.HOME_GIFT_GET);
				// The flag is read at tap time with a default of false, so a change takes effect
				// without rebinding.
				if(KPSDKParams.getInstance(mContext).loadBooleanKey("flb_jump_app", false)) {
					GoodyBagManager.getInstance().launch(mContext, true, 5, ""+ g.getJumpInfo());
				} else {
					DialogManager.getInstance().showGiftPackageCheckCodeDialog(mContext, g);
				}
			}
		});
		
		ImageLoader.getInstance().displayImage(g.getImageStr(), holder.giftImage, ImageLoaderOptions.getListOptions(mContext));
		
		return convertView;
	}

	/**
	 * This holder field is shared by all rows and only refers to the row being bound during the
	 * current getView call.
	 */
	GiftCenterItemHolder holder;
	
	/**
	 * Caches the row's widget references so recycled rows reuse them instead of looking them up by
	 * name again.
	 */
	class GiftCenterItemHolder {
		public TextView titleText;
		public TextView contentText;
		public TextView getButton;
		public ImageView giftImage;
		public TextView ownCountText;
		public ImageView vipIcon;
		public RelativeLayout gettedLayout;
	}
}
