/*
 * Static helpers that share images, links, text and media to QQ, Qzone and WeChat through the
 * Tencent SDKs. Each share call first lazily creates the matching SDK client from app ids read
 * from a bundled JSON asset, stores the caller's IShareCallback in a static field, then either
 * builds the request directly or downloads the image on a network thread first. QQ work is posted
 * to the main handler, and QQ results arrive only when the host forwards onActivityResult here,
 * after which qqShareListener relays them. All state is static, so a later share replaces the
 * callback of an earlier one.
 */
package com.beltato.shareplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeltatoShareSDK {
    /**
     * Single listener handed to every QQ and Qzone request; it looks the callback up at result
     * time through getShareCallback, so it reports to the most recently stored callback and still
     * works when none was stored.
     */
    static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            getShareCallback().onComplete();
        }
        @Override
        public void onError(UiError uiError) {
            getShareCallback().onError();
        }
        @Override
        public void onCancel() {
            getShareCallback().onCancel();
        }
    };
    /**
     * Set by onShare, share2QQ and share2Wechar; share2Qzone leaves it unchanged.
     */
    private static IShareCallback shareCallback;
    private static Tencent mTencent;
    private static IWXAPI api;
    private static final String TAG = "BeltatoShareSDK";
    /**
     * readConfig fills both ids in one pass, so initializing one client also supplies the id for
     * the other.
     */
    private static String qqAppid;
    private static String wxAppID;
    public static long timestamp = -1;

    /**
     * Never returns null: with no stored callback it returns a fresh do-nothing instance, so the
     * listeners can call it unconditionally.
     */
    public static IShareCallback getShareCallback() {
        return shareCallback == null ? new IShareCallback() {
            @Override
            public void onComplete() {
            }
            @Override
            public void onError() {
            }
            @Override
            public void onCancel() {
            }
        } : shareCallback;
    }

    /**
     * Hands a QQ activity result to the Tencent SDK, which dispatches it to qqShareListener.
     * Nothing happens until a QQ client exists and a callback has been stored, and an exception
     * from the SDK is printed rather than thrown.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (mTencent != null) {
            if (shareCallback == null) {
                return;
            }
            try {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WeChat counterpart of onActivityResult: the caller supplies its own event handler, and the
     * intent reaches the WeChat client only once that client exists and a share callback has been
     * stored.
     */
    public static void handleIntent(Intent data, IWXAPIEventHandler wxapCallBack) {
        if (api != null) {
            if (shareCallback == null) {
                return;
            }
            try {
                api.handleIntent(data, wxapCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // platform: 1 and 2 share to QQ, 3 and 4 share to WeChat
    public static void onShare(Activity activity, String image, int platform, IShareCallback shareCallback) {
        // The URL is passed through Utils.urlEncode before anything is downloaded.
        String kpImage = Utils.urlEncode(image);
        BeltatoShareSDK.shareCallback = shareCallback;
        // Platform 1 maps to cflag 2 and platform 2 to cflag 1, the reverse of their order; 3 and
        // 4 pass WeChat scene 0 and 1. Any other value still stores the callback but shares
        // nothing.
        switch (platform) {
            case 1:
                shareImage2QQ(activity, kpImage, 2);
                break;
            case 2:
                shareImage2QQ(activity, kpImage, 1);
                break;
            case 3:
                shareImage2Wechar(activity, kpImage, 0);
                break;
            case 4:
                shareImage2Wechar(activity, kpImage, 1);
                break;
            default:
                break;
        }
    }

	public static void share2QQ(Activity activity, int type, int sence, String title, String summary, String targetUrl, String imageUrl, String audioUrl, String appName, IShareCallback shareListener) {
		// Returns without storing the callback when no QQ app id could be loaded.
		if(!initTencent(activity)) return;
		BeltatoShareSDK.shareCallback = shareListener;
		Bundle params = new Bundle();
        // type 5 is a local image share, type 2 an audio share
        if (type != 5) {
            params.putString("title", title);
            params.putString("targetUrl", targetUrl);
            params.putString("summary", summary);
        }
        // Example: type 5 yields only imageLocalUrl, appName, req_type 5 and cflag; type 2 yields
        // title, targetUrl, summary, imageUrl, audio_url, appName, req_type 2 and cflag.
        if (type == 5) {
            params.putString("imageLocalUrl", imageUrl);
        } else {
            params.putString("imageUrl", imageUrl);
        }
        if (type == 2) {
            params.putString("audio_url", audioUrl);
        }
        params.putString("appName", appName);
        params.putInt("req_type", type);
        params.putInt("cflag", sence);
        doShareToQQ(params, activity);
	}

    /**
     * The image is first saved to a cache file by downloadImage; only the file-path callback is
     * used, so the share goes out with req_type 5 and the local path once the copy is written. If
     * the download fails, nothing is shared and no callback fires.
     */
    private static void shareImage2QQ(final Activity activity, final String image, final int scene) {
		if(!initTencent(activity)) return;
        downloadImage(image, new IDownImage() {
            @Override
            public void getImage(String imagePath) {
                Bundle params = new Bundle();
                params.putInt("req_type", 5);
                params.putString("imageLocalUrl", imagePath);
                params.putInt("cflag", scene);
                doShareToQQ(params, activity);
            }
            @Override
            public void getImageBitmap(Bitmap bitmap) {
            }
        });
    }

    private static void doShareToQQ(final Bundle params, final Activity activity) {
        // Posted to the main thread because the caller may be the network thread from
        // downloadImage; mTencent is checked again when the task actually runs.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(activity, params, qqShareListener);
                }
            }
        });
    }

    private static void doShareToQzone(final Bundle params, final Activity activity) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(activity, params, qqShareListener);
                }
            }
        });
    }

    private static void doPublishToQzone(final Bundle params, final Activity activity) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.publishToQzone(activity, params, qqShareListener);
                }
            }
        });
    }

    /**
     * Type 1 sends title, link and image list through shareToQzone; types 3 and 4 add the image
     * list or audio URL and go through publishToQzone, as does any other type. The scene and
     * callback strings travel in a nested extMap bundle. Unlike the other share calls, this keeps
     * whatever callback was stored earlier.
     */
    @Deprecated
    public static void share2Qzone(Activity activity, int type, String title, String summary, String targetUrl, ArrayList<String> imageUrls, String audioUrl, String scene, String callback) {
        if (!initTencent(activity)) return;
        Bundle params = new Bundle();
        params.putInt("req_type", type);
        params.putString("summary", summary);
        switch (type) {
            case 1:
                params.putString("title", title);
                params.putString("targetUrl", targetUrl);
                params.putStringArrayList("imageUrl", imageUrls);
                break;
            case 3:
                params.putStringArrayList("imageUrl", imageUrls);
                break;
            case 4:
                params.putString("audio_url", audioUrl);
                break;
            default:
                break;
        }
        Bundle extParams = new Bundle();
        extParams.putString("hulian_extra_scene", scene);
        extParams.putString("hulian_call_back", callback);
        params.putBundle("extMap", extParams);
        if (type == 1) {
            doShareToQzone(params, activity);
        } else {
            doPublishToQzone(params, activity);
        }
    }

    // type: 0 text, 1 image, 2 music, 3 video, 4 web page
	public static void share2Wechar(Activity activity, int type, int sence, String info, String title, String description, Bitmap image, String musicUrl, String videoUrl, String webpageUrl, IShareCallback shareListener) {
		// Returns without sending when no WeChat app id could be loaded; otherwise the callback is
		// stored before the request is built.
		if(!iniWeChar(activity)) return;
		BeltatoShareSDK.shareCallback = shareListener;
        WXMediaMessage msg = new WXMediaMessage();
        WXWebpageObject webpage;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Types 1 to 4 need a non-null image: it is scaled to a 150x150 thumbnail and then
        // recycled, so the caller must not reuse that Bitmap afterwards. Type 0 ignores the image.
        switch (type) {
            case 0:
                WXTextObject textObj = new WXTextObject();
                textObj.text = info;
                msg.mediaObject = textObj;
                msg.description = description;
                req.transaction = buildTransaction("text");
                break;
            case 1:
                WXImageObject imgObj = new WXImageObject(image);
                msg.mediaObject = imgObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(image, 150, 150, true);
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                msg.title = title;
                req.transaction = buildTransaction("img");
                image.recycle();
                break;
            case 2:
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = musicUrl;
                msg.mediaObject = music;
                msg.description = description;
                thumbBmp = Bitmap.createScaledBitmap(image, 150, 150, true);
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                msg.title = title;
                req.transaction = buildTransaction("music");
                image.recycle();
                break;
            case 3:
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = videoUrl;
                msg.mediaObject = video;
                msg.title = title;
                msg.description = description;
                thumbBmp = Bitmap.createScaledBitmap(image, 150, 150, true);
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                req.transaction = buildTransaction("video");
                image.recycle();
                break;
            case 4:
                webpage = new WXWebpageObject();
                webpage.webpageUrl = webpageUrl;
                msg.mediaObject = webpage;
                msg.title = title;
                msg.description = description;
                thumbBmp = Bitmap.createScaledBitmap(image, 150, 150, true);
                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                req.transaction = buildTransaction("webpage");
                image.recycle();
                break;
        }
        req.message = msg;
        req.scene = sence;
        api.sendReq(req);
    }

    /**
     * Uses only the Bitmap callback from downloadImage, which fires on the network thread before
     * the file copy is made, and posts the send to the main handler. The downloaded Bitmap is
     * recycled once its thumbnail has been taken.
     */
    private static void shareImage2Wechar(final Activity activity, final String image, final int sence) {
        if (!iniWeChar(activity)) return;
        downloadImage(image, new IDownImage() {
            @Override
            public void getImage(String imagePath) {
            }

            @Override
            public void getImageBitmap(final Bitmap bitmap) {
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap == null) {
                            getShareCallback().onError();
                            return;
                        }
                        WXImageObject imgObj = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
                        msg.title = "test";
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = sence;
                        bitmap.recycle();
                        api.sendReq(req);
                    }
                });
            }
        });
    }

    /**
     * Builds a transaction id by appending the current time in milliseconds, so "img" at time 123
     * gives "img123"; a null type yields just the digits.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Fetches the URL twice on the network thread: once to decode a Bitmap, reported through
     * getImageBitmap, and again to copy the raw bytes into a randomly named file in a tmp
     * directory on external storage, reported through getImage. Both callbacks run on the network
     * thread, bitmap first. An IOException at any step is printed and skips the remaining
     * callbacks.
     */
    @Deprecated
    public static void downloadImage(final String imageUrl, final IDownImage downImage) {
        Log.i(TAG, imageUrl);
        ThreadManager.executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    InputStream inputStream = url.openStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    downImage.getImageBitmap(bitmap);
                    inputStream = url.openStream();
                    File imageFile;
                    try {
                    String cacheFilePath = Environment.getExternalStorageDirectory() + "/KPSuperSDK/cache/tmp/";
                    File cacheFile = new File(cacheFilePath);
                    // Clearing the directory before each download keeps only the newest file, so a
                    // path handed to getImage by an earlier download may no longer exist.
                    Utils.delAllFile(cacheFile.getAbsolutePath());
                    cacheFile.mkdirs();
                    imageFile = new File(cacheFile.getPath() + "/" + Utils.getRandomString(20));
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    try {
                    int len;
                    while ((len = inputStream.read()) != -1) {
                        outputStream.write(len);
                    }
                    } finally {
                        outputStream.close();
                    }
                    } finally {
                        inputStream.close();
                    }
                    downImage.getImage(imageFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the bundled asset beltato_share_config.json as UTF-8 JSON and takes the qqappid and
     * wxappid strings; a missing file, unparsable JSON or an absent key returns false.
     */
    private static boolean readConfig(Context activity) {
        try {
            InputStream inputStream = activity.getAssets().open("beltato_share_config.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String json = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            qqAppid = jsonObject.getString("qqappid");
            wxAppID = jsonObject.getString("wxappid");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the WeChat client once and registers the app id with it. The config asset is read
     * only while wxAppID is empty; if the id is already set or the read succeeds, the client is
     * built, and from then on the method returns true without further work.
     */
    private static boolean iniWeChar(Context activity) {
        boolean bl = true;
        if (api == null) {
            if (TextUtils.isEmpty(wxAppID) && !readConfig(activity)) {
                bl = false;
            } else {
                api = WXAPIFactory.createWXAPI(activity, wxAppID, true);
                api.registerApp(wxAppID);
            }
        }
        return bl;
    }

    /**
     * Same lazy pattern for the QQ client: false only when qqAppid is empty and readConfig fails;
     * once mTencent exists it is reused by every QQ and Qzone call.
     */
    private static boolean initTencent(Context activity) {
        boolean bl = true;
        if (mTencent == null) {
            if (TextUtils.isEmpty(qqAppid) && !readConfig(activity)) {
                bl = false;
            } else {
                mTencent = Tencent.createInstance(qqAppid, activity);
            }
        }
        return bl;
    }

}
