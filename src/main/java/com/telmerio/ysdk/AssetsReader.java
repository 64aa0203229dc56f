package com.telmerio.ysdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads the channel's JSON config files from the app's assets.
 */
public class AssetsReader {

    /**
     * @return the file's JSON object, or null when the asset is missing or is not a JSON object
     */
    public static JSONObject readJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            CLog.d("assets", "读取配置失败:" + fileName + ", " + e);
            return null;
        }
    }
}
