package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For tests and the launcher: the cashier page as the device's web view would load it (the web view
 * here loads nothing). open() fetches, from the server stand-in, the address the cashier's web view
 * was given, prints the page and lets the web view finish loading it; pay() follows the page's pay
 * link as the web view hands a link to the SDK, then runs the calls the answer's script makes on the
 * page's "beltato" bridge.
 * Launcher lines: launcher.Cashier.open | launcher.Cashier.pay
 */
public final class Cashier {

    private static String page = "";

    private Cashier() {
    }

    public static void open() throws Exception {
        load(address());
    }

    public static void pay() throws Exception {
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        if (!link.find()) {
            throw new IllegalStateException("no pay link on " + page);
        }
        String url = new URL(new URL(address()), link.group(1)).toString();
        WebView web = web();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        String answer = load(url);
        Object bridge = shadowOf(web).getJavascriptInterface("beltato");
        Matcher call = Pattern.compile("beltato\\.(\\w+)\\(\\)").matcher(answer);
        while (call.find()) {
            bridge.getClass().getMethod(call.group(1)).invoke(bridge);
        }
        StandInHelper.settle();
    }

    /** The page of that address fetched and shown to its end. */
    private static String load(String url) throws Exception {
        page = get(url);
        System.out.println("Page " + page);
        Screen.load(url);
        return page;
    }

    private static WebView web() {
        View v = Screen.find("beltato_advert_wb");
        if (!(v instanceof WebView)) {
            throw new IllegalStateException("no cashier on " + PayUsers.screens());
        }
        return (WebView) v;
    }

    private static String address() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** Through the JVM's HTTP proxy, that is the server stand-in. */
    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
