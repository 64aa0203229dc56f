/*
 * Tests the notice shown after Auth and the advert shown after Login, including the getGameInfo
 * bridge of the advert page. Screen.notice and Screen.advert set what the server will answer, so
 * they are called before the Auth or Login that fetches it. stop clears those answers, resets the
 * SDK and resets Screen. TestChannel makes Login succeed at once with player-1.
 */
package com.beltato.supersdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.components.LoginComponent;
import com.beltato.supersdk.components.TestChannel;
import com.lorberen.alchemiastory.beltato.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import launcher.Screen;
import launcher.StandInHelper;

/** The notice after auth and the advert after login, with the advert page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAdvertTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        TestChannel.install();
        activity = StandInHelper.startGame().get();
    }

    @After
    public void stop() {
        Screen.api().notices.clear();
        Screen.api().adverts.clear();
        StandInHelper.resetSdk();
        Screen.reset();
    }

    private String text(String id) {
        return ((TextView) Screen.find(id)).getText().toString();
    }

    @Test
    public void theNoticeAfterAuthShowsItsTextAndClosesWhenTheServerLetsIt() {
        // Set against the next test, the second argument "1" lets the notice close and type 1
        // shows the title and text.
        Screen.notice("1", "1", 1, "维护公告", "今晚<b>22点</b>维护");
        activity.Auth(activity);
        StandInHelper.settle();

        assertEquals("维护公告", text("kp_float_notify_title"));
        // HTML tags in the content are dropped from the shown text.
        assertEquals("今晚22点维护", text("kp_float_notify_content"));
        assertNull(Screen.find("beltato_notify_img"));
        Screen.click("beltato_complete_go_game_bt");
        StandInHelper.settle();
        assertNull(Screen.find("kp_float_notify_title"));
        // Closing the notice enables the login component.
        assertTrue(LoginComponent.getInstance().enabled);
    }

    @Test
    public void anImageNoticeThatCannotBeClosedShowsTheServersImageAndHoldsTheLogin() {
        Screen.notice("1", "0", 2, "", "");
        activity.Auth(activity);
        // The image loads asynchronously, so settling waits until the view has a drawable.
        StandInHelper.settleUntil(() -> Screen.find("beltato_notify_img") != null
                && ((ImageView) Screen.find("beltato_notify_img")).getDrawable() != null);

        assertNotNull(((ImageView) Screen.find("beltato_notify_img")).getDrawable());
        assertNull(Screen.find("kp_float_notify_title"));
        assertNull(Screen.find("beltato_complete_go_game_bt"));
        // A notice that cannot be closed has no close button and keeps the login component
        // disabled.
        assertFalse(LoginComponent.getInstance().enabled);
    }

    @Test
    public void theAdvertAfterLoginOpensItsPageWhichGetsTheTokenOnlyOnItsOwnSite() throws Exception {
        Screen.advert("7", "新服开启", "<p>首充双倍</p>", "http://web.sdk.vendor.example/ad/1");
        activity.Auth(activity);
        StandInHelper.settle();
        activity.Login(activity, "");
        StandInHelper.settleUntil(() -> Screen.find("kp_msg_title") != null);

        assertEquals("新服开启", text("kp_msg_title"));
        // The HTML paragraph is shown as plain text; trim drops the whitespace around it.
        assertEquals("首充双倍", text("kp_txt_game_content").trim());
        Screen.click("kp_btn_showmore");
        StandInHelper.settle();
        assertNull(Screen.find("kp_msg_title"));
        WebView page = Screen.page();
        assertEquals("http://web.sdk.vendor.example/ad/1", shadowOf(page).getLastLoadedUrl());

        // The openid and access token go to the page only while its URL is on the advert's own
        // host; another host gets neither.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://web.sdk.vendor.example/ad/1?from=game", null);
        JSONObject info = new JSONObject((String) Screen.js("getGameInfo"));
        assertEquals("10024", info.getString("appid"));
        assertEquals("openid-player-1", info.getString("openid"));
        assertEquals("token-player-1", info.getString("accesstoken"));
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://other.example/ad/1", null);
        info = new JSONObject((String) Screen.js("getGameInfo"));
        assertFalse(info.has("accesstoken") || info.has("openid"));

        // onGameMsgDelete closes the page and shows a toast.
        Screen.js("onGameMsgDelete", "1");
        StandInHelper.settle();
        assertNull(Screen.page());
        assertEquals("该消息已失效", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
