/*
 * Runs the SDK core against the local server from StandInHelper.start() and checks the requests it
 * sends and what it stores. start() puts ChannelAuth under plugin key 1 in ComponentFactory's
 * private pluginNames map by reflection, then re-inits AuthComponent so the channel auth is this
 * counting class. auth() runs Auth and returns the requests made since it began as one string; the
 * indexOf positions in that string show their order. Other tests call RequestHelper,
 * KPOnlineService, ResultHelper and UserRoleUploadCallback directly. Some tests change api.params
 * and restore it in finally, because the server outlives each test.
 */
package com.beltato.supersdk.netcallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.components.AuthComponent;
import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.face.IAuth;
import com.beltato.supersdk.manager.ComponentFactory;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.response.ResultHelper;
import com.beltato.supersdk.service.KPOnlineService;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.NetDomainSetting;
import com.google.gson.Gson;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.Printed;
import launcher.StandInHelper;
import standin.StandInServer;
import standin.SuperSdkApi;
import standin.Wire;

/** The SDK core's requests against the server stand-in: auth, version check, and what start-up and login send. */
@RunWith(RobolectricTestRunner.class)
public class SuperSdkRequestsTest {

    /** The channel's own auth: accepts. */
    public static class ChannelAuth implements IAuth {
        /**
         * Static so the test can read the count after the SDK has created this class by name;
         * start() resets it to 0.
         */
        static int calls;

        @Override
        public void auth(Context context, KPAuthCallBack callBack) {
            calls++;
            // Succeeds at once, so auth can run through to its end.
            callBack.onAuthSuccess();
        }
    }

