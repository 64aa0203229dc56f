/*
 * Turns a file path into a drawable, and writes a bitmap into the shared image store as a new PNG
 * whose name carries the current time in milliseconds.
 */
package com.zalrezo.pay.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class PicUtil {

	/** The picture file at path; null when it cannot be read. */
	public static Drawable getImageDrawable(String path) {
		return BitmapDrawable.createFromPath(path);
	}

	/** Stores the bitmap as a PNG in the system gallery. */
	public static void savePicToSystemGallery(Context context, Bitmap bitmap) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "kp_" + System.currentTimeMillis() + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The provider returns null when it makes no row, and with no row there is nothing to
		// write to, so an IOException is thrown.
		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			throw new IOException("gallery refused the picture");
		}
		OutputStream out = context.getContentResolver().openOutputStream(uri);
		if (out == null) {
			throw new IOException("gallery refused the picture");
		}
		try {
			// PNG is lossless, so the quality of 100 has no effect; the finally block closes the
			// stream even when compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
