/*
 * One request the server stand-in received: method, host and path of its absolute URI, the query
 * and form fields, and the raw body.
 */
package standin;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

	public final String method;
	public final String host;
	public final String path;
	public final String query;
	public final String body;
	/** Query fields, then form fields of the body. */
	public final Map<String, String> fields = new LinkedHashMap<String, String>();

	Request(String method, String host, String path, String query, String body) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.query = query;
		this.body = body;
		parse(query);
		parse(body);
	}

	private void parse(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// not form text: left in body
			}
		}
	}

	public boolean is(String host, String path) {
		return this.host.equals(host) && this.path.equals(path);
	}
}