    @Rule public final Printed out = new Printed();
    private StandInServer server;
    private SuperSdkApi api;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = StandInHelper.start();
        api = server.api(SuperSdkApi.class);
        // The map is private, so reflection is used to point key 1 at ChannelAuth; the cast
        // assumes the map holds String keys and values.
        Field names = ComponentFactory.class.getDeclaredField("pluginNames");
        names.setAccessible(true);
        ((Map<String, String>) names.get(ComponentFactory.getInstance())).put("1", ChannelAuth.class.getName());
        // init runs after the map change so that AuthComponent picks up ChannelAuth.
        AuthComponent.getInstance().init();
        ChannelAuth.calls = 0;
        activity = StandInHelper.startGame().get();
    }

    @After
    public void stop() {
        StandInHelper.resetSdk();
    }

    private String auth() {
        // Counts the requests already recorded, so only those made by this Auth call are returned.
        int from = server.requests().size();
        activity.Auth(activity);
        // Waits for any OnAuth message; the extra settle lets the requests sent after it finish.
        StandInHelper.settleUntil(() -> out.toString().contains("OnAuth"));
        StandInHelper.settle();
        List<String> sent = server.requests();
        return sent.subList(from, sent.size()).toString();
    }

    @Test
    public void authSavesTheEndpointsAndRunsTheNoticeBeforeTheChannelAuth() {
        String sent = auth();

        int auth = sent.indexOf("sdk.geturl.vendor.example/api/urls");
        int notice = sent.indexOf("super.sdk.vendor.example/api/notice");
        // Each position must follow the last: the URL fetch first, then the notice, then the
        // params request.
        assertTrue(sent, auth >= 0 && notice > auth && sent.indexOf("super.sdk.vendor.example/api/params") > notice);
        // Key 1 of the domain table holds the base domain; keys 301 and 314 of the URI table hold
        // the notice URL and a web service page.
        assertEquals("http://super.sdk.vendor.example", NetDomainSetting.getInstance(activity).loadKey("1"));
        NetAddressUriSetting table = NetAddressUriSetting.getInstance(activity);
        assertEquals("http://super.sdk.vendor.example/api/notice", table.loadKey("301"));
        assertEquals("http://web.sdk.vendor.example/service/index", table.loadKey("314"));
        assertEquals("http://pay.sdk.vendor.example/api/notify", KPSuperSDK.getPayCallBackUrl(activity));
        assertFalse(KPSuperSDK.getDebug(activity));
        // The channel auth ran exactly once, after the server steps had passed.
        assertEquals(1, ChannelAuth.calls);
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnAuthSuccess"));
    }

    @Test
    public void authRefusedByTheServerFailsAtTheGame() throws Exception {
        KPSuperSDK.setConfigData(DesUtil.encode("{\"AppKey\":\"0000000000000000\"}"));
        auth();

        assertEquals("应用验证失败", ShadowToast.getTextOfLatestToast());
        // A refused auth stores no notice URL and never calls the channel auth.
        assertEquals("", NetAddressUriSetting.getInstance(activity).loadKey("301"));
        assertEquals(0, ChannelAuth.calls);
        assertTrue(out.toString(), out.toString().contains("UnitySendMessage Beltato OnAuthFailed"));
    }

    @Test
    public void theSameVersionOffersNoUpdate() {
        String sent = auth();

        assertTrue(sent, sent.contains("super.sdk.vendor.example/api/update"));
        // With the same version, login is enabled and no download info is created.
        assertTrue(LoginComponent.getInstance().enabled);
        assertNull(DialogManager2.getInstance().getDownloadInfo());
    }

    @Test
    public void startUpAppliesTheServersParametersAndAsksForTheBuriedPointConfig() {
        String sent = auth();

        assertTrue(sent, sent.contains("super.sdk.vendor.example/api/params"));
        assertTrue(sent, sent.contains("stat.sdk.vendor.example/Burieds/Statistical/Config"));
        SharedPreferences config = activity.getSharedPreferences("kp_super_config", Context.MODE_PRIVATE);
        // Key 1002007 from the server's params is saved under the same key in kp_super_config.
        assertEquals("1", config.getString("1002007", null));
        assertFalse(ShadowToast.showedToast("sdk file error"));
    }

    @Test
    public void withoutTheTrackingFlagTheParametersWarnOfMissingSdkFiles() {
        // Setting this flag to 0 triggers the missing-files warning; finally puts 1 back for the
        // other tests even if auth fails.
        api.params.put("1002007", "0");
        try {
            auth();
        } finally {
            api.params.put("1002007", "1");
        }
        assertTrue(ShadowToast.showedToast("sdk file error"));
    }

    @Test
    public void loginLoadsTheAntiAddictionTexts() {
        auth();
        api.params.put("1002005", "未成年人不可登录");
        // An array, so the anonymous callback can store results that the test reads afterwards.
        final String[] loaded = new String[2];
        try {
            RequestHelper.loadAntiAddictParams(activity, new AntiAddictCallback(activity) {
                @Override
                public void onParamsLoaded(String one, String two) {
                    loaded[0] = one;
                    loaded[1] = two;
                }
            });
            // Waits on the first text only; both texts arrive in the same callback.
            StandInHelper.settleUntil(() -> loaded[0] != null);
        } finally {
            // Restores the param whether or not the load finished, so no other test sees this
            // text.
            api.params.put("1002005", "");
        }
        assertEquals("未成年人不可登录", loaded[0]);
        assertEquals("", loaded[1]);
    }

    @Test
    public void aLoggedInUserIsReportedOnlineAtLoginAndThenByTheService() {
        auth();
        // USER_OPENID is set by hand; requestAfterLogin then reports this user online once.
        KPSuperConstants.USER_OPENID = "openid-1";
        RequestHelper.requestAfterLogin(activity);
        StandInHelper.settle();
        assertEquals(Integer.valueOf(1), api.onlineReports.get("openid-1"));

        Intent intent = new Intent(activity, KPOnlineService.class);
        // Starts the online service; idling the main looper five minutes lets its delayed report
        // run, which raises the count from 1 to 2.
        Robolectric.buildService(KPOnlineService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        StandInHelper.settle();
        assertEquals(Integer.valueOf(2), api.onlineReports.get("openid-1"));
    }

    @Test
    public void anAnswerSignedForAnotherDeviceDoesNotCheck() throws Exception {
        KPSuperConstants.TAG = "tag";
        KPSuperConstants.IMEI = "device-a";
        Map<String, String> request = new HashMap<String, String>();
        request.put("tag", "tag");
        request.put("imei", "device-b");
        // The envelope carries the tag and imei of the request it answers, and the check compares
        // them with the SDK's TAG and IMEI.
        String body = new String(Wire.envelope(1, "", "x", request).body, "UTF-8");

        ResultWrapper wrapper = new Gson().fromJson(body, ResultWrapper.class);
        // device-b differs from the IMEI device-a, so the check fails; the same envelope built
        // with device-a passes.
        assertFalse(ResultHelper.checkResult(wrapper, activity));
        request.put("imei", "device-a");
        wrapper = new Gson().fromJson(new String(Wire.envelope(1, "", "x", request).body, "UTF-8"), ResultWrapper.class);
        assertTrue(ResultHelper.checkResult(wrapper, activity));
    }

    @Test
    public void aRoleUploadAnsweredWithAPageThatIsNotJsonFailsWithoutThrowing() {
        // Passes only if no exception escapes when the body is HTML with status 200.
        new UserRoleUploadCallback(activity).onHttpResult(200, "<html>busy</html>");
    }
}
