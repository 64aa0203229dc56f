/*
 * Tests BeltatoShareSDK.onShare, which downloads the image at a URL and then, by type, passes it
 * to QQ's SDK (types 1 and 2) or builds a WeChat request (types 3 and 4). It also tests
 * share2Wechar, which builds a WeChat request from given parts. QQ calls are read back as "Tencent
 * qq {json}" lines in the Printed output. WeChat's IWXAPI is wrapped in a dynamic proxy that
 * records each request. Outcomes reach the IShareCallback only when the app in question answers.
 * BeltatoShareSDK keeps its callback, clients and app ids in static fields, so reset nulls them by
 * reflection after each test and the next test's first share initialises again.
 */
package com.beltato.shareplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lorberen.alchemiastory.beltato.MainActivity;
import com.lorberen.alchemiastory.beltato.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import launcher.Printed;
import launcher.StandInHelper;
import standin.ShareApi;
import standin.StandInServer;
import standin.UserCenterApi;
import standin.Wire;

/** Sharing through BeltatoShareSDK: the image it downloads, QQ (stand-in) and WeChat (the real SDK, no WeChat app). */
@RunWith(RobolectricTestRunner.class)
public class BeltatoShareSDKTest {

    @Rule public final Printed out = new Printed();
    private final List<String> heard = new ArrayList<String>();
    /**
     * Each outcome is recorded by name, so an empty list means no outcome was reported at all.
     */
    private final IShareCallback callback = new IShareCallback() {
        public void onComplete() {
            heard.add("complete");
        }

        public void onError() {
            heard.add("error");
        }

        public void onCancel() {
            heard.add("cancel");
        }
    };
    private StandInServer server;
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInHelper.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void reset() throws Exception {
        StandInHelper.resetSdk();
        // These statics survive between tests; leaving them set would skip initialisation in the
        // next test.
        for (String name : new String[] { "shareCallback", "mTencent", "api", "qqAppid", "wxAppID" }) {
            field(name).set(null, null);
        }
    }

