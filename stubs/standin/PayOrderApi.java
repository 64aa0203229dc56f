/*
 * The cashier page on the server stand-in: the SDK core's web pay page (endpoint 306,
 * http://web.sdk.vendor.example/pay/index), which WebPayDialog opens with the order in its signed
 * address. The page takes the order (refusing an address whose signature does not check) and
 * offers its pay link; the pay result page tells the SDK's "beltato" bridge the order's state and
 * goes back to the game. Billing: no order is ever paid here, so the result is onPayFailed, except
 * when code among the tests has set nextOrderPaid. Also the pay SDK's pay tip for an Apple account
 * (endpoint 9 at http://pay.sdk.vendor.example/api/9): its QR code and its texts for login and pay.
 * The orders it took are the users' pay records (records(), which OffersApi answers at key 18).
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayOrderApi implements Api {

	/**
	 * Unpaid unless code among the tests (in this package) sets it; the next order the cashier
	 * takes is then answered paid. Taking that order clears it.
	 */
	static volatile boolean nextOrderPaid;

	/** The orders the cashier took, by its own number: the signed fields, and "paid". */
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final AtomicInteger orderNo = new AtomicInteger();

	@Override
	public synchronized Answer answer(Request request) throws Exception {
		if (request.is(PayAccountApi.HOST, "/api/9")) {
			Map<String, String> f = Wire.paySignedFields(request);
			if (f == null) {
				return Wire.plain(0, "签名错误", null);
			}
			Map<String, String> tip = new LinkedHashMap<String, String>();
			tip.put("sdkqrcode", "http://" + SuperSdkApi.WEB_HOST + "/img/iosqr.png");
			tip.put("loginpoints", "苹果账号的充值请在苹果设备上进行");
			tip.put("paypoints", "苹果账号不能在安卓设备上充值，请扫码到苹果设备上充值");
			return Wire.envelope(1, "", tip, f);
		}
		if (request.is(SuperSdkApi.WEB_HOST, "/pay/index")) {
			Map<String, String> f = Wire.signedFields(request);
			if (f == null) {
				return page("<p>签名错误</p>");
			}
			String no = "C" + orderNo.incrementAndGet();
			Map<String, String> order = new LinkedHashMap<String, String>(f);
			order.put("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			order.put("paid", String.valueOf(nextOrderPaid));
			nextOrderPaid = false;
			orders.put(no, order);
			return page("<p>" + f.get("rolename") + " " + f.get("goodsid") + " x" + f.get("goodscount") + " ￥" + f.get("amount")
					+ "</p><a href=\"/pay/result?no=" + no + "\">支付</a>");
		}
		if (request.is(SuperSdkApi.WEB_HOST, "/pay/result")) {
			Map<String, String> order = orders.get(request.fields.get("no"));
			if (order == null) {
				return page("<p>没有这个订单</p>");
			}
			boolean paid = Boolean.parseBoolean(order.get("paid"));
			return page("<p>" + (paid ? "支付成功" : "未支付") + "</p><script>beltato."
					+ (paid ? "onPaySuccess" : "onPayFailed") + "();beltato.returnBussiness();</script>");
		}
		return null;
	}

	/** The pay records (OffersApi, key 18) of the orders taken for an account (its openid): orderid, amount, paytime, paystatus. */
	synchronized List<Map<String, String>> records(String openid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : orders.values()) {
			if (openid.equals(order.get("openid"))) {
				Map<String, String> r = new LinkedHashMap<String, String>();
				r.put("orderid", order.get("orderid"));
				r.put("amount", String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(order.get("amount"))));
				r.put("paytime", order.get("ordertime"));
				r.put("paystatus", Boolean.parseBoolean(order.get("paid")) ? "已支付" : "未支付");
				list.add(r);
			}
		}
		return list;
	}

	private static Answer page(String body) {
		return new Answer(200, "text/html; charset=utf-8",
				("<html><body>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
