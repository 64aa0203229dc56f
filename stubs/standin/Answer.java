/* An answer of the server stand-in: status, content type and body. */
package standin;

import java.nio.charset.StandardCharsets;

public class Answer {

	public final int status;
	public final String contentType;
	public final byte[] body;

	public Answer(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Answer json(String text) {
		return new Answer(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
