/*
 * Tests opening customer service through MainActivity.OpenService into CustomerServiceActivity and
 * its WebView page. Screen helpers call the page's JavaScript bridge, pick files, click views and
 * read the last loaded URL. start installs TestChannel so auth and login succeed at once with
 * player-1. stop clears recorded feedbacks, resets the SDK and resets Screen. A login has to come
 * before OpenService, as the last test shows.
 */
package com.beltato.supersdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.beltato.supersdk.components.TestChannel;
import com.beltato.supersdk.model.PictrueData;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import launcher.Screen;
import launcher.StandInHelper;

/** The game's customer-service entry and the service page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        TestChannel.install();
        activity = StandInHelper.startGame().get();
        activity.Auth(activity);
        StandInHelper.settle();
    }

    @After
    public void stop() {
        Screen.api().feedbacks.clear();
        StandInHelper.resetSdk();
        Screen.reset();
    }

    /** Logs in and opens the service page for role r1 on server 1, as the game does. */
    private Activity openService() throws Exception {
        activity.Login(activity, "");
        StandInHelper.settle();
        // The role name (fourth text argument here) is "勇者"; the last argument reaches the page as
        // vipnum.
        MainActivity.OpenService(activity, "1", "一区", "r1", "勇者", "", "3");
        // startNext returns the activity that OpenService just started.
        return Screen.startNext();
    }

    private String pageUrl() {
        return shadowOf((WebView) Screen.page()).getLastLoadedUrl();
    }

    @Test
    public void theSignedServicePageTakesPicturesPreviewsDeletesAndSendsFeedback() throws Exception {
        assertTrue(openService() instanceof CustomerServiceActivity);
        assertTrue(pageUrl().startsWith("http://web.sdk.vendor.example/service/index?"));
        Map<String, String> sent = Screen.signedQuery(pageUrl());
        // The page query carries the server name as percent-encoded UTF-8, and the openid comes
        // from TestChannel's login.
        assertEquals("%E4%B8%80%E5%8C%BA", sent.get("servername"));
        assertEquals("r1", sent.get("roleid"));
        assertEquals("3", sent.get("vipnum"));
        assertEquals("openid-player-1", sent.get("openid"));

        // Each round opens the picker through the bridge and picks one file, so two rounds add two
        // pictures to PictrueData.
        for (String picture : new String[] { "shot1.png", "shot2.png" }) {
            Screen.js("OpenImages");
            StandInHelper.settle();
            Screen.pick(picture);
            StandInHelper.settle();
        }
        // After a pick, the page is answered with a CallbackImages JavaScript call.
        assertTrue(pageUrl(), pageUrl().startsWith("javascript:CallbackImages("));
        String first = PictrueData.getInstance().getLists().get(0).getImageid();
        String second = PictrueData.getInstance().getLists().get(1).getImageid();

        Screen.js("UploadImages", "[{\"feedbackid\":\"fb1\",\"images\":[\"" + first + "\",\"" + second + "\"]}]");
        StandInHelper.settle();
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        // The server records the feedback id and an images array; each entry has the image id and
        // a filetype taken from the file's extension.
        Map<String, String> feedback = Screen.api().feedbacks.get(0);
        assertEquals("fb1", feedback.get("feedbackid"));
        JSONArray images = new JSONArray(feedback.get("images"));
        assertEquals(second, images.getJSONObject(1).getString("imageid"));
        assertEquals("png", images.getJSONObject(1).getString("filetype"));

        // the photo shown is the one deleted, and the other one is shown next
        Screen.js("OpenSizeImage", first, "[\"" + first + "\",\"" + second + "\"]");
        StandInHelper.settle();
        // Deleting in the preview removes the shown picture, tells the page which id went, and
        // shows the next one.
        Screen.click("kp_preview_del_tv");
        StandInHelper.settle();
        assertEquals("javascript:CallbackDeleteImage(\"" + first + "\")", pageUrl());
        assertEquals(second, PictrueData.getInstance().getLists().get(0).getImageid());
        Screen.click("kp_preview_del_tv");
        StandInHelper.settle();
        assertEquals("javascript:CallbackDeleteImage(\"" + second + "\")", pageUrl());
        assertTrue(PictrueData.getInstance().getLists().isEmpty());
        // Once the last picture is deleted, the list is empty and the preview view is gone.
        assertNull(Screen.find("kp_preview_iv"));
    }

    @Test
    public void aLinkToAnotherSiteOpensInTheBrowserAndOneOfTheServiceInThePage() throws Exception {
        openService();
        WebView page = Screen.page();
        String service = pageUrl();

        // A link to another host leaves the page where it was and starts an activity whose data is
        // that link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/win");
        assertEquals(service, pageUrl());
        assertEquals("http://elsewhere.example/win",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // A link on the service's own host loads inside the page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://web.sdk.vendor.example/service/faq");
        assertEquals("http://web.sdk.vendor.example/service/faq", pageUrl());
    }

    @Test
    public void twoPicturesOfOneNameFromTwoFoldersAreBothTaken() throws Exception {
        openService();
        for (String picture : new String[] { "a/shot.png", "b/shot.png" }) {
            // The folders are created in the cache dir so both files exist; they share a file
            // name, and both must be kept.
            new java.io.File(activity.getCacheDir(), picture).getParentFile().mkdirs();
            Screen.js("OpenImages");
            StandInHelper.settle();
            Screen.pick(picture);
            StandInHelper.settle();
        }
        try {
            assertEquals(2, PictrueData.getInstance().getLists().size());
        } finally {
            // PictrueData is a singleton, so it is cleared even when the check fails, to keep
            // pictures out of later tests.
            PictrueData.getInstance().clear();
        }
    }

    @Test
    public void theServiceNeedsALoginAndEveryServerAndRoleField() {
        // Without a login nothing opens and no toast is shown.
        MainActivity.OpenService(activity, "1", "一区", "r1", "勇者", "", "3");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.Login(activity, "");
        StandInHelper.settle();
        // With the role name empty, a toast is shown and nothing opens; the sixth argument is
        // empty in the call that opens too, so it alone does not block.
        MainActivity.OpenService(activity, "1", "一区", "r1", "", "", "3");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast());
    }
}
