/*
 * The pay SDK's gift and VIP endpoints on the server stand-in (com.zalrezo.pay: GiftRequest,
 * GiftManager, the bind-gift requests of AccountRequester, LoginManager's VIP requests,
 * PrivilegeListLoader, VipActTask), at PayAccountApi.url(K):
 *   26 gifts (type, mine, keyword, paging), 164 claim captcha, 167 claim a gift with it,
 *   13 what binding a phone or an email still brings, 14 claim the gift of a binding made,
 *   157 growth text, 159 privilege types, 160 the privilege list with the user's VIP info,
 *   161 one privilege's settings, 162 save them, 28 the privileges of a type (user centre),
 *   100 the VIP activities (unsigned GET); and the images and activity pages they name, on IMAGE_HOST.
 * State: the gift catalogue and its stock, each account's claimed gifts (gift numbers it issued),
 * last captcha and saved privilege settings (morning call, recommendations, private service), and
 * the VIP activities; an account's VIP level and growth are the user centre's (UserCenterApi). A gift goes once to an account, with the captcha this server
 * issued, while stock lasts and only at a VIP grade the gift names; a binding's gift only once the
 * phone or email is bound; a privilege is saved only by an account whose VIP level owns it. The
 * account of a request is PayAccountApi's logged-in one; others are refused. Answers: Wire's
 * envelope (26, 13, 14), plain JSON for LoginManager's keys and 100, the user centre's for 28.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftsVipApi implements Api {

	public static final String IMAGE_HOST = "img.vip.vendor.example";

	/** A privilege: type, name, description, lowest VIP level owning it, and the settings it has. */
	static final class Privilege {
		final int id;
		final int type;
		final String name;
		final String desc;
		final int level;
		final String kind;

		Privilege(int id, int type, String name, String desc, int level, String kind) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.desc = desc;
			this.level = level;
			this.kind = kind;
		}
	}

	static final String[] TYPES = { "尊享特权", "专属服务", "游戏特权" };
	static final Privilege[] PRIVILEGES = {
			new Privilege(1, 1, "实名档案", "完善个人资料，享受专属身份", 1, ""),
			new Privilege(2, 2, "管家叫醒", "VIP管家按时电话叫醒", 2, "MorningCall"),
			new Privilege(3, 2, "专属客服", "一对一专属客服", 1, "PrivateService"),
			new Privilege(4, 3, "游戏代练", "联系代练客服QQ", 3, "GameLeveling"),
			new Privilege(5, 3, "新游推荐", "第一时间收到新游推荐", 1, "GameRecommend"),
			new Privilege(6, 1, "生日礼包", "生日当天领取专属礼包", 4, "") };
	static final String[] SERVICES = { "充值客服", "游戏客服", "投诉建议" };
	static final String LEVELING_QQ = "800012345";

	/** The gift centre's catalogue, each a GiftInfo's fields (GiftId, GiftName, VIPGrade, GiftCount, LeaveGiftCount ...). */
	public final List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
	/** The VIP activities of the banner (V5BigImageStr, Url). */
	public final List<Map<String, String>> vipActs = new ArrayList<Map<String, String>>();
	/** The gifts of a binding, by what is bound ("phone", "email"). */
	public final Map<String, Map<String, Object>> bindGifts = new LinkedHashMap<String, Map<String, Object>>();
	/** Per account (userid): claimed gift id to gift number, last captcha, saved privilege settings. */
	public final Map<String, Map<Integer, String>> claimed = new LinkedHashMap<String, Map<Integer, String>>();
	public final Map<String, String> captchas = new LinkedHashMap<String, String>();
	public final Map<String, Map<Integer, JsonObject>> settings = new LinkedHashMap<String, Map<Integer, JsonObject>>();

	private final AtomicInteger giftNo = new AtomicInteger(1000);
	private final Random random = new Random();

	public GiftsVipApi() {
		for (int i = 1; i <= 30; i++) {
			boolean vip = i % 5 == 0;
			gifts.add(gift(i, (vip ? "VIP礼包" : "新手礼包") + i, 100 - i, vip ? "2,3,4,5,6" : "0"));
		}
		bindGifts.put("phone", gift(101, "绑定手机礼包", 50, "0"));
		bindGifts.put("email", gift(102, "绑定邮箱礼包", 50, "0"));
		for (int i = 1; i <= 2; i++) {
			Map<String, String> act = new LinkedHashMap<String, String>();
			act.put("V5BigImageStr", image("vipact" + i));
			act.put("Url", "http://" + IMAGE_HOST + "/act/" + i + ".html");
			vipActs.add(act);
		}
	}

	private static Map<String, Object> gift(int id, String name, int left, String grades) {
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("GiftId", id);
		g.put("GiftName", name);
		g.put("Content", "<p>" + name + "：金币x" + (id * 100) + "，体力药剂x" + id + "</p>");
		g.put("Explain", "金币x" + (id * 100));
		g.put("ImageStr", image("gift" + id));
		g.put("BeginTime", "2026-01-01");
		g.put("EndTime", "2027-12-31");
		g.put("GiftCount", 100);
		g.put("LeaveGiftCount", left);
		g.put("VIPGrade", grades);
		g.put("JumpInfo", "gift:" + id);
		return g;
	}

	static String image(String name) {
		return "http://" + IMAGE_HOST + "/img/" + name + ".png";
	}

	@Override
	public synchronized Answer answer(Request request) throws Exception {
		if (request.host.equals(IMAGE_HOST)) {
			if (request.path.startsWith("/act/")) {
				return new Answer(200, "text/html; charset=utf-8", ("<html><body>VIP活动 " + request.path + "</body></html>").getBytes("UTF-8"));
			}
			return request.path.startsWith("/img/") ? new Answer(200, "image/png", Wire.png(request.path))
					: new Answer(404, "text/plain", new byte[0]);
		}
		if (!request.host.equals(PayAccountApi.HOST) || !request.path.startsWith("/api/")) {
			return null;
		}
		String key = request.path.substring("/api/".length());
		if (key.equals("100")) {
			return Wire.plain(1, "", vipActs);
		}
		if (!key.matches("26|13|14|164|167|157|159|160|161|162|28")) {
			return null;
		}
		Map<String, String> f = Wire.paySignedFields(request);
		if (f == null) {
			return Wire.plain(0, "签名错误", null);
		}
		PayAccountApi.Account a = PayAccountApi.account(f);
		if (a == null) {
			return key.matches("26|13|14") ? Wire.envelope(0, "请先登录", null, f)
					: key.equals("28") ? Wire.uc(1, "请先登录", null) : Wire.plain(0, "请先登录", null);
		}
		String account = a.userid;
		switch (key) {
			case "26":
				return Wire.envelope(1, "", giftPage(account, f), f);
			case "13":
				return Wire.envelope(1, "", bindGiftInfo(a), f);
			case "14":
				return claimBindGift(a, f);
			case "164":
				String code = captcha();
				captchas.put(account, code);
				return Wire.plain(1, "", code);
			case "167":
				return claim(a, f);
			case "157":
				return Wire.plain(1, "", growthText(a));
			case "159":
				return Wire.plain(1, "", types());
			case "160":
				Map<String, Object> set = new LinkedHashMap<String, Object>();
				set.put("PrivilegeList", page(privileges(0), f.get("PageSize"), f.get("CurrentPage")));
				set.put("UserInfo", UserCenterApi.info(a).get("VipInfo"));
				return Wire.plain(1, "", set);
			case "161":
				Privilege p = privilege(f.get("PrivilegeID"));
				return p == null ? Wire.plain(0, "特权不存在", null) : Wire.plain(1, "", privilegeSet(a, p));
			case "162":
				return save(a, f);
			default:
				List<Map<String, Object>> list = privileges(parse(f.get("TypeID"), -1));
				return Wire.uc(0, "", page(list, f.get("PageSize"), f.get("PageIndex")));
		}
	}

	/* ---------- gifts ---------- */

	private List<Map<String, Object>> giftPage(String account, Map<String, String> f) {
		String type = f.get("gifttype");
		boolean mine = "1".equals(f.get("isget"));
		String keyword = f.get("keyword") == null ? "" : f.get("keyword");
		Map<Integer, String> got = claimedBy(account);
		List<Map<String, Object>> shown = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> offered = new ArrayList<Map<String, Object>>(gifts);
		if (mine) {
			offered.addAll(bindGifts.values());
		}
		for (Map<String, Object> g : offered) {
			int id = (Integer) g.get("GiftId");
			boolean common = grades(g).contains("0");
			if ("-1".equals(type) && common || "0".equals(type) && !common) {
				continue;
			}
			if (mine && !got.containsKey(id) || !((String) g.get("GiftName")).contains(keyword)) {
				continue;
			}
			Map<String, Object> copy = new LinkedHashMap<String, Object>(g);
			if (got.containsKey(id)) {
				copy.put("GiftNo", got.get(id));
				copy.put("isGet", true);
			}
			shown.add(copy);
		}
		return page(shown, f.get("pagesize"), f.get("pageindex"));
	}

	private Answer claim(PayAccountApi.Account a, Map<String, String> f) throws Exception {
		String account = a.userid;
		String issued = captchas.get(account);
		if (issued == null || !issued.equalsIgnoreCase(f.get("Code") == null ? "" : f.get("Code").trim())) {
			return Wire.plain(0, "验证码错误", null);
		}
		Map<String, Object> gift = null;
		for (Map<String, Object> g : gifts) {
			if (String.valueOf(g.get("GiftId")).equals(f.get("GiftId"))) {
				gift = g;
			}
		}
		if (gift == null) {
			return Wire.plain(0, "礼包不存在", null);
		}
		int id = (Integer) gift.get("GiftId");
		Map<Integer, String> got = claimedBy(account);
		if (got.containsKey(id)) {
			return Wire.plain(0, "您已领取过该礼包", null);
		}
		List<String> grades = grades(gift);
		if (!grades.contains("0") && !grades.contains(String.valueOf(UserCenterApi.profile(a).vip))) {
			return Wire.plain(0, "您的VIP等级不能领取该礼包", null);
		}
		int left = (Integer) gift.get("LeaveGiftCount");
		if (left <= 0) {
			return Wire.plain(0, "礼包已领完", null);
		}
		gift.put("LeaveGiftCount", left - 1);
		captchas.remove(account);
		String no = "KP" + id + "-" + giftNo.incrementAndGet();
		got.put(id, no);
		return Wire.plain(1, "领取成功", no);
	}

	/** What binding still brings the account: the stock of each binding's gift it has not claimed. */
	private Map<String, Object> bindGiftInfo(PayAccountApi.Account a) {
		Map<Integer, String> got = claimedBy(a.userid);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		for (String kind : bindGifts.keySet()) {
			Map<String, Object> g = bindGifts.get(kind);
			info.put(kind.equals("phone") ? "BindPhoneResidual" : "BindEmailResidual",
					got.containsKey((Integer) g.get("GiftId")) ? 0 : g.get("LeaveGiftCount"));
		}
		info.put("Description", "绑定手机或邮箱，即可领取专属礼包");
		return info;
	}

	/** The gift of a binding the account has made and not claimed yet (the email's first), with its number. */
	private Answer claimBindGift(PayAccountApi.Account a, Map<String, String> f) throws Exception {
		Map<Integer, String> got = claimedBy(a.userid);
		for (String kind : new String[] { "email", "phone" }) {
			Map<String, Object> g = bindGifts.get(kind);
			int id = (Integer) g.get("GiftId");
			String bound = kind.equals("email") ? a.email : a.phone;
			if (bound == null || bound.isEmpty() || got.containsKey(id) || (Integer) g.get("LeaveGiftCount") <= 0) {
				continue;
			}
			g.put("LeaveGiftCount", (Integer) g.get("LeaveGiftCount") - 1);
			String no = "KP" + id + "-" + giftNo.incrementAndGet();
			got.put(id, no);
			Map<String, Object> gift = new LinkedHashMap<String, Object>(g);
			gift.put("GiftNo", no);
			gift.put("isGet", true);
			return Wire.envelope(1, "领取成功", gift, f);
		}
		return Wire.envelope(0, "没有可领取的绑定礼包", null, f);
	}

	private Map<Integer, String> claimedBy(String account) {
		if (!claimed.containsKey(account)) {
			claimed.put(account, new LinkedHashMap<Integer, String>());
		}
		return claimed.get(account);
	}

	private static List<String> grades(Map<String, Object> gift) {
		List<String> list = new ArrayList<String>();
		for (String g : String.valueOf(gift.get("VIPGrade")).split(",")) {
			list.add(g.trim());
		}
		return list;
	}

	private String captcha() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/* ---------- VIP ---------- */

	/** What the VIP level and growth mean, as the growth details page shows it. */
	private static Map<String, String> growthText(PayAccountApi.Account a) {
		Map<?, ?> info = (Map<?, ?>) UserCenterApi.info(a).get("VipInfo");
		int level = (Integer) info.get("VIP");
		int value = (Integer) info.get("GrowthValue");
		int next = (Integer) info.get("NextVipGrowthValue");
		Map<String, String> text = new LinkedHashMap<String, String>();
		text.put("Content", "当前VIP等级：<b>V" + level + "</b>，成长值：<b>" + value + "</b><br/>"
				+ (next > value ? "距V" + (level + 1) + "还需" + (next - value) + "成长值<br/>" : "") + "每充值1元获得10成长值");
		text.put("ImgPath", image("growth"));
		return text;
	}

	private Map<String, Object> types() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < TYPES.length; i++) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("ID", i + 1);
			t.put("PTypeName", TYPES[i]);
			t.put("ImgPath", image("ptype" + (i + 1)));
			list.add(t);
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("PTypeList", list);
		result.put("GrowthImgPath", image("levelup"));
		return result;
	}

	/** The privileges of a type (0: all) as PrivilegeListBeans. */
	private static List<Map<String, Object>> privileges(int type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Privilege p : PRIVILEGES) {
			if (type == 0 || p.type == type) {
				Map<String, Object> bean = new LinkedHashMap<String, Object>();
				bean.put("ID", p.id);
				bean.put("PName", p.name);
				bean.put("PDesc", p.desc + "（V" + p.level + "及以上）");
				bean.put("ImgPath", image("privilege" + p.id));
				list.add(bean);
			}
		}
		return list;
	}

	private static Privilege privilege(String id) {
		for (Privilege p : PRIVILEGES) {
			if (String.valueOf(p.id).equals(id)) {
				return p;
			}
		}
		return null;
	}

	private JsonObject saved(String account, Privilege p) {
		Map<Integer, JsonObject> mine = settings.get(account);
		return mine == null ? null : mine.get(p.id);
	}

	/** One privilege's PrivilegeSetResult: the account's standing and the part of its kind, as last saved. */
	private Map<String, Object> privilegeSet(PayAccountApi.Account a, Privilege p) {
		String account = a.userid;
		String phone = a.phone;
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("ID", p.id);
		info.put("BindMobile", phone == null ? 0 : 1);
		info.put("IsOwner", UserCenterApi.profile(a).vip >= p.level ? 1 : 0);
		info.put("Mobile", phone == null ? "" : phone);
		Map<String, Object> set = new LinkedHashMap<String, Object>();
		set.put("PrivilegeInfo", info);
		JsonObject saved = saved(account, p);
		Map<String, Object> part = new LinkedHashMap<String, Object>();
		switch (p.kind) {
			case "GameLeveling":
				part.put("QQ", LEVELING_QQ);
				break;
			case "MorningCall":
				part.put("IsOpen", saved == null ? 0 : saved.get("IsOpen").getAsInt());
				part.put("CallTime", saved == null ? "08:00" : saved.get("CallTime").getAsString());
				part.put("WeekDay", saved == null ? "" : saved.get("WeekDay").getAsString());
				break;
			case "GameRecommend":
				part.put("IsOpen", saved == null ? 0 : saved.get("IsOpen").getAsInt());
				break;
			case "PrivateService":
				List<Map<String, Object>> services = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < SERVICES.length; i++) {
					Map<String, Object> s = new LinkedHashMap<String, Object>();
					s.put("ESQID", i + 1);
					s.put("ESQName", SERVICES[i] + (saved != null && saved.get("ESQID").getAsInt() == i + 1 ? "（已选）" : ""));
					s.put("ESQImg", image("service" + (i + 1)));
					services.add(s);
				}
				part.put("PSList", services);
				break;
			default:
				return set;
		}
		set.put(p.kind, part);
		return set;
	}

	private static final Pattern TIME = Pattern.compile("(\\d{1,2})\\s*[:：]\\s*(\\d{1,2})");

	/** Saves a privilege's settings (Data, JSON of its kind) for an account that owns it. */
	private Answer save(PayAccountApi.Account a, Map<String, String> f) throws Exception {
		String account = a.userid;
		Privilege p = privilege(f.get("PrivilegeID"));
		if (p == null) {
			return Wire.plain(0, "特权不存在", null);
		}
		if (UserCenterApi.profile(a).vip < p.level) {
			return Wire.plain(0, "你暂时没有此项特权", null);
		}
		JsonObject data;
		try {
			data = JsonParser.parseString(f.get("Data")).getAsJsonObject();
		} catch (RuntimeException e) {
			return Wire.plain(0, "设置内容有误", null);
		}
		JsonObject kept = new JsonObject();
		switch (p.kind) {
			case "MorningCall":
				if (a.phone == null) {
					return Wire.plain(0, "请先绑定手机", null);
				}
				Matcher m = data.has("CallTime") ? TIME.matcher(data.get("CallTime").getAsString()) : null;
				if (m == null || !m.matches() || Integer.parseInt(m.group(1)) > 23 || Integer.parseInt(m.group(2)) > 59) {
					return Wire.plain(0, "叫醒时间有误", null);
				}
				String days = data.has("WeekDay") ? data.get("WeekDay").getAsString() : "";
				if (!days.matches("([0-7],?)*")) {
					return Wire.plain(0, "叫醒日期有误", null);
				}
				kept.addProperty("CallTime", String.format("%02d:%02d", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
				kept.addProperty("WeekDay", days);
				kept.addProperty("IsOpen", data.has("IsOpen") && data.get("IsOpen").getAsInt() == 1 ? 1 : 0);
				break;
			case "GameRecommend":
				kept.addProperty("IsOpen", data.has("IsOpen") && data.get("IsOpen").getAsInt() == 1 ? 1 : 0);
				break;
			case "PrivateService":
				int service = data.has("ESQID") ? data.get("ESQID").getAsInt() : 0;
				if (service < 1 || service > SERVICES.length) {
					return Wire.plain(0, "客服不存在", null);
				}
				kept.addProperty("ESQID", service);
				break;
			default:
				return Wire.plain(0, "该特权无需设置", null);
		}
		if (!settings.containsKey(account)) {
			settings.put(account, new LinkedHashMap<Integer, JsonObject>());
		}
		settings.get(account).put(p.id, kept);
		return Wire.plain(1, "设置成功", null);
	}

	/* ---------- answers ---------- */

	private static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** Page pageIndex (from 1) of pageSize items; a missing size means all. */
	private static <T> List<T> page(List<T> all, String pageSize, String pageIndex) {
		int size = parse(pageSize, all.size());
		int index = Math.max(1, parse(pageIndex, 1));
		int from = Math.min(all.size(), (index - 1) * Math.max(size, 0));
		int to = Math.min(all.size(), from + Math.max(size, 0));
		return new ArrayList<T>(all.subList(from, to));
	}
}
