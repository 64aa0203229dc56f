/*
 * Checks that DialogStackManager.closeAll dismisses only the dialogs still showing. Three
 * anonymous BaseNothingDialog instances are shown in order, and the middle one is dismissed before
 * the call.
 */
package com.zalrezo.pay.manager;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.zalrezo.pay.base.BaseNothingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogStackManagerTest {

	/** Switching account closes every pay SDK screen still open; one the user closed has left the stack. */
	@Test
	public void closeAllClosesTheScreensStillOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog bottom = new BaseNothingDialog(activity) {};
		Dialog middle = new BaseNothingDialog(activity) {};
		Dialog top = new BaseNothingDialog(activity) {};
		bottom.show();
		middle.show();
		top.show();
		// The dismissed middle dialog leaves a gap, yet the assertions expect both the top and the
		// bottom dialog to be closed.
		middle.dismiss();

		// getInstance returns the shared manager that the shown dialogs registered with.
		DialogStackManager.getInstance().closeAll();
		assertFalse(bottom.isShowing());
		assertFalse(top.isShowing());
	}
}
