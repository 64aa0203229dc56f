package com.zalrezo.pay.manager;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 按地址异步加载网络图片到 ImageView，加载中和失败时显示给定的占位图
 */
public class AsyncImageLoader {

	/**
	 * @param cacheOnDisk 是否同时缓存到磁盘（公告图片等反复出现的图片）
	 */
	public void showImageAsyn(ImageView imageView, String url, Drawable placeholder, boolean cacheOnDisk) {
		if (placeholder != null) {
			imageView.setImageDrawable(placeholder);
		}
		if (TextUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageOnFail(placeholder)
				.showImageForEmptyUri(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void setImage(ImageView imageView, String url, Drawable placeholder, boolean cacheOnDisk) {
		showImageAsyn(imageView, url, placeholder, cacheOnDisk);
	}
}
