package com.zalrezo.pay.constants;

import android.content.Context;

import java.io.File;

/** Where the pay SDK keeps what it downloads: the app's files, under KPSuperSDK/Download/. */
public class DownLoadConstants {

	public static String getGameDownloadPath(Context context, String fileName) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, PayConstants.KP_FOLDER_PATH + PayConstants.KP_DOWNLOAD_PATH);
		dir.mkdirs();
		return new File(dir, fileName).getAbsolutePath();
	}
}
