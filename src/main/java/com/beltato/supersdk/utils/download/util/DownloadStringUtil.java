package com.beltato.supersdk.utils.download.util;

import com.beltato.supersdk.utils.MD5Util;

public class DownloadStringUtil {

	/**
	 * The file name a URL ends in, without query or fragment, e.g. "game.apk" from
	 * "http://host/dl/game.apk?v=2"; without its extension unless withSuffix. A URL ending in "/" gives
	 * the MD5 of the URL.
	 */
	public static String getFileName(String url, boolean withSuffix) {
		String path = url.replaceFirst("[?#].*$", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			return MD5Util.MD5(url);
		}
		int dot = name.lastIndexOf('.');
		return withSuffix || dot <= 0 ? name : name.substring(0, dot);
	}
}
