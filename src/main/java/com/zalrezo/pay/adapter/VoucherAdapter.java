/*
 * Turns a list of VoucherInfo records into rows showing an icon, a game name, a title and a points
 * requirement. getView inflates a row once, stores a holder in its tag and lets bindViews find the
 * widgets. bindData fills the row and attaches a click handler. The handler logs a user action and
 * launches GoodyBagManager with the voucher's jump info.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.manager.GoodyBagManager;
import com.zalrezo.pay.model.kpresponse.VoucherInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserStatsParams.UserAct;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VoucherAdapter extends BaseAdapter {
	
	List<VoucherInfo> vouchers;
	private Context mContext;
	
	public VoucherAdapter(List<VoucherInfo> vouchers, Context mContext) {
		super();
		this.vouchers = vouchers;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across reordering.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_item_home_voucher");
			holder = new VoucherItemHolder();
			// Storing the holder before bindViews works because the tag holds the same object that
			// bindViews then fills in.
			convertView.setTag(holder);
			holder.bindViews(convertView);
		} else {
			holder = (VoucherItemHolder) convertView.getTag();
		}
		
		VoucherInfo voucher = vouchers.get(position);
		holder.bindData(voucher);
	    
		return convertView;
	}
	
	VoucherItemHolder holder;

	class VoucherItemHolder {
		public ImageView iconImage;
		public TextView titleText;
		public TextView countText;
		public TextView needText;
		public View itemView;
		
		public void bindViews(View convertView) {
			// The row view is kept so bindData can attach a click handler to the whole row.
			itemView = convertView;
			iconImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_iv_voucher_icon");
			titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_tv_voucher_title");
			countText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_tv_voucher_count");
			needText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_tv_voucher_need");
		}
		
		public void bindData(VoucherInfo voucher) {
			// Appending "" turns null fields into the text "null" instead of passing null to the
			// views.
			ImageLoader.getInstance().displayImage(voucher.getICONUrl() + "", iconImage , ImageLoaderOptions.getAccountImageOptions(mContext));
			titleText.setText(voucher.getGameName() + "");
			countText.setText(voucher.getTitle() + "");
			needText.setText(voucher.getIntegral() + "");
			// A new listener is attached on each bind and captures this voucher, so a recycled row
			// opens the voucher it currently shows.
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserAct.HOME_VOUCHER_CLICK);
					GoodyBagManager.getInstance().launch(mContext, true, 6, ""+voucher.getJumpInfo());
				}
			});
		}
	}
}
