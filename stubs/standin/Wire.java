/*
 * The SDK core's wire protocol, as the server side of it (for the server stand-in):
 * - data: JSON text, DES/CBC/PKCS5Padding (key "kPsUpEr8", IV "sDkDaTa1"), Base64;
 * - a request sends r, sign, data with sign = MD5(data + r + REQUEST_KEYS[r]);
 * - an answer is {code, msg, data, r, sign} with sign = MD5(code + tag + imei + ANSWER_KEYS[r]),
 *   tag and imei being the request's own fields.
 * The pay SDK (com.zalrezo.pay) signs its requests with the 4 oauth keys instead:
 * sign = MD5(data + r + ANSWER_KEYS[r]) (paySignedFields). Its answers come in the same envelope, or
 * with data as plain JSON (plain: LoginManager's requests), or raw (rawEnvelope: a login answered 404),
 * or as the user centre's {Success, ErrorCode, ErrorMessage, Data} (uc).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Wire {

	static final String[] REQUEST_KEYS = { "KEY_PLACEHOLDER_1", "KEY_PLACEHOLDER_2", "KEY_PLACEHOLDER_3",
			"KEY_PLACEHOLDER_4", "KEY_PLACEHOLDER_5", "KEY_PLACEHOLDER_6", "KEY_PLACEHOLDER_7", "KEY_PLACEHOLDER_8" };
	static final String[] ANSWER_KEYS = { "OAUTH_KEY_PLACEHOLDER_1", "OAUTH_KEY_PLACEHOLDER_2",
			"OAUTH_KEY_PLACEHOLDER_3", "OAUTH_KEY_PLACEHOLDER_4" };

	private static final Random RANDOM = new Random();
	static final Gson GSON = new Gson();

	private static Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("kPsUpEr8".getBytes(StandardCharsets.US_ASCII))),
				new IvParameterSpec("sDkDaTa1".getBytes(StandardCharsets.US_ASCII)));
		return c;
	}

	public static String des(String plain) throws Exception {
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public static String undes(String encoded) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(encoded.trim())), StandardCharsets.UTF_8);
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The signed fields of a request (decoded data), or null when its signature does not check. */
	public static Map<String, String> signedFields(Request request) {
		return signedFields(request.fields, REQUEST_KEYS);
	}

	/** The same of a request's sent fields (r, sign, data), e.g. of a signed page address. */
	public static Map<String, String> signedFields(Map<String, String> fields) {
		return signedFields(fields, REQUEST_KEYS);
	}

	/** The signed fields of a pay SDK request (signed with the oauth keys), or null when its signature does not check. */
	public static Map<String, String> paySignedFields(Request request) {
		return signedFields(request.fields, ANSWER_KEYS);
	}

	private static Map<String, String> signedFields(Map<String, String> fields, String[] keys) {
		try {
			int r = Integer.parseInt(fields.get("r"));
			String data = fields.get("data");
			if (!md5(data + r + keys[r]).equals(fields.get("sign"))) {
				return null;
			}
			return GSON.fromJson(undes(data), new TypeToken<LinkedHashMap<String, String>>() {
			}.getType());
		} catch (Exception e) {
			return null;
		}
	}

	/** An answer in the envelope, its data (any value, as JSON) encoded and the whole signed for the request's tag and imei. */
	public static Answer envelope(int code, String msg, Object data, Map<String, String> request) throws Exception {
		return rawEnvelope(code, msg, data == null ? null : des(GSON.toJson(data)), request);
	}

	/** The envelope signed as above with data sent as given. */
	public static Answer rawEnvelope(int code, String msg, String data, Map<String, String> request) {
		int r = RANDOM.nextInt(ANSWER_KEYS.length);
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("code", code);
		out.put("msg", msg);
		out.put("data", data);
		out.put("r", r);
		out.put("sign", md5(code + request.get("tag") + request.get("imei") + ANSWER_KEYS[r]));
		return Answer.json(GSON.toJson(out));
	}

	/** {code, msg, data} with data as plain JSON, unsigned. */
	public static Answer plain(int code, String msg, Object data) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("code", code);
		out.put("msg", msg);
		out.put("data", data);
		return Answer.json(GSON.toJson(out));
	}

	/** The user centre's answer: ErrorCode 0 with Success true is success. */
	public static Answer uc(int errorCode, String message, Object data) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("Success", errorCode == 0);
		out.put("ErrorCode", errorCode);
		out.put("ErrorMessage", message);
		out.put("Data", data);
		return Answer.json(GSON.toJson(out));
	}

	/** A small PNG of one colour, the colour taken from the name. */
	public static byte[] png(String name) {
		try {
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64; i++) {
				image.setRGB(i % 8, i / 8, name.hashCode() & 0xffffff);
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
