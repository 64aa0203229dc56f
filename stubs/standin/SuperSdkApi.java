/*
 * The SDK core's servers on the stand-in (com.beltato.supersdk's RequestHelper): the super auth
 * with its domains and endpoints, notices, the version check and its APK, the SDK's parameters
 * (anti-addiction and tracking flags), online reports, buried-point config, role uploads,
 * adverts, goods, pay ways and orders, the deep login of a channel's account with its
 * activation-code gate, customer-service feedback, and the images its pages show. It knows one app (the game's, as its config ships it),
 * refuses requests of other apps and requests whose signature does not check, and never reports
 * an order paid.
 */
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SuperSdkApi implements Api {

	static final String AUTH_HOST = "sdk.geturl.vendor.example";
	static final String API_HOST = "super.sdk.vendor.example";
	static final String WEB_HOST = "web.sdk.vendor.example";
	static final String STAT_HOST = "stat.sdk.vendor.example";

	/** The registered app: app id, app key (tag) and secret key (tagid). */
	private final String appId = "10024";
	private final String appKey = "3f9c2a7e51d84b06";
	private final String secretKey = "b7e04c19a2d35f68";

	public final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final List<Map<String, String>> adverts = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> goods = new ArrayList<Map<String, String>>();
	public final List<String> payWays = new ArrayList<String>(Arrays.asList("1", "6"));
	public final Map<String, Integer> onlineReports = new LinkedHashMap<String, Integer>();
	public final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final AtomicInteger orderNo = new AtomicInteger();
	/** When set, a channel account's first deep login waits for one of the activation codes. */
	public boolean activationRequired;
	public final List<String> activationCodes = new ArrayList<String>();
	/** Activation requests handed out (acode) and the channel user each is for. */
	private final Map<String, String> pendingActivations = new LinkedHashMap<String, String>();
	/** Channel users who have an SDK account. */
	public final Set<String> accounts = new HashSet<String>();
	public final List<Map<String, String>> feedbacks = new ArrayList<Map<String, String>>();

	private String version = "1.0";
	private byte[] apk;

	public SuperSdkApi() {
		params.put("1002005", "");
		params.put("1002006", "");
		params.put("1002007", "1");
		params.put("1002008", "0");
	}

	/** Publishes a new version of the game with its APK. */
	public synchronized void publish(String version, byte[] apk) {
		this.version = version;
		this.apk = apk;
	}

	@Override
	public synchronized Answer answer(Request request) throws Exception {
		if (request.host.equals(WEB_HOST) && request.path.startsWith("/apk/")) {
			return apk == null ? null : new Answer(200, "application/vnd.android.package-archive", apk);
		}
		if (request.host.equals(WEB_HOST) && request.path.matches("/img/\\w+\\.png")) {
			return new Answer(200, "image/png", Wire.png(request.path));
		}
		boolean ours = request.is(AUTH_HOST, "/api/urls") || request.is(STAT_HOST, "/Burieds/Statistical/Config")
				|| request.host.equals(API_HOST);
		if (!ours) {
			return null;
		}
		Map<String, String> f = Wire.signedFields(request);
		if (f == null) {
			return Answer.json("{\"code\":0,\"msg\":\"签名错误\"}");
		}
		if (!appId.equals(f.get("appid")) || !appKey.equals(f.get("tag")) || !secretKey.equals(f.get("tagid"))) {
			return Wire.envelope(0, "应用验证失败", null, f);
		}
		if (request.host.equals(AUTH_HOST)) {
			return auth(f);
		}
		if (request.host.equals(STAT_HOST)) {
			Map<String, Object> config = new LinkedHashMap<String, Object>();
			config.put("events", Arrays.asList("login", "pay"));
			return Wire.envelope(1, "", config, f);
		}
		switch (request.path) {
			case "/api/notice":
				return Wire.envelope(1, "", notices, f);
			case "/api/update":
				return Wire.envelope(1, "", update(), f);
			case "/api/params":
				return Wire.envelope(1, "", params, f);
			case "/api/online":
				String openid = f.get("openid");
				onlineReports.put(openid, onlineReports.containsKey(openid) ? onlineReports.get(openid) + 1 : 1);
				return Wire.envelope(1, "", onlineReports.get(openid), f);
			case "/api/role":
				roles.add(f);
				return Wire.envelope(1, "", new LinkedHashMap<String, String>(), f);
			case "/api/advert":
				List<Map<String, String>> shown = new ArrayList<Map<String, String>>();
				for (Map<String, String> advert : adverts) {
					if (advert.get("position").equals(f.get("type"))) {
						shown.add(advert);
					}
				}
				return Wire.envelope(1, "", shown, f);
			case "/api/goods":
				return Wire.envelope(1, "", goods, f);
			case "/api/payways":
				return Wire.envelope(1, "", payWays, f);
			case "/api/order":
				return order(f);
			case "/api/deeplogin":
				return deepLogin(f);
			case "/api/activation":
				return activation(f);
			case "/api/feedback":
				feedbacks.add(f);
				return Wire.envelope(1, "", new LinkedHashMap<String, String>(), f);
			default:
				return null;
		}
	}

	private Answer auth(Map<String, String> f) throws Exception {
		Map<String, String> domains = new LinkedHashMap<String, String>();
		domains.put("1", "http://" + API_HOST);
		domains.put("2", "http://" + WEB_HOST);
		Map<String, String> specials = new LinkedHashMap<String, String>();
		specials.put("99999", "false");
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("domains", domains);
		data.put("specials", specials);
		data.put("urlversion", "1");
		return Wire.envelope(1, "", data, f);
	}

	private Map<String, Object> update() {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("pname", "com.lorberen.alchemiastory.beltato");
		data.put("pver", version);
		data.put("pcontent", "");
		data.put("purl", apk == null ? "" : "http://" + WEB_HOST + "/apk/alchemiastory_" + version + ".apk");
		data.put("ptime", "");
		data.put("pmd5", apk == null ? "" : Wire.md5(apk));
		data.put("pforce", 1);
		data.put("psize", apk == null ? 0 : apk.length);
		return data;
	}

	private Answer order(Map<String, String> f) throws Exception {
		String id = "KP" + System.currentTimeMillis() / 1000 + "-" + orderNo.incrementAndGet();
		Map<String, String> order = new LinkedHashMap<String, String>(f);
		order.put("orderid", id);
		order.put("ordertime", String.valueOf(System.currentTimeMillis() / 1000));
		order.put("paid", "false");
		orders.put(id, order);
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("orderid", id);
		data.put("ordertime", order.get("ordertime"));
		data.put("deepattach", f.get("deepattach"));
		return Wire.envelope(1, "", data, f);
	}

	/** A channel account's login (its user id and token): the SDK account, or first the activation-code gate. */
	private Answer deepLogin(Map<String, String> f) throws Exception {
		String userId = f.get("userid");
		if (userId == null || userId.isEmpty() || f.get("usertoken") == null || f.get("usertoken").isEmpty()) {
			return Wire.envelope(0, "渠道账号验证失败", null, f);
		}
		if (activationRequired && !accounts.contains(userId)) {
			String acode = UUID.randomUUID().toString().replace("-", "");
			pendingActivations.put(acode, userId);
			// the gate's answer carries the activation request itself as data, not encoded
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			int r = new java.util.Random().nextInt(Wire.ANSWER_KEYS.length);
			out.put("code", 404);
			out.put("msg", "请输入激活码");
			out.put("data", acode);
			out.put("r", r);
			out.put("sign", Wire.md5(404 + f.get("tag") + f.get("imei") + Wire.ANSWER_KEYS[r]));
			return Answer.json(Wire.GSON.toJson(out));
		}
		return Wire.envelope(1, "", account(userId), f);
	}

	/** An activation code (cdkey) for a pending activation request (acode); each code is good once. */
	private Answer activation(Map<String, String> f) throws Exception {
		String userId = pendingActivations.get(f.get("acode"));
		if (userId == null || !activationCodes.remove(f.get("cdkey"))) {
			return Wire.envelope(0, "激活码错误", null, f);
		}
		pendingActivations.remove(f.get("acode"));
		return Wire.envelope(1, "", account(userId), f);
	}

	private Map<String, Object> account(String userId) {
		boolean newUser = accounts.add(userId);
		String openid = Wire.md5(appId + userId).substring(0, 16);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("openid", openid);
		String token = Wire.md5(openid + System.nanoTime());
		data.put("accesstoken", token);
		data.put("vurl", "http://" + API_HOST + "/api/verify");
		data.put("vdata", "openid=" + openid + "&token=" + token);
		data.put("userid", userId);
		data.put("username", userId);
		data.put("gamename", "AlchemiaStory");
		data.put("sdkgameid", "1024");
		data.put("newuser", newUser);
		data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		data.put("regtime", String.valueOf(System.currentTimeMillis() / 1000));
		return data;
	}
}
