/*
 * Serves a list of page views (the privilege centre's lists) to a ViewPager, each view being its
 * own page key. The caller may replace a page in the list, a list view by a "no data" text, and
 * then call notifyDataSetChanged: getItemPosition reports a view no longer in the list as
 * POSITION_NONE, so the pager drops it and instantiates the view now at that index.
 */
package com.zalrezo.pay.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ListViewPagerAdapter extends PagerAdapter {

	List<View> pageViews;

	public ListViewPagerAdapter(List<View> pageViews) {
		// Held by reference, so page swaps made by the caller are seen on the next notify.
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page passed in, not pageViews.get(position): after a swap the list holds the new view.
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int index = pageViews.indexOf(object);
		return index < 0 ? POSITION_NONE : index;
	}
}
