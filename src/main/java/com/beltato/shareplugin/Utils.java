/*
 * Stateless static helpers for the share plugin that prepare URLs, image bytes and cache folders;
 * none of them keeps state, so they can be called in any order.
 */
package com.beltato.shareplugin;

import android.graphics.Bitmap;

import com.beltato.supersdk.utils.CharUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /** Percent-encodes the characters of a URL that are not plain ASCII, and spaces; the rest stays. */
    public static String urlEncode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // Only printable ASCII from '!' to '~' passes through; spaces, control characters and
            // everything above 0x7E are encoded, so "a b" becomes "a%20b".
            if (c > 0x20 && c < 0x7f) {
                sb.append(c);
            } else {
                // A surrogate pair is taken as one code point so that its UTF-8 bytes are encoded
                // together; i = end - 1 then skips the low surrogate after the loop's increment.
                int end = i + Character.charCount(url.codePointAt(i));
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, end);
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }

    /** PNG bytes of the bitmap, recycling it afterwards when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /** Deletes everything inside the folder, keeping the folder itself. */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first, because File.delete fails on a directory that is
                // not empty.
                delAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    public static String getRandomString(int length) {
        return CharUtil.getRandomString(length);
    }
}
