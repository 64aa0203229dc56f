package com.zalrezo.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.regex.Pattern;

/** The input rules of the account screens, and the first check of a server answer. */
public class CheckUtil {

	private static final Pattern LETTER_DIGIT_CHINESE = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** An answer without a code is no answer: the user is told so and the caller stops. */
	public static boolean checkCode(ResultWrapper wrapper, Context context) {
		if (wrapper == null || wrapper.getCode() == null) {
			ToastUtil.showToast(ReflectResource.getInstance(context).getString("beltato_msg_response_data_err"),
					context);
			return false;
		}
		return true;
	}

	public static boolean checkNetworkConnection(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A password has 6 to 29 characters. */
	public static boolean checkpwdValid(String pwd) {
		return pwd != null && pwd.length() >= 6 && pwd.length() <= 29;
	}

	public static boolean isLetterDigitOrChinese(String str) {
		return str != null && LETTER_DIGIT_CHINESE.matcher(str).matches();
	}

	/** A user name is made of letters, digits or Chinese characters only. */
	public static boolean checkUserNameValid(String name) {
		return isLetterDigitOrChinese(name);
	}

	/** A new user name: 6 to 20 long (length), letters, digits or Chinese, and not a phone number. */
	public static boolean checkUserName(String name) {
		if (TextUtils.isEmpty(name)) {
			return false;
		}
		int len = length(name);
		return len >= 6 && len <= 20 && checkUserNameValid(name) && !isPhoneNumberValid(name);
	}

	public static boolean checkEmailValid(String email) {
		return RegexUtil.matchesEmail(email);
	}

	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** The length as the server counts it: a Chinese character counts two. */
	public static int length(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			len += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
		}
		return len;
	}

	/** The field takes no spaces. */
	public static void inputFilterSpace(EditText editText) {
		InputFilter noSpace = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				String text = source.subSequence(start, end).toString();
				return text.contains(" ") ? text.replace(" ", "") : null;
			}
		};
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = noSpace;
		editText.setFilters(filters);
	}
}
