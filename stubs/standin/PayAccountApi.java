/*
 * The pay SDK's account server on the stand-in (com.zalrezo.pay: BeltatoMainPay, AccountRequester,
 * LoginManager and the login screens).
 *
 * URL scheme (assets/beltato_net_config_dkp.json, urlindex 0): every pay SDK endpoint key K is
 *   http://pay.sdk.vendor.example/api/K
 * This Api answers the account keys below and leaves every other path to the other areas' Apis.
 *   170 authorization, 1 login, 4 register, 5 captcha, 6 activation code, 11 SDK params,
 *   17 rename, 172 role, 119 real-name check (user centre; keeps the ID and,
 *   in UserCenterApi's profile, the name),
 *   141/142 SMS code send/check, 143 binding info, 144-148 password and account recovery.
 * Requests are signed with the oauth keys (Wire.paySignedFields); answers are Wire's envelope (data
 * DES-encoded and signed), plain JSON for LoginManager's keys (141-148, 172), the user centre's for 119.
 *
 * State: the accounts it registered, the codes it "sent" (kept by phone or email, read through
 * code()), the mails it "sent" (mail()), the activation codes it issued and the roles reported.
 * It knows one app, the game's; it refuses the others.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class PayAccountApi implements Api {

	public static final String HOST = "pay.sdk.vendor.example";

	/** The address of endpoint key K. */
	public static String url(String key) {
		return "http://" + HOST + "/api/" + key;
	}

	/** One account of the server. */
	public static final class Account {
		public final String userid;
		public final String openid;
		public final long regtime = System.currentTimeMillis() / 1000;
		public volatile String name;
		public volatile String phone;
		public volatile String email;
		public volatile String password;
		public volatile String token;
		public volatile String idcard = "";
		/** Anti-addiction: the user must pass the real-name check at login. */
		public volatile boolean realNameRequired;
		/** A login is answered 404 until an activation code is given. */
		public volatile boolean needsActivation;

		@Override
		public String toString() {
			return name + " " + phone + " " + email;
		}

		Account(String userid) {
			this.userid = userid;
			this.openid = Wire.md5("openid" + userid).substring(0, 16);
		}
	}

	/** The known app: app id, app key (tag), secret key (tagid). */
	public static final Set<String> APPS = Collections.synchronizedSet(new HashSet<String>(
			Collections.singleton("10024|3f9c2a7e51d84b06|b7e04c19a2d35f68")));
	/** Whether registering by name (or the quick registration) asks for a captcha. */
	private static volatile boolean askCaptcha = false;

	private static final List<Account> ACCOUNTS = new ArrayList<Account>();
	private static final Map<String, String> CODES = new LinkedHashMap<String, String>();
	private static final Map<String, String> MAILS = new LinkedHashMap<String, String>();
	private static final Map<String, String> CAPTCHAS = new LinkedHashMap<String, String>();
	private static final Set<String> ACTIVATION_CODES = new HashSet<String>();
	private static final Map<String, Account> PENDING = new LinkedHashMap<String, Account>();
	/** The roles reported (key 172), with the reporting account's userid. */
	private static final List<Map<String, String>> ROLES = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static String lastCaptcha;
	private static final AtomicInteger USER_NO = new AtomicInteger(100000);
	private static final Random RANDOM = new Random();

	/* ======================== for tests and other areas ======================== */

	/** Registers an account as the server would; name null gets one the server picks. */
	public static synchronized Account register(String name, String phone, String password) {
		Account a = new Account(String.valueOf(USER_NO.incrementAndGet()));
		a.name = name != null ? name : "kp" + a.userid;
		a.phone = phone;
		a.password = password;
		ACCOUNTS.add(a);
		return a;
	}

	/** The logged-in account of a request's signed fields (openid and token), or null. */
	public static synchronized Account account(Map<String, String> signedFields) {
		String openid = signedFields.get("openid");
		String token = signedFields.get("token");
		for (Account a : ACCOUNTS) {
			if (a.openid.equals(openid) && a.token != null && a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	/** An account by name, phone or email, or null. */
	public static synchronized Account find(String nameOrPhoneOrEmail) {
		for (Account a : ACCOUNTS) {
			if (nameOrPhoneOrEmail != null && (nameOrPhoneOrEmail.equals(a.name) || nameOrPhoneOrEmail.equals(a.phone)
					|| nameOrPhoneOrEmail.equals(a.email))) {
				return a;
			}
		}
		return null;
	}

	/** The last code sent to a phone (SMS) or an email, or null. */
	public static synchronized String code(String phoneOrEmail) {
		return CODES.get(phoneOrEmail);
	}

	/** The last mail sent to an email, or null. */
	public static synchronized String mail(String email) {
		return MAILS.get(email);
	}

	/** Whether registering by name (or the quick registration) asks for a captcha from now on. */
	public static void askCaptcha(boolean ask) {
		askCaptcha = ask;
	}

	/** The captcha last issued, or null. */
	public static synchronized String captcha() {
		return lastCaptcha;
	}

	/** The roles reported so far (key 172): userid, Servername, Rolename, Roleid, Level. */
	public static List<Map<String, String>> roles() {
		synchronized (ROLES) {
			return new ArrayList<Map<String, String>>(ROLES);
		}
	}

	/** A new activation code, as handed out to a player. */
	public static synchronized String issueActivationCode() {
		String code = "AC" + (100000 + RANDOM.nextInt(900000));
		ACTIVATION_CODES.add(code);
		return code;
	}

	/* ======================== the server ======================== */

	@Override
	public Answer answer(Request request) throws Exception {
		if (!request.host.equals(HOST) || !request.path.startsWith("/api/")) {
			return null;
		}
		String key = request.path.substring("/api/".length());
		if (!KEYS.contains(key)) {
			return null;
		}
		Map<String, String> f = Wire.paySignedFields(request);
		if (f == null) {
			return Wire.plain(0, "签名错误", null);
		}
		synchronized (PayAccountApi.class) {
			return answer(key, f);
		}
	}

	private static final Set<String> KEYS = new HashSet<String>(java.util.Arrays.asList("170", "1", "4", "5", "6", "11",
			"17", "172", "119", "141", "142", "143", "144", "145", "146", "147", "148"));

	private Answer answer(String key, Map<String, String> f) throws Exception {
		if (!APPS.contains(f.get("appid") + "|" + f.get("tag") + "|" + f.get("tagid"))) {
			return Wire.envelope(0, "应用未授权", null, f);
		}
		switch (key) {
			case "170":
				return Wire.envelope(1, "", new LinkedHashMap<String, String>(), f);
			case "1":
				return login(f);
			case "4":
				return register(f);
			case "5":
				return Wire.envelope(1, "", Collections.singletonMap("code", newCaptcha(f.get("imei"))), f);
			case "6":
				return activate(f);
			case "11":
				Map<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("extenddata", new ArrayList<Object>());
				params.put("gamedata", Collections.singletonMap("gametype", 0));
				return Wire.envelope(1, "", params, f);
			case "17":
				return rename(f);
			case "172":
				return role(f);
			case "119":
				return realName(f);
			default:
				return recovery(key, f);
		}
	}

	private static Answer login(Map<String, String> f) throws Exception {
		String username = f.get("username");
		String password = f.get("password");
		Account a = find(username);
		boolean byPhone = a != null && username.equals(a.phone);
		if ("3".equals(f.get("logintype"))) {
			// phone + SMS code; a new phone registers
			if (password.isEmpty() || !password.equals(CODES.get(username))) {
				return Wire.envelope(0, "验证码错误", null, f);
			}
			CODES.remove(username);
			if (a == null) {
				a = register(null, username, null);
			}
			byPhone = true;
		} else if (a == null) {
			return Wire.envelope(0, "账号不存在", null, f);
		} else if (a.password == null || !a.password.equals(password)) {
			return Wire.envelope(0, "密码错误", null, f);
		}
		if (a.needsActivation) {
			String ticket = UUID.randomUUID().toString().replace("-", "");
			PENDING.put(ticket, a);
			return Wire.rawEnvelope(404, "请输入激活码", ticket, f);
		}
		return loggedIn(a, byPhone, f);
	}

	private static Answer loggedIn(Account a, boolean byPhone, Map<String, String> f) throws Exception {
		a.token = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("openid", a.openid);
		d.put("userid", a.userid);
		d.put("username", a.name);
		d.put("ucusername", a.name);
		d.put("ucuid", a.userid);
		d.put("img", "");
		d.put("description", "");
		d.put("regtime", String.valueOf(a.regtime));
		d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		d.put("accesstoken", a.token);
		d.put("uctoken", a.token);
		d.put("vurl", url("verify"));
		d.put("vdata", "openid=" + a.openid + "&token=" + a.token);
		d.put("gamename", "AlchemiaStory");
		d.put("kpzsgameid", f.get("gameid"));
		d.put("tele", a.phone == null ? "" : a.phone);
		d.put("email", a.email == null ? "" : a.email);
		d.put("idcard", a.idcard);
		d.put("antiaddiction", a.realNameRequired ? 1 : 0);
		d.put("antiaddictionisclosable", "false");
		d.put("isTelLogin", byPhone ? "1" : "0");
		return Wire.envelope(1, "登录成功", d, f);
	}

	private static Answer activate(Map<String, String> f) throws Exception {
		Account a = PENDING.get(f.get("data"));
		if (a == null || !(f.get("username").equals(a.name) || f.get("username").equals(a.phone))) {
			return Wire.envelope(0, "登录已失效，请重新登录", null, f);
		}
		if (!ACTIVATION_CODES.remove(f.get("acode"))) {
			return Wire.envelope(0, "激活码错误", null, f);
		}
		PENDING.remove(f.get("data"));
		a.needsActivation = false;
		return loggedIn(a, f.get("username").equals(a.phone), f);
	}

	private static Answer register(Map<String, String> f) throws Exception {
		String name = f.get("username");
		String phone = f.get("phone");
		String password = f.get("password");
		String code = f.get("code");
		if (password.length() < 6 || password.length() > 29) {
			return registered(4, "密码长度为6-29位", null, "", f);
		}
		if (!phone.isEmpty()) {
			if (find(phone) != null) {
				return registered(3, "该手机号已注册", null, "", f);
			}
			if (code.isEmpty() || !code.equals(CODES.get(phone))) {
				return registered(7, "验证码错误", null, "", f);
			}
			CODES.remove(phone);
			return registered(1, "注册成功", register(null, phone, password), "", f);
		}
		if (!name.isEmpty() && find(name) != null) {
			return registered(2, "该账号已被注册", null, "", f);
		}
		if (askCaptcha) {
			String issued = CAPTCHAS.get(f.get("imei"));
			if (code.isEmpty() || issued == null) {
				return registered(6, "请输入验证码", null, newCaptcha(f.get("imei")), f);
			}
			if (!code.equalsIgnoreCase(issued)) {
				return registered(7, "验证码错误", null, "", f);
			}
			CAPTCHAS.remove(f.get("imei"));
		}
		return registered(1, "注册成功", register(name.isEmpty() ? null : name, null, password), "", f);
	}

	private static Answer registered(int resultcode, String description, Account a, String code, Map<String, String> f)
			throws Exception {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("resultcode", resultcode);
		d.put("description", description);
		d.put("username", a == null ? "" : a.name);
		d.put("userid", a == null ? "" : a.userid);
		d.put("code", code);
		return Wire.envelope(1, "", d, f);
	}

	private static String newCaptcha(String imei) {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
		}
		CAPTCHAS.put(imei, sb.toString());
		lastCaptcha = sb.toString();
		return sb.toString();
	}

	private static Answer rename(Map<String, String> f) throws Exception {
		Account a = account(f);
		String newName = f.get("newname");
		if (a == null) {
			return Wire.envelope(0, "请先登录", null, f);
		}
		if (newName == null || newName.length() < 6 || newName.matches("1[3-9]\\d{9}")) {
			return Wire.envelope(0, "用户名不合法", null, f);
		}
		if (find(newName) != null) {
			return Wire.envelope(0, "该用户名已被使用", null, f);
		}
		a.name = newName;
		return Wire.envelope(1, "修改成功", null, f);
	}

	private static Answer role(Map<String, String> f) {
		Account a = account(f);
		if (a == null) {
			return Wire.plain(0, "请先登录", null);
		}
		Map<String, String> role = new LinkedHashMap<String, String>();
		role.put("userid", a.userid);
		for (String k : new String[] { "Servername", "Rolename", "Roleid", "Level" }) {
			role.put(k, f.get(k));
		}
		ROLES.add(role);
		return Wire.plain(1, "", null);
	}

	private static Answer realName(Map<String, String> f) {
		Account a = account(f);
		if (a == null || !a.userid.equals(f.get("Ucid"))) {
			return Wire.uc(401, "请先登录", null);
		}
		String name = f.get("Name");
		String idCard = f.get("IDCard");
		if (name == null || !name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
			return Wire.uc(1, "请输入正确的姓名", null);
		}
		if (!validIdCard(idCard)) {
			return Wire.uc(2, "身份证号码不正确", null);
		}
		a.idcard = idCard;
		UserCenterApi.profile(a).cnName = name;
		a.realNameRequired = false;
		return Wire.uc(0, "", null);
	}

	/** An 18-character resident ID: 17 digits and the ISO 7064 mod 11-2 check character. */
	static boolean validIdCard(String id) {
		if (id == null || !id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/* ======================== codes, binding info, recovery (LoginManager: plain JSON) ======================== */

	private static Answer recovery(String key, Map<String, String> f) {
		String tel = f.get("Tel");
		String email = f.get("Email");
		switch (key) {
			case "141": {
				String type = f.get("Type");
				if (tel == null || !tel.matches("1[3-9]\\d{9}")) {
					return Wire.plain(0, "手机号格式有误", null);
				}
				if ("1".equals(type) && find(tel) != null) {
					return Wire.plain(0, "该手机号已注册", null);
				}
				if ("3".equals(type) && find(tel) == null) {
					return Wire.plain(0, "该手机号未绑定账号", null);
				}
				CODES.put(tel, String.valueOf(100000 + RANDOM.nextInt(900000)));
				return Wire.plain(1, "验证码已发送", null);
			}
			case "142":
				return matches(tel, f.get("Code")) ? Wire.plain(1, "", null) : Wire.plain(0, "验证码错误", null);
			case "143": {
				Account a = find(f.get("Account"));
				boolean byPhone = "1".equals(f.get("AccountType"));
				if (a == null || byPhone != f.get("Account").equals(a.phone)) {
					return Wire.plain(0, "账号不存在", null);
				}
				Map<String, Object> status = new LinkedHashMap<String, Object>();
				status.put("Tel", a.phone == null ? "" : a.phone);
				status.put("Email", a.email == null ? "" : a.email);
				status.put("ValidTel", a.phone == null ? 0 : 1);
				status.put("ValidEmail", a.email == null ? 0 : 1);
				return Wire.plain(1, "", status);
			}
			case "144": {
				Account a = byEmail(email);
				if (a == null) {
					return Wire.plain(0, "该邮箱未绑定账号", null);
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				CODES.put(email, code);
				MAILS.put(email, "您正在找回密码，验证码：" + code);
				return Wire.plain(1, "验证码已发送到邮箱", null);
			}
			case "145":
				return matches(email, f.get("Code")) ? Wire.plain(1, "", null) : Wire.plain(0, "验证码错误", null);
			case "146":
			case "147": {
				String to = "146".equals(key) ? email : tel;
				Account a = "146".equals(key) ? byEmail(email) : find(tel);
				String pwd = f.get("Newpassword");
				if (a == null || !matches(to, f.get("Code"))) {
					return Wire.plain(0, "验证码错误", null);
				}
				if (pwd == null || pwd.length() < 6 || pwd.length() > 29) {
					return Wire.plain(0, "密码长度为6-29位", null);
				}
				CODES.remove(to);
				a.password = pwd;
				return Wire.plain(1, "密码修改成功，请使用新密码登录", null);
			}
			case "148": {
				List<String> names = new ArrayList<String>();
				for (Account a : ACCOUNTS) {
					if (email != null && email.equals(a.email)) {
						names.add(a.name);
					}
				}
				if (names.isEmpty()) {
					return Wire.plain(0, "该邮箱未绑定账号", null);
				}
				MAILS.put(email, "您绑定的账号：" + String.join("，", names));
				return Wire.plain(1, "账号已发送到您的邮箱", null);
			}
			default:
				return null;
		}
	}

	private static boolean matches(String to, String code) {
		return to != null && code != null && !code.isEmpty() && code.equals(CODES.get(to));
	}

	private static Account byEmail(String email) {
		for (Account a : ACCOUNTS) {
			if (email != null && email.equals(a.email)) {
				return a;
			}
		}
		return null;
	}
}
