/*
 * Stand-in for the servers the game's SDKs call (config, account and pay servers under .example
 * and the fixed addresses in the code), which can't be had here. One small in-process HTTP
 * server on a free port of 127.0.0.1; start() also points the JVM's plain-HTTP proxy
 * (http.proxyHost / http.proxyPort) at it, so the code's URLs stay as written and every request
 * arrives here with its absolute URI. Each area's endpoints are one Api (its own file), listed in
 * apis below; a request goes to the first Api that answers it, else 404. Every answer is computed
 * from the request and the Api's own state; billing never answers paid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

	/** The areas' endpoints; an area adds its Api here (YsdkApi first: the Tencent order checks carry no app key). */
	private final Api[] apis = { new YsdkApi(), new SuperSdkApi(), new ShareApi(), new PayAccountApi(), new UserCenterApi(), new PayOrderApi(), new GiftsVipApi(), new OffersApi(), new LogApi() };

	private static StandInServer running;

	private final HttpServer server;
	private final AtomicInteger received = new AtomicInteger();
	private final AtomicInteger open = new AtomicInteger();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private StandInServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Starts the stand-in once and points the JVM's HTTP proxy at it. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			running = new StandInServer();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.port()));
		return running;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Requests received so far, and those still being answered. */
	public int received() {
		return received.get();
	}

	public int open() {
		return open.get();
	}

	/** host + path of every request received, in order. */
	public List<String> requests() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/** The running Api of that class, e.g. for a test to change the server's state. */
	public <T extends Api> T api(Class<T> type) {
		for (Api api : apis) {
			if (type.isInstance(api)) {
				return type.cast(api);
			}
		}
		return null;
	}

	private void handle(HttpExchange exchange) {
		open.incrementAndGet();
		received.incrementAndGet();
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
			log.add(host + uri.getPath());
			Request request = new Request(exchange.getRequestMethod(), host, uri.getPath(), uri.getRawQuery(),
					new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
			Answer answer = null;
			for (Api api : apis) {
				answer = api.answer(request);
				if (answer != null) {
					break;
				}
			}
			if (answer == null) {
				answer = new Answer(404, "text/plain", ("no stand-in for " + host + uri.getPath()).getBytes(StandardCharsets.UTF_8));
			}
			exchange.getResponseHeaders().set("Content-Type", answer.contentType);
			exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer.body);
			out.close();
		} catch (java.io.IOException e) {
			// the client hung up before reading the whole answer (a size or connection check)
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
			open.decrementAndGet();
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
