/*
 * The advert carousel of the exit dialog: setData takes the image addresses, shows one page per
 * image (loaded through ImageLoader) and turns the pages every few seconds, going round from the
 * last to the first, while the view is attached. Tapping a page reports its position.
 */
package com.zalrezo.pay.widget.carousel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrezo.pay.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class CarouselView extends AutoScrollViewPager {

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	private static final long INTERVAL = 3000;

	private final List<String> images = new ArrayList<String>();
	private OnItemClickListener itemClickListener;

	public CarouselView(Context context) {
		super(context);
	}

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(List<String> data) {
		images.clear();
		images.addAll(data);
		setAdapter(new ImagePagerAdapter());
		setInterval(INTERVAL);
		setCycle(true);
		if (getWindowToken() != null) {
			startAutoScroll();
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!images.isEmpty()) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(position);
					}
				}
			});
			container.addView(image);
			ImageLoader.getInstance().displayImage(images.get(position), image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
