package com.zalrezo.pay.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** How the pay screens' pictures are loaded: all cached in memory and on disk. */
public class ImageLoaderOptions {

	private static DisplayImageOptions.Builder cached() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true);
	}

	/** Icons and small pictures of the account centre, adverts and lists. */
	public static DisplayImageOptions getAccountImageOptions(Context context) {
		return cached().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Activity pictures, scaled to the view. */
	public static DisplayImageOptions getActOptions(Context context) {
		return cached().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Wide banners, stretched to the view. */
	public static DisplayImageOptions getLandOptions(Context context) {
		return cached().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/** Gift icons in lists, reset while a row is reused. */
	public static DisplayImageOptions getListOptions(Context context) {
		return cached().resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
}
