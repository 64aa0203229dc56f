package com.beltato.supersdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/** Installing APKs and asking about installed packages. */
public class PackageUtil {

	public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * Hands the APK at path to the system's package installer. From Android 7.0 the file goes as a
	 * content URI of ApkFileProvider, which the installer is allowed to read.
	 */
	public static void installApplicationNormal(Context context, String path) {
		File file = new File(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setDataAndType(ApkFileProvider.getUri(context, file), APK_MIME_TYPE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
		}
		LogUtil.i("install " + path);
		context.startActivity(intent);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
