/*
 * Turns a list of ActivityInfo records into list rows. Each row shows an image, a VIP marker, a
 * title, a remark and a begin-to-end time range. Rows are recycled through a holder stored in the
 * view's tag. containsElement decides whether the VIP marker is hidden.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.model.kpresponse.ActivityInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.ObjectUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	
	private ArrayList<ActivityInfo> activities;
	private Context mContext;
	
	public ActivityAdapter(ArrayList<ActivityInfo> activities, Context mContext) {
		super();
		this.activities = activities;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it is not stable if the list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ActivityItemHolder aih;
		// Widgets are found by resource name only on first inflation. Later binds read them back
		// from the tag.
		if(convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_home_act_item");
			aih = new ActivityItemHolder();
			aih.activityImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_activity_img_iv");
			aih.vipIcon =(ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_is_vip_activity_iv");
			aih.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_activity_title_tv");
			aih.contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_activity_content_tv");
			aih.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_activity_time_tv");
			aih.activityLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_activity_ly");
			convertView.setTag(aih);
		} else {
			aih = (ActivityItemHolder) convertView.getTag();
		}
		
		ActivityInfo a = activities.get(position);
		
		ImageLoader.getInstance().displayImage(a.getSDKImageStr(), aih.activityImage, ImageLoaderOptions.getActOptions(mContext));

		// A null grade list, or one with an element equal to "0", hides the icon. Every path sets
		// visibility because recycled rows keep the previous row's state.
		if(a.getVIPGrade() == null){
			aih.vipIcon.setVisibility(View.GONE);
		}else{
			boolean openToAll=containsElement(a.getVIPGrade().split(","), "0");
			if(openToAll){
				aih.vipIcon.setVisibility(View.GONE);
			}else{
				aih.vipIcon.setVisibility(View.VISIBLE);
			}
		}
		aih.titleText.setText(a.getTitle());
		aih.contentText.setText(a.getRemark());		
		// Both ends are formatted by ObjectUtil.GetTime and joined with "~".
		aih.timeText.setText(ObjectUtil.GetTime(a.getBeginTime()) + "~" + ObjectUtil.GetTime(a.getEndTime()));
	    
		return convertView;
	}


	/**
	 * Wraps the array with Arrays.asList, which gives a fixed-size view without copying, and tests
	 * membership with equals. The array must be non-null, and only exact whole-element matches
	 * count.
	 */
	public boolean containsElement(String[] array, String wanted){    //  判断该obj是否包含在list的子项中


	        List<String> list = Arrays.asList(array);
	    return list.contains(wanted);
	}

	
	class ActivityItemHolder {
		public ImageView activityImage;
		public TextView titleText;
		public TextView contentText;
		public TextView timeText;
		public ImageView vipIcon;
		public LinearLayout activityLayout;
	}
}
