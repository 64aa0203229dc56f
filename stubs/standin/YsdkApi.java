/*
 * The pay server's Tencent-store side on the stand-in (com.telmerio.ysdk's requests):
 * - key 311, the order check against the player's Tencent balance (BaseRequest: r, sign, data):
 *   action query records the order and takes it from the balance (1) or asks for a YSDK recharge
 *   (401); pay / payerror / payunknow take a recorded order from the balance (1), tell it was
 *   already taken (501) or that nothing has arrived yet (0). Plain JSON {code, msg}.
 *   A request of another QQ app is refused (0), one without a YSDK login gets 503.
 * - key 131, the channel's log reports (sdkdata), kept in logs.
 * - the SDK core's pay-way question for the Tencent-store channel (channelkey ysdk): no cashier
 *   way, so the pay goes to YSDK.
 * The order checks are also answered at fallback.example, the host the code turns to once after a
 * failed check of an order.
 * The balance is Tencent's game currency of each YSDK open id, 10 to a yuan. Nothing here adds to
 * it: billing never pays. Only a test may put money there.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class YsdkApi implements Api {

	/** The game's QQ app id, as its ysdkconf.ini ships it. */
	static final String QQ_APP_ID = "1100000024";

	/** Balances by YSDK open id; ONLY TESTS may put money here. */
	public final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();
	/** Orders by order id: openid, amount (yuan), settled. */
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	/** The fields of every order check, in order, with the code answered ("answer"). */
	public final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();
	/** The decoded sdkdata of every log report. */
	public final List<String> logs = new CopyOnWriteArrayList<String>();

	@Override
	public synchronized Answer answer(Request request) throws Exception {
		if (!request.host.equals(SuperSdkApi.API_HOST) && !request.is("fallback.example", "/api/tencentpay")) {
			return null;
		}
		Map<String, String> f = Wire.signedFields(request);
		switch (request.path) {
			case "/api/tencentpay":
				return f == null ? reply(0, "签名错误") : order(f);
			case "/api/log":
				if (f == null) {
					return reply(0, "签名错误");
				}
				logs.add(Wire.undes(f.get("sdkdata")));
				return reply(1, "");
			case "/api/payways":
				return f != null && "ysdk".equals(f.get("channelkey")) ? Wire.envelope(1, "", new ArrayList<String>(), f) : null;
			default:
				return null;
		}
	}

	private int balance(String openid) {
		return balances.containsKey(openid) ? balances.get(openid) : 0;
	}

	private Answer order(Map<String, String> f) {
		String openid = f.get("openid");
		if (!QQ_APP_ID.equals(f.get("appid"))) {
			return answered(f, 0, "应用验证失败");
		}
		if (!("1".equals(f.get("usertype")) || "2".equals(f.get("usertype"))) || empty(openid) || empty(f.get("openkey"))) {
			return answered(f, 503, "登录已失效, 请重新登录");
		}
		String orderid = f.get("orderid");
		boolean query = "query".equals(f.get("action"));
		if (query && !orders.containsKey(orderid)) {
			Map<String, String> order = new LinkedHashMap<String, String>();
			order.put("openid", openid);
			order.put("amount", f.get("amount"));
			order.put("settled", "false");
			orders.put(orderid, order);
		}
		Map<String, String> order = orders.get(orderid);
		if (order == null || !openid.equals(order.get("openid"))) {
			return answered(f, 0, "订单不存在");
		}
		if (order.get("settled").equals("true")) {
			return answered(f, 501, "订单已完成");
		}
		int units = (int) Math.round(Double.parseDouble(order.get("amount")) * 10);
		if (balance(openid) >= units) {
			balances.put(openid, balance(openid) - units);
			order.put("settled", "true");
			return answered(f, 1, "扣款成功");
		}
		return answered(f, query ? 401 : 0, "余额不足, 尚未到账");
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The answer to an order check, its code kept with the request's fields (as "answer"). */
	private Answer answered(Map<String, String> f, int code, String msg) {
		f.put("answer", String.valueOf(code));
		received.add(f);
		return reply(code, msg);
	}

	private static Answer reply(int code, String msg) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("code", code);
		out.put("msg", msg);
		return Answer.json(Wire.GSON.toJson(out));
	}
}
