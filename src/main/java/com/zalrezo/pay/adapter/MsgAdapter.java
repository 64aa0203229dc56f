/*
 * Shows user messages as rows with title, time and content, where tapping a row toggles its
 * content section and tapping an unread message marks it read. Per-position expansion lives in
 * expandedStates, reset to all collapsed on every notifyDataSetChanged. Each bind installs a fresh
 * click listener that captures the row position and holder, so the listener always matches the row
 * last bound to that view. Reading a message asks the server to mark it; only when that request
 * succeeds does the local status change and the shared count in UserUtil drop and get broadcast.
 */
package com.zalrezo.pay.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.api.ReadUserMsgCallback;
import com.zalrezo.pay.api.account.UserMsgRequester;
import com.zalrezo.pay.model.response.UserMsgResult;
import com.zalrezo.pay.service.PushMsgService;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseListAdapter<UserMsgResult> {
	/**
	 * Holds one entry per position; getView and the click handler expect every position to be
	 * present.
	 */
	private Map<Integer, Boolean> expandedStates;

	public MsgAdapter(Context mContext, List<UserMsgResult> list) {
		super(mContext);
		items = list;
		resetExpandedStates();
	}

	@SuppressLint("UseSparseArrays")
	public void resetExpandedStates() {
		expandedStates = new HashMap<Integer, Boolean>();
		// Requires items to be non-null; every row starts collapsed.
		for (int i = 0; i < items.size(); i++) {
			expandedStates.put(Integer.valueOf(i), false);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		resetExpandedStates();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MsgViewHolder viewHolder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView(
					"pay_msg_item_layout");
			viewHolder = new MsgViewHolder();
			viewHolder.closeLayout = (LinearLayout) ReflectResource
					.getInstance(mContext).getWidgetView(convertView,
							"beltato_close_layout");
			viewHolder.openLayout = (LinearLayout) ReflectResource.getInstance(
					mContext).getWidgetView(convertView, "beltato_open_layout");
			viewHolder.contentText = (TextView) ReflectResource.getInstance(
					mContext).getWidgetView(convertView,
					"beltato_msg_content_tv");
			viewHolder.iconText = (TextView) ReflectResource.getInstance(
					mContext).getWidgetView(convertView, "beltato_msg_icon_tv");
			viewHolder.timeText = (TextView) ReflectResource.getInstance(
					mContext).getWidgetView(convertView, "beltato_msg_time_tv");
			viewHolder.titleText = (TextView) ReflectResource.getInstance(
					mContext).getWidgetView(convertView, "beltato_msg_title_tv");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MsgViewHolder) convertView.getTag();
		}

		final MsgViewHolder holder = viewHolder;
		final UserMsgResult page = items.get(position);
		holder.titleText.setText(page.getMtitle());
		holder.timeText.setText(page.getMtime());
		holder.contentText.setText(page.getMcontent());

		// Read state sets the icon and colors first; the expansion state below only changes
		// visibility.
		applyStatusStyle(holder, items.get(position).getMstatus());
		if (expandedStates.get(position)) {
			holder.openLayout.setVisibility(View.VISIBLE);
		} else {
			holder.openLayout.setVisibility(View.GONE);
		}

		// A new listener is attached on every bind so the captured position and holder match what
		// the view currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Updates the tapped views and the map directly, because notifyDataSetChanged
				// would collapse every row.
				if (expandedStates.get(position)) {
					holder.openLayout.setVisibility(View.GONE);
					expandedStates.put(position, false);
				} else {
					holder.openLayout.setVisibility(View.VISIBLE);
					expandedStates.put(position, true);
				}
				// Only an expanded row is restyled; collapsing keeps the current icon and colors.
				applyExpandedStyle(holder, position);
				UserMsgResult result = items.get(position);
				// Status 0 means unread here; the count drops by one once the server confirms,
				// e.g. a stored 5 becomes 4 and is broadcast.
				if (result.getMstatus() == 0) {
					UserMsgRequester.readMsg(mContext,
							result.getMid(), position,
							new ReadUserMsgCallback(mContext) {

								@Override
								public void onSuccess() {
									// Marks the local item read only on success, so later binds
									// show the read style; a failed request leaves status 0.
									if (getItems().get(position).getMstatus() == 0) {
										getItems().get(position).setMstatus(1);
										broadcastMsgCount(UserUtil.getMsgCount() - 1);
									}
								}
							});
				}
			}
		});
		return convertView;
	}

	/**
	 * Status 0 selects the pay_ico_msg icon and kp_pay_msg_close colors; any other status selects
	 * the open icon and kp_pay_msg_open colors.
	 */
	public void applyStatusStyle(MsgViewHolder holder, int status) {
		if (status == 0) {
			holder.iconText.setBackgroundDrawable(ReflectResource.getInstance(
					mContext).getDrawable("pay_ico_msg"));
			holder.timeText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_close"));
			holder.titleText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_close"));
		} else {
			holder.iconText.setBackgroundDrawable(ReflectResource.getInstance(
					mContext).getDrawable("pay_ico_msg_open"));
			holder.timeText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_open"));
			holder.titleText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_open"));
		}
	}

	private void broadcastMsgCount(int count) {
		// Stores the count in UserUtil before broadcasting it, so receivers and later reads see
		// the same value.
		UserUtil.setMsgCount(count);
		Intent intent = new Intent();
		intent.setAction(PushMsgService.ACTION_MSG_COUNT);
		// Receivers get the new count under this extra key on the action set above.
		intent.putExtra(PushMsgService.EXTRA_MSG_COUNT, count);
		mContext.sendBroadcast(intent);
	}

	public void applyExpandedStyle(MsgViewHolder holder, int position) {
		if (expandedStates.get(position)) {
			holder.iconText.setBackgroundDrawable(ReflectResource.getInstance(
					mContext).getDrawable("pay_ico_msg_open"));
			holder.timeText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_open"));
			holder.titleText.setTextColor(ReflectResource.getInstance(mContext)
					.getColor("kp_pay_msg_open"));
		}
	}

	public static class MsgViewHolder {
		LinearLayout closeLayout;
		LinearLayout openLayout;
		TextView contentText;
		TextView iconText;
		TextView timeText;
		TextView titleText;
	}
}
