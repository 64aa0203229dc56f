/*
 * Shows activity entries, each with a remote image, an optional VIP badge, a title, a remark and a
 * begin~end time range. The list from the constructor is read directly by getCount, getItem and
 * getView. Rows reuse a view holder kept on the view's tag. Images are loaded by Universal Image
 * Loader with activity options from ImageLoaderOptions, and every bind sets all fields again, so
 * recycled rows show only the current entry.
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

public class ActivityListAdapter extends BaseAdapter {
 private ArrayList<ActivityInfo> activities;
 private Context mContext;
	public ActivityListAdapter(ArrayList<ActivityInfo> activities, Context mContext) {
		super();
		this.activities = activities;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int i) {
		return activities.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ActivityViewHolder holder;
		// A row is inflated once by resource name and its widgets are cached; later calls reuse
		// them.
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_activity_center_item_layout");
			holder = new ActivityViewHolder();
			holder.imageView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_activity_img_iv");
			holder.vipIcon = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView,"kp_is_vip_activity_iv");
			holder.titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_activity_title_tv");
			holder.contentText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_activity_content_tv");
			holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_activity_time_tv");
			holder.activityLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_activity_ly");
			convertView.setTag(holder);
		} else {
			holder = (ActivityViewHolder) convertView.getTag();
		}
		
		final ActivityInfo activity = activities.get(i);

		
		ImageLoader.getInstance().displayImage(activity.getSDKImageStr(), holder.imageView, ImageLoaderOptions.getActOptions(mContext));

		// The badge is hidden when VIPGrade is null or when its comma-separated values include
		// "0": "0,3" hides it, while "2,3" shows it. Values are compared exactly, so " 0" with a
		// leading space does not count.
		if(activity.getVIPGrade()==null){
			holder.vipIcon.setVisibility(View.GONE);
		}else if (arrayContains((activity.getVIPGrade()).split(","),"0")) {
			holder.vipIcon.setVisibility(View.GONE);
		}else{
			holder.vipIcon.setVisibility(View.VISIBLE);
		}
		holder.titleText.setText(activity.getTitle());
		holder.contentText.setText(activity.getRemark());
		// Both ends pass through ObjectUtil.GetTime and are joined with "~".
		holder.timeText.setText(ObjectUtil.GetTime(activity.getBeginTime())+"~"+ObjectUtil.GetTime(activity.getEndTime()));
		return convertView;
	}


	/**
	 * Uses exact equals over the array; an empty array returns false.
	 */
	public boolean arrayContains(String[] array, String objectToFind) {
		return Arrays.asList(array).contains(objectToFind);
	}

	class ActivityViewHolder {
		public ImageView imageView,vipIcon;

		public TextView titleText;
		public TextView contentText;
		public LinearLayout activityLayout;
        public TextView timeText;
	}
}
