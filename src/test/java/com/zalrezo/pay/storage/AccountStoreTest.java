/*
 * Saves accounts of two login types through AccountStore, one name twice, then reads the stored
 * lists, passwords and last-used values back, and deletes a name account to check what is
 * forgotten.
 */
package com.zalrezo.pay.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login screens list the accounts logged in before, the last first, and forget a deleted one. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

	@Test
	public void remembersLoginsAndForgetsADeletedAccount() {
		Context context = RuntimeEnvironment.getApplication();
		AccountStore.saveAccount(context, "login_from_name", "player01", "pwd1");
		AccountStore.saveAccount(context, "login_from_name", "player02", "pwd2");
		AccountStore.saveAccount(context, "login_from_tel", "13800138000", "pwd3");
		// Saving player01 again moves it to the front and replaces its password with pwd4, without
		// adding a second entry.
		AccountStore.saveAccount(context, "login_from_name", "player01", "pwd4");

		// Name accounts come back joined by '&', newest first; the tel account is kept in a
		// separate list.
		assertEquals("player01&player02", AccountStore.getNameAccounts(context));
		assertEquals("player01", AccountStore.getLastNameAccount(context));
		assertEquals("pwd4", AccountStore.getPasswordByName("player01", context));
		assertEquals("13800138000", AccountStore.getSavedAccounts(context));
		assertEquals("pwd3", AccountStore.getTelPassword("13800138000", context));
		// Follows the last save, which was a name login even though a tel login came before it.
		assertEquals("login_from_name", AccountStore.getLastAccountType(context));

		AccountStore.deleteAccount(context, "login_from_name", "player01");
		assertEquals("player02", AccountStore.getNameAccounts(context));
		// Deleting the last name account clears the last name and its password, and the last
		// account falls back to the saved tel number.
		assertEquals("", AccountStore.getLastNameAccount(context));
		assertEquals("", AccountStore.getPasswordByName("player01", context));
		assertEquals("13800138000", AccountStore.getLastAccount(context));
	}
}
