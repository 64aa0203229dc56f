package com.beltato.supersdk.utils.imagepicker;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Loads an image from a URL in the background into an ImageView, through the SDK's image loader. */
public class AsynImageLoaderManager {

	/**
	 * Shows loading (may be null) until the image arrives; cache keeps the image in memory and on
	 * disk for the next call.
	 */
	public void showImageAsyn(ImageView imageView, String url, Drawable loading, boolean cache) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.cacheInMemory(cache)
				.cacheOnDisk(cache)
				.build();
		loader.displayImage(url, imageView, options);
	}
}
