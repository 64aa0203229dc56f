/*
 * Adds no state or behaviour of its own. setImage forwards the view, URL, placeholder drawable and
 * cache flag unchanged, so loading and caching behave exactly as in AsynImageLoaderManager.
 */
package com.zalrezo.pay.manager;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.beltato.supersdk.utils.imagepicker.AsynImageLoaderManager;

/**
 * 支付SDK页面用的图片异步加载，即 SDK 核心的 AsynImageLoaderManager；setImage 是 showImageAsyn 的另一个名字
 */
public class AsyncImageLoader extends AsynImageLoaderManager {

	public void setImage(ImageView imageView, String url, Drawable loading, boolean cache) {
		showImageAsyn(imageView, url, loading, cache);
	}
}
