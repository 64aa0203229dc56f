/*
 * Stand-in for the pay SDK's user centre (com.zalrezo.pay: LoginManager's account-safety and profile
 * keys, the account tasks, the messages and the help list), beside PayAccountApi, whose accounts
 * (name, phone, email, password, id card) it reads and changes. Endpoint key K is
 * PayAccountApi.url(K); the help list is a plain GET of PayConstants.SDK_HELP_URL.
 *   149 code to an email for binding, 150 bind a phone (SMS code from PayAccountApi),
 *   151 check mail to the bound email (a link to follow), 152 whether that mail was confirmed,
 *   153 current password, 154 new password by SMS code, 155 user-centre info, 156 save the profile
 *   (LoginManager: plain JSON); 20 the account's email (envelope); 33 new password with the old one,
 *   66 bind an email by code, 122 rebind it once the old one confirmed the check mail (user centre's
 *   answer); 21/24 the user's server and game messages, 22 one read (envelope).
 * State: each account's coins, VIP and profile, its messages, the codes and mails it "sent".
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

public class UserCenterApi implements Api {

	public static final String HELP_HOST = "help.example";
	public static final String HELP_PATH = "/api/OpenApi/GetSdkHelpList";

	/** One message to a user: from the server (user) or from the game. */
	public static final class Message {
		public final String mid = UUID.randomUUID().toString().substring(0, 8);
		public final String mtitle;
		public final String mcontent;
		public final String mtime;
		public final String url;
		public volatile int mstatus;

		public Message(String title, String content, String time, String url) {
			this.mtitle = title;
			this.mcontent = content;
			this.mtime = time;
			this.url = url;
		}
	}

	/** What the user centre keeps of an account beside PayAccountApi's Account. */
	public static final class Profile {
		public volatile double coin;
		public volatile double integral;
		public volatile int vip;
		public volatile int growth;
		public volatile String cnName = "";
		public volatile String sex = "";
		public volatile String birthday = "";
		public volatile String address;
		public final List<Message> userMessages = Collections.synchronizedList(new ArrayList<Message>());
		public final List<Message> gameMessages = Collections.synchronizedList(new ArrayList<Message>());
	}

	/** The help list's entries: title and answer. */
	public static final List<String[]> HELP = Collections.synchronizedList(new ArrayList<String[]>(java.util.Arrays.asList(
			new String[] { "如何绑定手机？", "进入用户中心-账号安全，点击手机后的绑定，输入手机号和短信验证码即可。" },
			new String[] { "忘记密码怎么办？", "在登录页点击忘记密码，通过绑定的手机或邮箱找回。" },
			new String[] { "充值未到账怎么办？", "请保留订单号并联系客服，我们会尽快处理。" })));

	/** VIP level thresholds of growth value: level n needs GROWTH_STEPS[n]. */
	private static final int[] GROWTH_STEPS = { 0, 100, 500, 2000, 5000, 10000 };

	private static final Map<String, Profile> PROFILES = new LinkedHashMap<String, Profile>();
	private static final Map<String, String> CODES = new LinkedHashMap<String, String>();
	private static final Map<String, String> MAILS = new LinkedHashMap<String, String>();
	/** Check-mail links not followed yet: token -> userid|type; followed ones: userid|type. */
	private static final Map<String, String> LINKS = new LinkedHashMap<String, String>();
	private static final Set<String> CONFIRMED = new HashSet<String>();
	private static final Random RANDOM = new Random();

	/* ======================== for tests and other areas ======================== */

	/** The user-centre side of an account. */
	public static synchronized Profile profile(PayAccountApi.Account a) {
		Profile p = PROFILES.get(a.userid);
		if (p == null) {
			p = new Profile();
			PROFILES.put(a.userid, p);
		}
		return p;
	}

	/** The last code the user centre sent to an email, or null. */
	public static synchronized String code(String email) {
		return CODES.get(email);
	}

	/** The last mail the user centre sent to an email, or null. */
	public static synchronized String mail(String email) {
		return MAILS.get(email);
	}

	/* ======================== the server ======================== */

	private static final Set<String> KEYS = new HashSet<String>(java.util.Arrays.asList("149", "150", "151", "152",
			"153", "154", "155", "156", "20", "33", "66", "122", "21", "22", "24"));

	@Override
	public Answer answer(Request request) throws Exception {
		if (request.is(HELP_HOST, HELP_PATH)) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			synchronized (HELP) {
				for (String[] entry : HELP) {
					Map<String, String> item = new LinkedHashMap<String, String>();
					item.put("title", entry[0]);
					item.put("content", entry[1]);
					list.add(item);
				}
			}
			return Answer.json(Wire.GSON.toJson(list));
		}
		if (request.is(PayAccountApi.HOST, "/mail/confirm")) {
			synchronized (UserCenterApi.class) {
				String followed = LINKS.remove(request.fields.get("t"));
				if (followed == null) {
					return new Answer(200, "text/plain; charset=utf-8", "链接已失效".getBytes("UTF-8"));
				}
				CONFIRMED.add(followed);
				return new Answer(200, "text/plain; charset=utf-8", "邮箱验证成功，请返回游戏继续操作".getBytes("UTF-8"));
			}
		}
		if (!request.host.equals(PayAccountApi.HOST) || !request.path.startsWith("/api/")) {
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
			synchronized (UserCenterApi.class) {
				PayAccountApi.Account a = PayAccountApi.account(f);
				switch (key) {
					case "20":
					case "21":
					case "22":
					case "24":
						return a == null ? Wire.envelope(0, "请先登录", null, f) : pay(key, a, f);
					case "33":
					case "66":
					case "122":
						return a == null || !a.userid.equals(f.get("Ucid")) ? Wire.uc(401, "请先登录", null) : userCentre(key, a, f);
					default:
						return a == null ? Wire.plain(0, "请先登录", null) : safety(key, a, f);
				}
			}
		}
	}

	/** LoginManager's keys: plain JSON. */
	private static Answer safety(String key, PayAccountApi.Account a, Map<String, String> f) {
		String tel = f.get("Tel");
		String email = f.get("Email");
		switch (key) {
			case "149": {
				if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
					return Wire.plain(0, "邮箱格式有误", null);
				}
				PayAccountApi.Account owner = PayAccountApi.find(email);
				if (owner != null && owner != a) {
					return Wire.plain(0, "该邮箱已绑定其他账号", null);
				}
				String code = String.valueOf(100000 + RANDOM.nextInt(900000));
				CODES.put(email, code);
				MAILS.put(email, "您正在绑定邮箱，验证码：" + code);
				return Wire.plain(1, "验证码已发送到邮箱", null);
			}
			case "150": {
				String code = f.get("Code");
				if (tel == null || code == null || code.isEmpty() || !code.equals(PayAccountApi.code(tel))) {
					return Wire.plain(0, "验证码错误", null);
				}
				PayAccountApi.Account owner = PayAccountApi.find(tel);
				if (owner != null && owner != a) {
					return Wire.plain(0, "该手机号已绑定其他账号", null);
				}
				a.phone = tel;
				return Wire.plain(1, "手机绑定成功", null);
			}
			case "151": {
				if (a.email == null || !a.email.equals(email)) {
					return Wire.plain(0, "邮箱与账号绑定的邮箱不一致", null);
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				LINKS.put(token, a.userid + "|" + f.get("Type"));
				MAILS.put(email, "请点击链接完成验证：http://" + PayAccountApi.HOST + "/mail/confirm?t=" + token);
				return Wire.plain(1, "验证邮件已发送", null);
			}
			case "152":
				return CONFIRMED.contains(a.userid + "|" + f.get("Type")) ? Wire.plain(1, "", null)
						: Wire.plain(0, "邮箱尚未验证", null);
			case "153":
				return (f.get("Username") != null && (f.get("Username").equals(a.name) || f.get("Username").equals(a.phone)))
						&& f.get("Password") != null && f.get("Password").equals(a.password) ? Wire.plain(1, "", null)
						: Wire.plain(0, "密码错误", null);
			case "154": {
				String code = f.get("Code");
				String pwd = f.get("Newpassword");
				if (tel == null || !tel.equals(a.phone) || code == null || code.isEmpty() || !code.equals(PayAccountApi.code(tel))) {
					return Wire.plain(0, "验证码错误", null);
				}
				if (pwd == null || pwd.length() < 6 || pwd.length() > 29) {
					return Wire.plain(0, "密码长度为6-29位", null);
				}
				a.password = pwd;
				return Wire.plain(1, "密码修改成功", null);
			}
			case "155":
				return Wire.plain(1, "", info(a));
			case "156": {
				String idCard = f.get("IDCard");
				if (idCard != null && !idCard.isEmpty() && !PayAccountApi.validIdCard(idCard)) {
					return Wire.plain(0, "身份证号码不正确", null);
				}
				Profile p = profile(a);
				p.cnName = f.get("CNName");
				p.sex = f.get("Sex");
				p.birthday = f.get("Birthday");
				p.address = f.get("Address");
				a.idcard = idCard == null ? "" : idCard;
				return Wire.plain(1, "保存成功", null);
			}
			default:
				return null;
		}
	}

	/** What key 155 answers: NewUCUserInfoResult's fields (GiftsVipApi's privilege list carries its VipInfo). */
	static Map<String, Object> info(PayAccountApi.Account a) {
		Profile p = profile(a);
		int next = p.vip + 1 < GROWTH_STEPS.length ? GROWTH_STEPS[p.vip + 1] : p.growth;
		Map<String, Object> vip = new LinkedHashMap<String, Object>();
		vip.put("VIP", p.vip);
		vip.put("GrowthValue", p.growth);
		vip.put("NextVipGrowthValue", next);
		vip.put("Hint", Collections.singletonMap("BubbleContent", "再获得" + Math.max(0, next - p.growth) + "成长值可升级"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("CNName", p.cnName);
		d.put("Sex", p.sex);
		d.put("Birthday", p.birthday);
		d.put("IDCard", a.idcard);
		d.put("Address", p.address);
		d.put("Coin", p.coin);
		d.put("Integral", p.integral);
		d.put("VipInfo", vip);
		return d;
	}

	/** The account tasks' keys: the user centre's {Success, ErrorCode, ErrorMessage, Data}. */
	private static Answer userCentre(String key, PayAccountApi.Account a, Map<String, String> f) {
		if ("33".equals(key)) {
			String pwd = f.get("Newpassword");
			if (a.password == null || !a.password.equals(f.get("Oldpassword"))) {
				return Wire.uc(1, "原密码错误", null);
			}
			if (pwd == null || pwd.length() < 6 || pwd.length() > 29) {
				return Wire.uc(2, "密码长度为6-29位", null);
			}
			a.password = pwd;
			return Wire.uc(0, "", null);
		}
		String email = f.get("Email");
		String code = f.get("Code");
		if (email == null || code == null || code.isEmpty() || !code.equals(CODES.get(email))) {
			return Wire.uc(1, "验证码错误", null);
		}
		if ("122".equals(key) && !CONFIRMED.remove(a.userid + "|6")) {
			return Wire.uc(2, "请先验证原邮箱", null);
		}
		PayAccountApi.Account owner = PayAccountApi.find(email);
		if (owner != null && owner != a) {
			return Wire.uc(3, "该邮箱已绑定其他账号", null);
		}
		CODES.remove(email);
		a.email = email;
		return Wire.uc(0, "", null);
	}

	/** The pay server's keys: the signed envelope. */
	private static Answer pay(String key, PayAccountApi.Account a, Map<String, String> f) throws Exception {
		Profile p = profile(a);
		switch (key) {
			case "20": {
				String email = f.get("newemail");
				if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
					return Wire.envelope(0, "邮箱格式有误", null, f);
				}
				PayAccountApi.Account owner = PayAccountApi.find(email);
				if (owner != null && owner != a) {
					return Wire.envelope(0, "该邮箱已绑定其他账号", null, f);
				}
				a.email = email;
				return Wire.envelope(1, "修改成功", null, f);
			}
			case "21":
			case "24":
				return Wire.envelope(1, "", Collections.singletonMap("rdata", page("21".equals(key) ? p.userMessages
						: p.gameMessages, f)), f);
			case "22":
				for (List<Message> list : java.util.Arrays.asList(p.userMessages, p.gameMessages)) {
					synchronized (list) {
						for (Message m : list) {
							if (m.mid.equals(f.get("mid"))) {
								m.mstatus = 1;
								return Wire.envelope(1, "", null, f);
							}
						}
					}
				}
				return Wire.envelope(0, "消息不存在", null, f);
			default:
				return null;
		}
	}

	/** Page pageindex (from 1) of pagesize messages, newest first. */
	private static List<Message> page(List<Message> messages, Map<String, String> f) {
		List<Message> all;
		synchronized (messages) {
			all = new ArrayList<Message>(messages);
		}
		Collections.reverse(all);
		int size = Math.max(1, Integer.parseInt(f.get("pagesize")));
		int from = Math.min(all.size(), (Math.max(1, Integer.parseInt(f.get("pageindex"))) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}
}
