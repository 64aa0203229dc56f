/*
 * Base for banner pagers whose pages are single views made list-adapter style by getView. A page
 * the pager destroys is kept and handed back to the next getView as its convertView, so a looping
 * banner with a huge count only ever holds the few views on and beside the screen. Each page view
 * is its own key for isViewFromObject.
 */
package com.zalrezo.pay.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerBaseAdapter extends PagerAdapter {

	/**
	 * Page views removed from the pager, waiting to be bound again.
	 */
	private List<View> recycledViews = new ArrayList<View>();

	/**
	 * Returns the page view for position, binding convertView when it is not null.
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		if (!recycledViews.isEmpty()) {
			convertView = recycledViews.remove(recycledViews.size() - 1);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		recycledViews.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
