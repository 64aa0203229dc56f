package com.beltato.supersdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Image files read as bitmaps, and bitmaps as Base64 text for upload. */
public class ImageUtils {

	/** The shorter side readBitmap keeps at least, in pixels, when it reduces a large image. */
	private static final int MIN_SIDE = 1280;

	/** JPEG (PNG when the bitmap has transparency) as Base64; "" for no bitmap. */
	public static String bitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The image centre-cropped to width x height; null if the file is no image. */
	public static Bitmap getThumbnail(String path, int width, int height) {
		Bitmap bitmap = decode(path, Math.max(width, height));
		return bitmap == null ? null
				: ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** The image, reduced as decode does for MIN_SIDE; null if the file is no image. */
	public static Bitmap readBitmap(String path) {
		return decode(path, MIN_SIDE);
	}

	/** Decoded at the largest power-of-two reduction that keeps the shorter side at least size. */
	private static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		while (side / (sample * 2) >= size) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
