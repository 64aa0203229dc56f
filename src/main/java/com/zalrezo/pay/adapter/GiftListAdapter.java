/*
 * Shows gift packages with a name, an expiry text and an image, and opens a details dialog when a
 * row's content area is tapped. setGifts swaps the list and refreshes. getView binds each row
 * through a holder cached on the view's tag. The dialog is opened through DialogManager with the
 * row's GiftInfo and false as its third argument.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GiftListAdapter extends BaseAdapter {

 private Context mContext;
 ArrayList<GiftInfo> gifts;
	
	public GiftListAdapter(ArrayList<GiftInfo> gifts, Context mContext) {
		super();
		this.gifts = gifts;
		this.mContext = mContext;
	}
	
	/**
	 * Keeps the passed list by reference and calls notifyDataSetChanged so the view redraws.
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
	public Object getItem(int i) {
		return gifts.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		GiftViewHolder holder;
		if (convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_gifts_packages_item_layout");
			holder = new GiftViewHolder();
			holder.labelText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_bag_get_tv");
			holder.imageView = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_bag_img_iv");
			holder.timeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_bag_time_tv");
			holder.contentLayout = (LinearLayout) ReflectResource.getInstance(mContext).getWidgetView(convertView, "kp_gift_content_ly");
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}


        final GiftInfo gift = gifts.get(i);

		// A null entry skips the text and image binding.
		if (gift != null) {
			holder.labelText.setText(gift.getGiftName());
			holder.timeText.setText("有效期至:"+ gift.getEndTime());
			ImageLoader.getInstance().displayImage(gift.getImageStr(), holder.imageView,ImageLoaderOptions.getListOptions(mContext));
		}
        // Rebound on every call, so a recycled row opens the gift it now shows; the listener
        // captures gift from this bind.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showGetGiftDetailsDialog(mContext, gift,false);
            }
        });


		return convertView;
	}

	class GiftViewHolder {
		public ImageView imageView;
		public TextView labelText;
        public TextView timeText;
        public LinearLayout contentLayout;
	}
}
