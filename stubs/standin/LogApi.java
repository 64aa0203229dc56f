/*
 * The log library's server (com.beltato.log) on the stand-in, http://log.vendor.example:
 * - /Log/Config (imei, custom: the host's params as one URL-encoded JSON value): the switches
 *   keyed by LogConfigFile's numbers (7 upload the day's log, 8 upload crash logs), the upload URL
 *   and the IMEIs whose logs are wanted: every device that asked for the config, so the asking one
 *   is among them.
 * - /Log/Upload?imei=..&custom=..&type=log|crash: one log file as the body, kept in uploads by
 *   IMEI and kind; an upload without an IMEI or of another kind is refused (400), so the library
 *   keeps the file.
 * The custom params each IMEI sent last are kept in custom.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LogApi implements Api {

	public static final String HOST = "log.vendor.example";

	/** The IMEIs whose logs are wanted, in the order they asked. */
	public final Set<String> wanted = new CopyOnWriteArraySet<String>();
	/** The files uploaded, by "imei kind" (kind log or crash), in arrival order. */
	public final Map<String, List<String>> uploads = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
	/** The custom params (JSON) each IMEI sent last. */
	public final Map<String, String> custom = Collections.synchronizedMap(new LinkedHashMap<String, String>());

	@Override
	public synchronized Answer answer(Request request) throws Exception {
		if (!request.host.equals(HOST)) {
			return null;
		}
		if (request.path.equals("/Log/Config")) {
			String imei = request.fields.get("imei");
			if (imei != null && !imei.isEmpty()) {
				wanted.add(imei);
				custom.put(imei, request.fields.get("custom"));
			}
			Map<String, Object> config = new LinkedHashMap<String, Object>();
			config.put("7", true);
			config.put("8", true);
			config.put("url", "http://" + HOST + "/Log/Upload");
			config.put("imeis", String.join(",", wanted));
			return Answer.json(Wire.GSON.toJson(config));
		}
		if (request.path.equals("/Log/Upload")) {
			// the body is the log text, so the fields come from the query alone
			Map<String, String> query = new Request(request.method, HOST, request.path, request.query, null).fields;
			String imei = query.get("imei");
			String kind = query.get("type");
			if (imei == null || imei.isEmpty() || !("log".equals(kind) || "crash".equals(kind))) {
				return new Answer(400, "text/plain", "bad upload".getBytes(StandardCharsets.UTF_8));
			}
			custom.put(imei, query.get("custom"));
			synchronized (uploads) {
				uploads.computeIfAbsent(imei + " " + kind, k -> new ArrayList<String>()).add(request.body);
			}
			return new Answer(200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		}
		return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	/** The files of that IMEI and kind received so far. */
	public List<String> received(String imei, String kind) {
		synchronized (uploads) {
			List<String> files = uploads.get(imei + " " + kind);
			return files == null ? new ArrayList<String>() : new ArrayList<String>(files);
		}
	}
}
