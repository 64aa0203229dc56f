/*
 * getUri puts a file's absolute path straight into the URI path under the package-derived
 * authority. openFile maps that path back to a File and opens it read-only. Every URI reports the
 * APK MIME type, and the table operations do nothing.
 */
package com.beltato.supersdk.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the package installer read a downloaded APK (PackageUtil), read-only, through
 * content://<package>.apkprovider/<absolute path>. Not exported: only an app granted a URI reads it.
 */
public class ApkFileProvider extends ContentProvider {

	public static Uri getUri(Context context, File file) {
		// The authority is the package name plus ".apkprovider", so it must match the authority
		// declared for this provider, or the installer cannot resolve the URI.
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".apkprovider")
				.path(file.getAbsolutePath()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored and the file is always opened read-only. A path with no
		// file makes open throw FileNotFoundException to the reader.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return PackageUtil.APK_MIME_TYPE;
	}

	/**
	 * No table stands behind the provider: query and insert return null, and delete and update
	 * report zero rows changed.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
