/*
 * Stand-in for the QQ open SDK's entry class (the QQ open SDK can't be had here). There is no QQ
 * app on this device, so a share is not handed to one: the stand-in checks the request, answering
 * onError for a bad one (a local image that is missing), and prints what it was given as one line
 * "Tencent <target> <json>" on standard output (the app id and the request's fields, a local
 * image with its size and MD5). A well-formed share stays pending, its listener hearing nothing
 * until onActivityResultData turns the result QQ would pass back for it (request codes 10103 QQ, 10104
 * Qzone) into onComplete / onCancel / onError of the listener given there, or of the pending
 * share's listener when none is given.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

public class Tencent {

	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	private static int pendingRequest;
	private static IUiListener pendingListener;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("qq", REQUEST_QQ_SHARE, params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", REQUEST_QZONE_SHARE, params, listener);
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone_publish", REQUEST_QZONE_SHARE, params, listener);
	}

	private void share(String target, int request, Bundle params, IUiListener listener) {
		JSONObject given = new JSONObject();
		try {
			given.put("target", target);
			given.put("appid", appId);
			for (String key : params.keySet()) {
				given.put(key, String.valueOf(params.get(key)));
			}
			String local = params.getString("imageLocalUrl");
			if (local != null) {
				File image = new File(local);
				if (!image.isFile()) {
					System.out.println("Tencent " + target + " image not found " + local);
					listener.onError(new UiError(-6, "image not found", local));
					return;
				}
				byte[] bytes = Files.readAllBytes(image.toPath());
				given.put("image_size", bytes.length);
				given.put("image_md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))));
			}
		} catch (Exception e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		pendingRequest = request;
		pendingListener = listener;
		System.out.println("Tencent " + target + " " + given);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (pendingListener == null || requestCode != pendingRequest) {
			return false;
		}
		IUiListener target = listener != null ? listener : pendingListener;
		pendingListener = null;
		if (resultCode == Activity.RESULT_OK) {
			JSONObject response = new JSONObject();
			try {
				response.put("requestCode", requestCode);
			} catch (JSONException ignored) {
			}
			target.onComplete(response);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			target.onCancel();
		} else {
			target.onError(new UiError(resultCode, "share failed", null));
		}
		return true;
	}
}