    private static Field field(String name) throws Exception {
        Field f = BeltatoShareSDK.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** What the QQ stand-in was given, line by line. */
    private List<JSONObject> givenToQQ() throws Exception {
        List<JSONObject> given = new ArrayList<JSONObject>();
        // Only lines starting with the prefix are parsed, and the text after the prefix must be
        // one JSON object.
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("Tencent qq ")) {
                given.add(new JSONObject(line.substring("Tencent qq ".length())));
            }
        }
        return given;
    }

    @Test
    public void sharesTheDownloadedImageToQqAndQzoneAndRelaysQqsResult() throws Exception {
        BeltatoShareSDK.onShare(activity, ShareApi.imageUrl("gift"), 1, callback);
        // The first QQ line is awaited before the second share, so the given list is in call
        // order.
        assertTrue(StandInHelper.settleUntil(() -> out.toString().contains("Tencent qq ")));
        BeltatoShareSDK.onShare(activity, ShareApi.imageUrl("gift"), 2, callback);
        // Splitting on the prefix gives n+1 pieces for n occurrences, so 3 pieces means both
        // shares arrived.
        assertTrue(StandInHelper.settleUntil(() -> out.toString().split("Tencent qq ").length == 3));

        List<JSONObject> given = givenToQQ();
        assertEquals(2, given.size());
        // image_md5 must equal the MD5 of the served PNG, which shows the downloaded bytes are
        // handed to QQ unchanged.
        String served = Wire.md5(ShareApi.png("/share/gift.png"));
        for (int i = 0; i < 2; i++) {
            assertEquals("1106432718", given.get(i).getString("appid"));
            assertEquals("5", given.get(i).getString("req_type"));
            assertEquals(served, given.get(i).getString("image_md5"));
        }
        // Type 1 sends cflag "2" and type 2 sends cflag "1".
        assertEquals("2", given.get(0).getString("cflag"));
        assertEquals("1", given.get(1).getString("cflag"));
        assertTrue("pending until QQ passes a result back", heard.isEmpty());

        // onActivityResult is protected in Activity, so it is reached by reflection; QQ's request
        // code with RESULT_CANCELED turns into "cancel".
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(activity, Tencent.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("cancel"), heard);
    }

    @Test
    public void buildsWeChatRequestsByScene_withoutWeChatNoneIsSent_andWeChatsAnswerReachesTheCallback() throws Exception {
        // iniWeChar is private; calling it first creates the real IWXAPI in the static api field,
        // so the proxy below can wrap it.
        Method init = BeltatoShareSDK.class.getDeclaredMethod("iniWeChar", Context.class);
        init.setAccessible(true);
        assertTrue((Boolean) init.invoke(null, activity));
        IWXAPI real = (IWXAPI) field("api").get(null);
        List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();
        List<Object> accepted = new ArrayList<Object>();
        // Every call is forwarded to the real API; only sendReq also records the request and what
        // the real API returned.
        field("api").set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class }, (p, m, a) -> {
            Object r = m.invoke(real, a);
            if (m.getName().equals("sendReq")) {
                sent.add((SendMessageToWX.Req) a[0]);
                accepted.add(r);
            }
            return r;
        }));

        BeltatoShareSDK.onShare(activity, ShareApi.imageUrl("gift"), 3, callback);
        assertTrue(StandInHelper.settleUntil(() -> sent.size() == 1));
        BeltatoShareSDK.onShare(activity, ShareApi.imageUrl("gift"), 4, callback);
        assertTrue(StandInHelper.settleUntil(() -> sent.size() == 2));
        // For direct calls, the assertions below show the second int picks the scene: 0 gives
        // session and 1 gives timeline.
        BeltatoShareSDK.share2Wechar(activity, 4, 0, null, "炼金物语", "来一起玩", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888),
                null, null, "http://www.vendor.example/game", callback);
        BeltatoShareSDK.share2Wechar(activity, 0, 1, "一起来玩", null, "来一起玩", null, null, null, null, callback);

        assertEquals(4, sent.size());
        int[] scenes = { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline,
                SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline };
        for (int i = 0; i < 4; i++) {
            assertEquals(scenes[i], sent.get(i).scene);
            // With no WeChat app present, the real sendReq returns false for all four, yet each
            // request is still built and recorded.
            assertEquals(Boolean.FALSE, accepted.get(i));
        }
        // The three requests with an image, from a download or a given bitmap, carry a thumbnail
        // scaled to width 150.
        for (int i = 0; i < 3; i++) {
            byte[] thumb = sent.get(i).message.thumbData;
            assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
        }
        // An image share's transaction id starts with "img".
        assertTrue(sent.get(1).transaction.startsWith("img"));
        assertTrue(((WXImageObject) sent.get(1).message.mediaObject).imageData.length > 0);
        assertEquals("http://www.vendor.example/game", ((WXWebpageObject) sent.get(2).message.mediaObject).webpageUrl);
        assertEquals("炼金物语", sent.get(2).message.title);
        assertEquals("一起来玩", ((WXTextObject) sent.get(3).message.mediaObject).text);
        assertTrue(heard.isEmpty());

        // What WeChat sends back after a share: the SDK's own message to <package>.wxapi.WXEntryActivity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The response reuses the last request's transaction and the cancel code, so the SDK maps
        // it to "cancel".
        resp.transaction = sent.get(3).transaction;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp";
        // MMessageActV2.send starts an activity for the target package; that intent is then given
        // to WXEntryActivity, which passes the response on to the stored callback.
        assertTrue(MMessageActV2.send(activity, args));
        Intent answer = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals(Arrays.asList("cancel"), heard);
    }

    @Test
    public void aConfigWithoutTheQqAppIdOrAFailingImageUrlSharesNothingAndCallsNoCallback() throws Exception {
        // Builds a zip holding only an asset config with a wxappid, so the share config has no QQ
        // app id.
        Path zip = Files.createTempFile("share", ".apk");
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("assets/beltato_share_config.json"));
            z.write("{\"wxappid\": \"wx5c8e2f1a9b3d7046\"}".getBytes("UTF-8"));
        }
        // An AssetManager is created by reflection and pointed at the zip; the anonymous Activity
        // returns it, so the config is read from the zip.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        assets.addAssetPath(zip.toString());
        Activity withoutQqId = new Activity() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        BeltatoShareSDK.onShare(withoutQqId, ShareApi.imageUrl("unsent"), 1, callback);
        BeltatoShareSDK.onShare(withoutQqId, ShareApi.imageUrl("unsent"), 3, callback);
        StandInHelper.settle();
        // Without the QQ app id, neither the QQ share nor the WeChat share requests the image.
        assertFalse(server.requests().contains(ShareApi.HOST + "/share/unsent.png"));

        BeltatoShareSDK.onShare(activity, ShareApi.MISSING_URL, 1, callback);
        BeltatoShareSDK.onShare(activity, ShareApi.MISSING_URL, 3, callback);
        String missing = ShareApi.MISSING_URL.substring("http://".length());
        // With the normal config, both shares request the missing URL; the server logs requests
        // without the scheme.
        assertTrue(StandInHelper.settleUntil(() -> server.requests().stream().filter(missing::equals).count() == 2));
        StandInHelper.settle();
        // Both clients were initialised, yet a failed download gives QQ nothing and reports no
        // outcome.
        assertTrue(field("mTencent").get(null) != null && field("api").get(null) != null);
        assertTrue(givenToQQ().isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWeChatShareOfAPageNotAPictureReportsAnError() throws Exception {
        BeltatoShareSDK.onShare(activity, "http://" + UserCenterApi.HELP_HOST + UserCenterApi.HELP_PATH, 3, callback);
        assertTrue(StandInHelper.settleUntil(() -> !heard.isEmpty()));
        assertEquals(Arrays.asList("error"), heard);
    }

    @Test
    public void urlEncodeKeepsACharacterOutsideTheBmp() {
        // The character outside the BMP becomes its four UTF-8 bytes and the space becomes %20,
        // while ':' and '/' are kept.
        assertEquals("http://" + ShareApi.HOST + "/share/%F0%9F%8E%81%20gift.png", Utils.urlEncode("http://" + ShareApi.HOST + "/share/\uD83C\uDF81 gift.png"));
    }
}
