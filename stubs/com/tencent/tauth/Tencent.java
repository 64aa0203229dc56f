/*
 * Stand-in for the QQ open SDK's entry class (the QQ open SDK can't be had here). There is no QQ
 * app on this device, so a share is not handed to one: the stand-in checks the request and
 * reports through the listener what it was given (onComplete with the app id and the request's
 * fields as JSON), or onError for a local image that is missing. onActivityResultData turns a QQ
 * share result (request codes 10103 QQ, 10104 Qzone) into onComplete / onCancel / onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Tencent {

	public static final int REQUEST_QQ_SHARE = 10103;
	public static final int REQUEST_QZONE_SHARE = 10104;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", params, listener);
	}

	public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone_publish", params, listener);
	}

	private void share(String target, Bundle params, IUiListener listener) {
		String local = params.getString("imageLocalUrl");
		if (local != null && !new File(local).isFile()) {
			listener.onError(new UiError(-6, "image not found", local));
			return;
		}
		JSONObject given = new JSONObject();
		try {
			given.put("target", target);
			given.put("appid", appId);
			for (String key : params.keySet()) {
				given.put(key, String.valueOf(params.get(key)));
			}
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
			return;
		}
		listener.onComplete(given);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			JSONObject response = new JSONObject();
			try {
				response.put("requestCode", requestCode);
			} catch (JSONException ignored) {
			}
			listener.onComplete(response);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else {
			listener.onError(new UiError(resultCode, "share failed", null));
		}
		return true;
	}
}
