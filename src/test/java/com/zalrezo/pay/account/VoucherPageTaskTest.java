/*
 * Checks that VoucherPageTask, handed a reply whose code is 0, shows the reply's msg as a toast
 * and calls onRequestFailure, never onRequestSuccess, on its callback.
 */
package com.zalrezo.pay.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalrezo.pay.model.kpresponse.VoucherPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A voucher page that the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class VoucherPageTaskTest {

    @Test
    public void aPageRefusedWithTheServersMessageShowsItAndStillReachesTheCaller() {
        // A one-element array lets the anonymous callback record the call, since locals it
        // captures must be effectively final.
        final boolean[] failed = { false };
        VoucherPageTask task = new VoucherPageTask(RuntimeEnvironment.getApplication());
        task.callback = new VoucherPageTask.VoucherPageCallback() {
            @Override
            public void onRequestSuccess(VoucherPage page) {
                fail("a refused page was taken as loaded");
            }

            @Override
            public void onRequestFailure() {
                failed[0] = true;
            }
        };
        // onSuccess is fed the JSON body directly, so no request is made and the toast and
        // callback run before the asserts.
        task.onSuccess("{\"code\":0,\"msg\":\"服务器繁忙\"}");
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertTrue(failed[0]);
    }
}
