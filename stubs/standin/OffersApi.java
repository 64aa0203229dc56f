/*
 * The account centre's offers on the server stand-in (the pay SDK's pay server and user centre at
 * http://pay.sdk.vendor.example/api/<endpoint key>): a user's vouchers (19) and the tip of new
 * ones (166), the message about vouchers a payment brought (25), daily sign-in (158), the activity
 * list (27), pay records (18: the payments given to an account and the orders the cashier took for
 * it), coin records (165), adverts (7) and advert events (8), and the
 * companion app the sign-in screen offers (12).
 * Every answer is computed from the request and this server's state: each account's vouchers,
 * sign-in days, payments and coin movements (the account of a request is PayAccountApi's logged-in
 * one), and the activities and adverts on offer (a catalogue of activities; no adverts and no
 * vouchers until a test or the launcher adds some). Requests whose signature does not check, and
 * requests of no logged-in account, are refused. Answers are Wire's envelope, plain JSON for LoginManager's keys (158, 165).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class OffersApi implements Api {

	static final String IMAGE_HOST = "img.offers.vendor.example";
	static final String PAGE_HOST = "web.offers.vendor.example";
	private static final long DAY = 24L * 3600 * 1000;
	private static final String APK_PATH = "/apk/flb.apk";
	private static final byte[] APK = "companion app".getBytes();

	/** One voucher of an account; type 1 is a discount (price is the rate), any other is cash. */
	public static class Voucher {
		public String vcode;
		public int type = 2;
		public String price;
		public String residual;
		public String mostdiscount = "0";
		public String singlepurchase = "0.00";
		public int allowcount;
		public String gameId = "";
		public long from;
		public long until;
		public boolean used;
		/** The payment that brought it, if one did. */
		public String orderId;
		boolean tipped;

		public Voucher(String vcode, String price, String singlepurchase, long from, long until) {
			this.vcode = vcode;
			this.price = price;
			this.residual = price;
			this.singlepurchase = singlepurchase;
			this.from = from;
			this.until = until;
		}
	}

	/** What the server keeps of one account's offers. */
	public static class Offers {
		public final List<Voucher> vouchers = new ArrayList<Voucher>();
		public final TreeSet<String> signDays = new TreeSet<String>();
		/** orderid, amount, paytime (yyyy-MM-dd HH:mm:ss), paystatus */
		public final List<Map<String, String>> payments = new ArrayList<Map<String, String>>();
		/** amount, time (yyyy-MM-dd HH:mm:ss), remark */
		public final List<Map<String, String>> coins = new ArrayList<Map<String, String>>();
	}

	private final Map<String, Offers> accounts = new HashMap<String, Offers>();
	/** Title, Remark, SDKImageStr, BeginTime, EndTime, VIPGrade ("0" among them = for everyone), Url */
	public final List<Map<String, String>> activities = new ArrayList<Map<String, String>>();
	/** adid, pid, adimg, adname, adurl, position (the advert type it shows for), adverttype (6 image, 7 text), adcontent */
	public final List<Map<String, String>> adverts = new ArrayList<Map<String, String>>();
	/** Advert events received: action, adid, pid, position and the account. */
	public final List<Map<String, String>> advertEvents = new ArrayList<Map<String, String>>();

	public OffersApi() {
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 28; i++) {
			Map<String, String> act = new LinkedHashMap<String, String>();
			boolean vip = i % 7 == 0;
			act.put("Title", (vip ? "VIP专享活动" : "精彩活动") + i);
			act.put("Remark", "活动" + i + "的说明");
			act.put("SDKImageStr", "http://" + IMAGE_HOST + "/act/" + i + ".png");
			act.put("BeginTime", "/Date(" + (now - i * DAY) + ")/");
			act.put("EndTime", "/Date(" + (now + (60 - i) * DAY) + ")/");
			act.put("VIPGrade", vip ? "3,4,5" : "0");
			act.put("Url", "http://" + PAGE_HOST + "/act/" + i + ".html");
			activities.add(act);
		}
	}

	/** Puts up an advert for an advert type (position): adverttype 6 an image, 7 a text. */
	public synchronized Map<String, String> advert(String adid, String position, String type, String name, String content) {
		Map<String, String> ad = new LinkedHashMap<String, String>();
		ad.put("adid", adid);
		ad.put("pid", "p" + adid);
		ad.put("adimg", "http://" + IMAGE_HOST + "/ad/" + adid + ".png");
		ad.put("adname", name);
		ad.put("adurl", "http://" + PAGE_HOST + "/ad/" + adid + ".html");
		ad.put("position", position);
		ad.put("adverttype", type);
		ad.put("adcontent", content);
		adverts.add(ad);
		return ad;
	}

	/** The offers of an account (none until a test or the launcher gives some). */
	public synchronized Offers of(PayAccountApi.Account owner) {
		Offers offers = accounts.get(owner.openid);
		if (offers == null) {
			offers = new Offers();
			accounts.put(owner.openid, offers);
		}
		return offers;
	}

	@Override
	public synchronized Answer answer(Request request) throws Exception {
		if (request.host.equals(IMAGE_HOST)) {
			return new Answer(200, "image/png", ShareApi.png(request.path));
		}
		if (request.host.equals(PAGE_HOST) && request.path.equals(APK_PATH)) {
			return new Answer(200, "application/vnd.android.package-archive", APK);
		}
		if (!request.host.equals(PayAccountApi.HOST) || !request.path.startsWith("/api/")) {
			return null;
		}
		String key = request.path.substring(5);
		boolean userCentre = key.equals("158") || key.equals("165");
		if (!userCentre && !key.matches("7|8|12|18|19|25|27|166")) {
			return null;
		}
		Map<String, String> f = Wire.paySignedFields(request);
		if (f == null) {
			return Wire.plain(0, "签名错误", null);
		}
		if (key.equals("12")) {
			return Wire.envelope(1, "", companionApp(), f);
		}
		PayAccountApi.Account owner = PayAccountApi.account(f);
		if (owner == null) {
			return userCentre ? Wire.plain(0, "请先登录", null) : Wire.envelope(0, "请先登录", null, f);
		}
		Offers account = of(owner);
		long now = System.currentTimeMillis();
		switch (key) {
			case "19":
				return Wire.envelope(1, "", vouchers(account, f, now), f);
			case "166":
				return Wire.envelope(1, "", newVouchers(account, f.get("GameId"), now), f);
			case "25":
				return payVoucherMessage(account, f, now);
			case "158":
				return Wire.plain(1, "签到成功", signIn(account, now));
			case "27":
				return Wire.envelope(1, "", activities(f), f);
			case "18":
				return Wire.envelope(1, "", payments(owner, account, f, now), f);
			case "165":
				return Wire.plain(1, "", coins(account, f));
			case "7":
				return Wire.envelope(1, "", advertsOf(f.get("advtype")), f);
			default:
				Map<String, String> event = new LinkedHashMap<String, String>();
				event.put("account", owner.name);
				for (String name : new String[] { "action", "adid", "pid", "position" }) {
					event.put(name, f.get(name));
				}
				advertEvents.add(event);
				return Wire.envelope(1, "", new LinkedHashMap<String, String>(), f);
		}
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static String day(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** One page of items (pageindex from 1) with the paging the pay SDK reads: {rdata, pages{isLastPage}}. */
	private static Map<String, Object> page(List<?> all, String pageIndex, String pageSize) {
		int size = Math.max(1, number(pageSize, 20));
		int from = Math.min((Math.max(1, number(pageIndex, 1)) - 1) * size, all.size());
		int to = Math.min(from + size, all.size());
		Map<String, String> pages = new LinkedHashMap<String, String>();
		pages.put("isLastPage", to >= all.size() ? "1" : "0");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("rdata", new ArrayList<Object>(all.subList(from, to)));
		data.put("pages", pages);
		return data;
	}

	private static Map<String, Object> json(Voucher v, long now, Boolean canuse) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("vcode", v.vcode);
		out.put("vouchertype", v.type);
		out.put("price", v.price);
		out.put("residual", v.residual);
		out.put("mostdiscount", v.mostdiscount);
		out.put("singlepurchase", v.singlepurchase);
		out.put("allowcount", v.allowcount);
		out.put("gamenames", v.gameId.isEmpty() ? "全部游戏" : v.gameId);
		out.put("gettime", time(v.from));
		out.put("timeout", time(v.until));
		out.put("vstauts", v.used ? "已使用" : v.until <= now ? "已过期" : "未使用");
		if (canuse != null) {
			out.put("canuse", canuse);
		}
		if (!v.used && v.until > now) {
			out.put("message", v.from > now ? "未到使用时间" : "未满足使用条件");
		}
		return out;
	}

	/**
	 * Key 19: vouchertype 1 the vouchers usable now for a payment of amount, 2 those still valid
	 * but not usable for it (not started, or a minimum purchase above it), 3 the used and expired.
	 */
	private Map<String, Object> vouchers(Offers account, Map<String, String> f, long now) {
		double amount;
		try {
			amount = Double.parseDouble(f.get("amount"));
		} catch (Exception e) {
			amount = 0;
		}
		String type = f.get("vouchertype");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Voucher v : account.vouchers) {
			boolean valid = !v.used && v.until > now;
			boolean usable = valid && v.from <= now && Double.parseDouble(v.singlepurchase) <= amount;
			if ("1".equals(type) && usable) {
				list.add(json(v, now, true));
			} else if ("2".equals(type) && valid && !usable) {
				list.add(json(v, now, false));
			} else if ("3".equals(type) && !valid) {
				list.add(json(v, now, false));
			}
		}
		return page(list, f.get("pageindex"), f.get("pagesize"));
	}

	/** Key 166: the account's usable vouchers (of the game, or of any when none is named) not shown before. */
	private List<Map<String, Object>> newVouchers(Offers account, String gameId, long now) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Voucher v : account.vouchers) {
			boolean forGame = gameId == null || gameId.isEmpty() || v.gameId.isEmpty() || v.gameId.equals(gameId);
			if (!v.tipped && !v.used && v.from <= now && v.until > now && forGame) {
				v.tipped = true;
				list.add(json(v, now, true));
			}
		}
		return list;
	}

	/** Key 25: what the vouchers given with payments come to; none given, no message. */
	private Answer payVoucherMessage(Offers account, Map<String, String> f, long now) throws Exception {
		int count = 0;
		for (Voucher v : account.vouchers) {
			if (!v.used && v.until > now && v.orderId != null) {
				count++;
			}
		}
		if (count == 0) {
			return Wire.envelope(0, "没有代金券消息", null, f);
		}
		Map<String, Object> msg = new LinkedHashMap<String, Object>();
		msg.put("title", "充值获得" + count + "张代金券");
		msg.put("actiondata", "");
		msg.put("actiontype", "voucher");
		msg.put("actiontitle", "查看代金券");
		msg.put("count", count);
		msg.put("time", 5);
		return Wire.envelope(1, "", msg, f);
	}

	/**
	 * Key 158: signs the account in today (once a day) and answers its seven-day sign-in row
	 * (days done of the current run of consecutive days, the seventh standing for every day after)
	 * and this month's sign-in rules.
	 */
	private Map<String, Object> signIn(Offers account, long now) {
		account.signDays.add(day(now));
		int run = 0;
		while (account.signDays.contains(day(now - run * DAY))) {
			run++;
		}
		List<Map<String, Integer>> days = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < 7; i++) {
			Map<String, Integer> d = new LinkedHashMap<String, Integer>();
			d.put("Complete", i < run ? 1 : 0);
			d.put("CompleteDay", i);
			d.put("Integral", 5 * (i + 1));
			days.add(d);
		}
		Calendar month = Calendar.getInstance();
		month.setTimeInMillis(now);
		month.set(Calendar.DAY_OF_MONTH, 1);
		Map<String, String> strategy = new LinkedHashMap<String, String>();
		strategy.put("SginDESC", "每日签到得积分，连续签到<b>7</b>天起每天+35积分");
		strategy.put("BeginTime", day(month.getTimeInMillis()));
		month.add(Calendar.MONTH, 1);
		strategy.put("EndTime", day(month.getTimeInMillis() - DAY));
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("UserSignInfo", days);
		data.put("SignStrategy", strategy);
		return data;
	}

	/** Key 27: a page of activities, acttype -2 all, -1 VIP only, 0 for everyone. */
	private Map<String, Object> activities(Map<String, String> f) {
		String type = f.get("acttype");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> act : activities) {
			boolean common = ("," + act.get("VIPGrade") + ",").contains(",0,");
			if ("-2".equals(type) || "-1".equals(type) && !common || "0".equals(type) && common) {
				list.add(act);
			}
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("Rows", page(list, f.get("pageindex"), f.get("pagesize")).get("rdata"));
		return data;
	}

	/**
	 * Key 18: a page of the account's payments of the last days, newest first: those given to it and
	 * the orders the cashier (PayOrderApi) took for it.
	 */
	private Map<String, Object> payments(PayAccountApi.Account owner, Offers account, Map<String, String> f, long now)
			throws Exception {
		String since = time(now - number(f.get("days"), 7) * DAY);
		List<Map<String, String>> all = new ArrayList<Map<String, String>>(account.payments);
		all.addAll(StandInServer.start().api(PayOrderApi.class).records(owner.openid));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : all) {
			if (p.get("paytime").compareTo(since) >= 0) {
				list.add(p);
			}
		}
		newestFirst(list, "paytime");
		return page(list, f.get("pageindex"), f.get("pagesize"));
	}

	private static void newestFirst(List<Map<String, String>> list, final String time) {
		list.sort((a, b) -> b.get(time).compareTo(a.get(time)));
	}

	/** Key 165: a page of the account's coin movements between StartTime and EndTime, newest first. */
	private Map<String, Object> coins(Offers account, Map<String, String> f) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : account.coins) {
			String t = c.get("time");
			if (t.compareTo(f.get("StartTime")) >= 0 && t.compareTo(f.get("EndTime")) <= 0) {
				list.add(c);
			}
		}
		newestFirst(list, "time");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("list", page(list, f.get("PageIndex"), f.get("PageSize")).get("rdata"));
		return data;
	}

	/** Key 12: the companion app (its package, icon and download). */
	private static Map<String, String> companionApp() {
		Map<String, Object> extend = new LinkedHashMap<String, Object>();
		extend.put("packname", "com.offers.companion");
		extend.put("activity", "com.offers.companion.MainActivity");
		extend.put("appname", "福利宝");
		extend.put("appicon", "http://" + IMAGE_HOST + "/app/flb.png");
		extend.put("title", "下载福利宝，签到领好礼");
		extend.put("desc", java.util.Arrays.asList("每日签到", "礼包领取"));
		Map<String, String> app = new LinkedHashMap<String, String>();
		app.put("md5", Wire.md5(APK));
		app.put("url", "http://" + PAGE_HOST + APK_PATH);
		app.put("extend", Wire.GSON.toJson(extend));
		return app;
	}

	/** Key 7: the adverts shown for an advert type. */
	private List<Map<String, String>> advertsOf(String type) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> ad : adverts) {
			if (ad.get("position").equals(type)) {
				list.add(ad);
			}
		}
		return list;
	}
}
