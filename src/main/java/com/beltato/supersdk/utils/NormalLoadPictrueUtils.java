package com.beltato.supersdk.utils;

import android.widget.ImageView;

import com.beltato.supersdk.utils.imagepicker.AsynImageLoaderManager;

/** Shows the picture at a URL in an ImageView, loaded in the background. */
public class NormalLoadPictrueUtils {

	public void getPicture(String url, ImageView imageView) {
		new AsynImageLoaderManager().showImageAsyn(imageView, url, null, false);
	}
}
