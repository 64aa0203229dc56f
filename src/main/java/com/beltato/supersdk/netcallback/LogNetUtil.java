/*
 * Sends one POST per call and returns the whole answer body as UTF-8 text, or null when the status
 * is not 200 or when any exception is thrown. The content goes out as a UTF-8 form-encoded body,
 * and both timeouts apply. The finally block disconnects the connection on every path, including
 * the early null return.
 */
package com.beltato.supersdk.netcallback;

import com.beltato.log.callback.NetCallback;
import com.beltato.supersdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The SDK's sender for the log library's posts: the content as the body, the answer on 200, else null. */
public class LogNetUtil implements NetCallback {

    /**
     * In milliseconds, and used for both the connect and the read timeout, so each phase can wait
     * up to 15 s before an exception ends the call with null.
     */
    private static final int TIMEOUT = 15000;

    @Override
    public String post(String url, String content) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Only 200 counts as success. Other 2xx codes such as 204 also return null, without
            // the body being read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1 at end of stream, so a body of any length
            // is collected whole before decoding.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            // Catches failures such as timeouts, bad URLs, I/O errors and a null content (getBytes
            // throws), and logs them instead of passing them to the log library.
            LogUtil.e("lognet", "日志请求失败:" + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
