/*
 * Serves a fixed list of pre-built views to a ViewPager, using each view itself as the page key.
 * instantiateItem adds the view to the pager and returns it, isViewFromObject matches by identity,
 * and destroyItem removes that same view again.
 */
package com.zalrezo.pay.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class PagerViewAdapter extends PagerAdapter {

	List<View> pageViews;

	public PagerViewAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		// Requires a non-null list; the page count follows its size.
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pageViews.get(position), 0);
		// The returned view is the key later passed to isViewFromObject and destroyItem.
		return pageViews.get(position);
	}

}
