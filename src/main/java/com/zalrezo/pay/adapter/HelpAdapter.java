/*
 * Shows help entries as collapsible rows: a title always, and the content section only when that
 * row is expanded. Expansion is kept per position in expandedStates, which getView reads when
 * binding and onClick flips when the user taps; the adapter itself is the click listener for every
 * row. Any notifyDataSetChanged call rebuilds the map and collapses every row, so the tap handler
 * updates the tapped views directly instead of refreshing.
 */
package com.zalrezo.pay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.model.response.UserHelpResult;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpAdapter extends BaseListAdapter<UserHelpResult> implements
		View.OnClickListener {
	/**
	 * Maps each position from 0 to items.size() - 1 to its expanded flag; getView, onClick and
	 * refreshTitleColor expect every position to have an entry.
	 */
	private Map<Integer, Boolean> expandedStates;

	public HelpAdapter(Context mContext, List<UserHelpResult> list) {
		super(mContext);
		items = list;
		resetExpandedStates();
	}

	@SuppressLint("UseSparseArrays")
	public void resetExpandedStates() {
		// Requires items to be non-null; the new map starts with every row collapsed.
		expandedStates = new HashMap<Integer, Boolean>();
		for (int i = 0; i < items.size(); i++) {
			expandedStates.put(Integer.valueOf(i), false);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after the base refresh, so any change to the list also collapses all rows and sizes
		// the map to the new list.
		resetExpandedStates();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpViewHolder viewHolder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView(
					"pay_help_item_layout");
			viewHolder = new HelpViewHolder();
			viewHolder.closeLayout = (LinearLayout) ReflectResource
					.getInstance(mContext).getWidgetView(convertView,
							"beltato_help_close_layout");
			viewHolder.openLayout = (LinearLayout) ReflectResource.getInstance(
					mContext).getWidgetView(convertView,
					"beltato_help_open_layout");
			viewHolder.contentText = (TextView) ReflectResource.getInstance(
					mContext).getWidgetView(convertView,
					"beltato_help_content_tv");
			viewHolder.titleText = (TextView) ReflectResource.getInstance(
					mContext).getWidgetView(convertView, "beltato_help_title_tv");
			viewHolder.iconText = (TextView) ReflectResource.getInstance(
					mContext).getWidgetView(convertView, "beltato_help_icon_tv");
			convertView.setTag(viewHolder);
			// Registered once per inflated view; the listener finds its row through the holder tag
			// rather than a captured position.
			convertView.setOnClickListener(this);
		} else {
			viewHolder = (HelpViewHolder) convertView.getTag();
		}
		// Recycled views must track the row they currently show.
		viewHolder.position = position;

		final UserHelpResult page = items.get(position);
		viewHolder.titleText.setText(page.getTitle());
		viewHolder.contentText.setText(page.getContent());

		// Expanded rows show the content, the up icon and the kp_pay_msg_close title color;
		// collapsed rows get the down icon and kp_pay_msg_open.
		if (expandedStates.get(position)) {
			viewHolder.openLayout.setVisibility(View.VISIBLE);
			viewHolder.iconText.setBackgroundDrawable(ReflectResource
					.getInstance(mContext).getDrawable("pay_icon_up"));
			viewHolder.titleText.setTextColor(ReflectResource.getInstance(
					mContext).getColor("kp_pay_msg_close"));
		} else {
			viewHolder.openLayout.setVisibility(View.GONE);
			viewHolder.iconText.setBackgroundDrawable(ReflectResource
					.getInstance(mContext).getDrawable("pay_icon_down"));
			viewHolder.titleText.setTextColor(ReflectResource.getInstance(
					mContext).getColor("kp_pay_msg_open"));
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		HelpViewHolder holder = (HelpViewHolder) view.getTag();
		int position = holder.position;
		// Toggles only the tapped row's views and map entry; calling notifyDataSetChanged here
		// would reset every row to collapsed.
		if (expandedStates.get(position)) {
			holder.openLayout.setVisibility(View.GONE);
			holder.iconText.setBackgroundDrawable(ReflectResource.getInstance(
					mContext).getDrawable("pay_icon_down"));
			expandedStates.put(position, false);
		} else {
			holder.openLayout.setVisibility(View.VISIBLE);
			holder.iconText.setBackgroundDrawable(ReflectResource.getInstance(
					mContext).getDrawable("pay_icon_up"));
			expandedStates.put(position, true);
		}
		// Runs after the map entry is updated, since the color is read back from it.
		refreshTitleColor(holder);
	}

	/**
	 * Picks the title color from the row's current map entry, the same pairing getView uses.
	 */
	public void refreshTitleColor(HelpViewHolder holder) {
		if (expandedStates.get(holder.position)) {
			holder.titleText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_close"));
		} else {
			holder.titleText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_open"));
		}
	}

	public static class HelpViewHolder {
		/**
		 * position is the row last bound by getView.
		 */
		int position;
		LinearLayout closeLayout;
		LinearLayout openLayout;
		TextView contentText;
		TextView titleText;
		TextView iconText;
	}
}
