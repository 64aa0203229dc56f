package com.zalrezo.pay.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrezo.pay.constants.PayConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The accounts logged in on this device, for the login screens' account lists: name accounts in
 * PayConstants.SP_NAME, phone accounts in SP_NAME_TEL. Each table holds the accounts "&"-joined,
 * the last one used first (ACCOUNT_KEY), the last account (LAST_ACCOUNT_KEY) and each account's
 * DES-encoded password; LAST_ACCOUNT_TYPE_KEY tells which kind was used last.
 */
public class AccountStore {

	public static final String LOGIN_FROM_NAME = "login_from_name";
	public static final String LOGIN_FROM_TEL = "login_from_tel";

	private static final String PASSWORD_PREFIX = "pwd_";

	private static SharedPreferences table(Context context, String type) {
		String name = LOGIN_FROM_TEL.equals(type) ? PayConstants.SP_NAME_TEL : PayConstants.SP_NAME;
		return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static List<String> accounts(SharedPreferences table) {
		String joined = table.getString(PayConstants.ACCOUNT_KEY, "");
		List<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(joined)) {
			list.addAll(Arrays.asList(joined.split("&")));
		}
		return list;
	}

	/** Remembers a successful login: the account goes first in its list with its DES-encoded password. */
	public static void saveAccount(Context context, String type, String name, String desPwd) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		SharedPreferences table = table(context, type);
		List<String> list = accounts(table);
		list.remove(name);
		list.add(0, name);
		table.edit().putString(PayConstants.ACCOUNT_KEY, TextUtils.join("&", list))
				.putString(PayConstants.LAST_ACCOUNT_KEY, name)
				.putString(PASSWORD_PREFIX + name, desPwd == null ? "" : desPwd).apply();
		table(context, LOGIN_FROM_NAME).edit().putString(PayConstants.LAST_ACCOUNT_TYPE_KEY, type).apply();
	}

	/** The record of a new registration, kept as a login. */
	public static void saveLoginRecord(Context context, String type, String name, String desPwd) {
		saveAccount(context, type, name, desPwd);
	}

	/** Forgets an account and its password. */
	public static void deleteAccount(Context context, String type, String name) {
		SharedPreferences table = table(context, type);
		List<String> list = accounts(table);
		list.remove(name);
		SharedPreferences.Editor editor = table.edit().putString(PayConstants.ACCOUNT_KEY, TextUtils.join("&", list))
				.remove(PASSWORD_PREFIX + name);
		if (name != null && name.equals(table.getString(PayConstants.LAST_ACCOUNT_KEY, ""))) {
			editor.remove(PayConstants.LAST_ACCOUNT_KEY);
		}
		editor.apply();
	}

	/** LOGIN_FROM_NAME or LOGIN_FROM_TEL, "" before the first login. */
	public static String getLastAccountType(Context context) {
		return table(context, LOGIN_FROM_NAME).getString(PayConstants.LAST_ACCOUNT_TYPE_KEY, "");
	}

	public static String getNameAccounts(Context context) {
		return table(context, LOGIN_FROM_NAME).getString(PayConstants.ACCOUNT_KEY, "");
	}

	public static String getTelAccounts(Context context) {
		return table(context, LOGIN_FROM_TEL).getString(PayConstants.ACCOUNT_KEY, "");
	}

	public static String getSavedAccounts(Context context) {
		return getTelAccounts(context);
	}

	public static String getLastNameAccount(Context context) {
		return table(context, LOGIN_FROM_NAME).getString(PayConstants.LAST_ACCOUNT_KEY, "");
	}

	public static String getLastTelAccount(Context context) {
		return table(context, LOGIN_FROM_TEL).getString(PayConstants.LAST_ACCOUNT_KEY, "");
	}

	public static String getLastAccount(Context context) {
		return getLastTelAccount(context);
	}

	/** The DES-encoded password kept for the account, "" when none. */
	public static String getPasswordByName(String name, Context context) {
		return table(context, LOGIN_FROM_NAME).getString(PASSWORD_PREFIX + name, "");
	}

	public static String getPasswordByTel(String phone, Context context) {
		return table(context, LOGIN_FROM_TEL).getString(PASSWORD_PREFIX + phone, "");
	}

	public static String getTelPassword(String phone, Context context) {
		return getPasswordByTel(phone, context);
	}

	public static String getPassword(String phone, Context context) {
		return getPasswordByTel(phone, context);
	}
}
