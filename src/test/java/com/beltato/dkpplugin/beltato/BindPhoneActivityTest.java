/*
 * Checks the URL that the phone-binding page loads. The role and server names and the openid and
 * token from KPSuperConstants must appear as query parameters. The sign parameter must equal an
 * MD5 over the other parameter values, taken in name order, followed by the entry of
 * BindPhoneActivity.keys chosen by the r parameter. A second test checks that the page finishes
 * when its Intent has no extras. After each test, the SDK and screen state are reset.
 */
package com.beltato.dkpplugin.beltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.utils.MD5Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

import launcher.Screen;
import launcher.StandInHelper;

/** The game's phone-binding entry. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    @After
    public void stop() {
        StandInHelper.resetSdk();
        Screen.reset();
    }

    @Test
    public void theBindingPageGetsTheRoleAndTheSessionSigned() throws Exception {
        // The page reads the session from these static fields, so they are set before the page is
        // opened.
        KPSuperConstants.USER_OPENID = "openid-1";
        KPSuperConstants.USER_TOKEN = "token-1";
        BeltatoDkpManager.showBindPhoneView(Robolectric.buildActivity(Activity.class).setup().get(), "r1", "勇者", "s1", "一区");
        // showBindPhoneView starts the page; Screen.startNext creates the activity it started.
        BindPhoneActivity page = (BindPhoneActivity) Screen.startNext();

        Uri url = Uri.parse(shadowOf(Screen.webView(page.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("api.vendor.example", url.getHost());
        // A TreeMap orders the parameters by name, and the signature is recomputed over the values
        // in that order.
        TreeMap<String, String> sorted = new TreeMap<String, String>();
        for (String name : url.getQueryParameterNames()) {
            sorted.put(name, url.getQueryParameter(name));
        }
        assertEquals("勇者", sorted.get("rolename"));
        assertEquals("一区", sorted.get("servername"));
        assertEquals("openid-1", sorted.get("openid"));
        assertEquals("token-1", sorted.get("token"));
        String sign = sorted.remove("sign");
        String values = String.join("", sorted.values());
        // r stays in sorted, so it is both one of the signed values and the index that picks the
        // key appended after them.
        assertEquals(MD5Util.MD5(values + BindPhoneActivity.keys[Integer.parseInt(sorted.get("r"))]), sign);
    }

    @Test
    public void withoutTheRoleItCloses() {
        BindPhoneActivity page = Robolectric.buildActivity(BindPhoneActivity.class, new Intent()).setup().get();
        // Without the role extras, the page finishes during setup.
        assertTrue(page.isFinishing());
    }
}
