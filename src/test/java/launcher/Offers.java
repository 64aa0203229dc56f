package launcher;

import com.zalrezo.pay.model.response.LoginResult;
import com.zalrezo.pay.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.OffersApi;
import standin.PayAccountApi;
import standin.UserCenterApi;

/**
 * Launcher lines for the account centre's offers at the server stand-in:
 * launcher.Offers.advert position adverttype name content puts up an advert (position 2 after login,
 * 1 in the account centre; adverttype 7 text, 6 image); for the logged-in user,
 * launcher.Offers.voucher price minimum startsInDays gives a cash voucher valid 30 days,
 * launcher.Offers.payment amount daysAgo a payment (unpaid: billing never pays) and
 * launcher.Offers.coins amount remark daysAgo a coin movement, launcher.Offers.message title content
 * a system message.
 */
public final class Offers {

    private static final long DAY = 24L * 3600 * 1000;

    private Offers() {
    }

    /** The stand-in's account of the user logged in on the pay SDK, or null. */
    static PayAccountApi.Account account() {
        LoginResult login = UserUtil.getLoginResult();
        Map<String, String> signed = new LinkedHashMap<String, String>();
        signed.put("openid", login == null ? null : login.getOpenid());
        signed.put("token", login == null ? null : login.getAccesstoken());
        return PayAccountApi.account(signed);
    }

    private static PayAccountApi.Account loggedIn() {
        PayAccountApi.Account account = account();
        if (account == null) {
            throw new IllegalStateException("nobody logged in");
        }
        return account;
    }

    private static OffersApi.Offers user() {
        return StandInHelper.start().api(OffersApi.class).of(loggedIn());
    }

    private static String time(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * DAY));
    }

    public static void advert(String position, String type, String name, String content) {
        OffersApi api = StandInHelper.start().api(OffersApi.class);
        api.advert(String.valueOf(1000 + api.adverts.size()), position, type, name, content);
    }

    public static void voucher(String price, String minimum, int startsInDays) {
        long from = System.currentTimeMillis() + startsInDays * DAY;
        user().vouchers.add(new OffersApi.Voucher("V" + System.nanoTime() % 100000, price, minimum, from, from + 30 * DAY));
    }

    public static void payment(String amount, int daysAgo) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("orderid", "KP" + System.nanoTime());
        p.put("amount", amount);
        p.put("paytime", time(daysAgo));
        p.put("paystatus", "未支付");
        user().payments.add(p);
    }

    public static void coins(String amount, String remark, int daysAgo) {
        Map<String, String> c = new LinkedHashMap<String, String>();
        c.put("amount", amount);
        c.put("time", time(daysAgo));
        c.put("remark", remark);
        user().coins.add(c);
    }

    public static void message(String title, String content) {
        UserCenterApi.profile(loggedIn()).userMessages.add(new UserCenterApi.Message(title, content, time(0), ""));
    }
}
