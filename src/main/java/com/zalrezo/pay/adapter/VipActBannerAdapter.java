/*
 * Feeds VipActInfo images into a banner. It creates plain ImageViews on demand and loads each
 * image asynchronously. While looping, the banner reports a count of Integer.MAX_VALUE, and each
 * position is wrapped onto the list with a modulo, so the slides repeat endlessly. A tap on an
 * image opens a web dialog for that activity's URL.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.VipActInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VipActBannerAdapter extends BannerBaseAdapter {
	private boolean loop;
	private int size;
	private List<VipActInfo> vipActs;
	private Context context;
	
	/**
	 * Treats a null list as empty and returns 0 instead of throwing.
	 */
	public static <V> int sizeOf(List<V> list) {
		if(list == null) {
			return 0;
		} else {
			return list.size();
		}
	}
	
	public VipActBannerAdapter(Context context, List<VipActInfo> vipActs) {
		super();
		this.context = context;
		this.vipActs = vipActs;
		size = sizeOf(vipActs);
		loop = true;
	}

	@Override
	public int getCount() {
		// The constructor sets loop to true and nothing shown clears it, so the count is
		// Integer.MAX_VALUE whenever the list is non-empty.
		return loop && sizeOf(vipActs) > 0 ? Integer.MAX_VALUE : sizeOf(vipActs);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageView iv;
		if (convertView == null) {
			iv = new ImageView(context);
			convertView = iv;
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogManager.getInstance().showAdvertWebDialog(context,vipActs.get((Integer) v.getTag() % vipActs.size()).getUrl(), "活动推荐");
				}
			});
		} else {
			iv = (ImageView) convertView;    
		}
		// A recycled image opens the activity of the position it now shows.
		iv.setTag(position);
		// The position is wrapped onto the list. For example, with 3 items position 7 maps to
		// index 1. The list must be non-empty, because a size of zero makes the modulo throw
		// ArithmeticException.
		ImageLoader.getInstance().displayImage(vipActs.get(position % vipActs.size()).getV5BigImageStr(), iv, ImageLoaderOptions.getLandOptions(context));
		return convertView;
	}

}
