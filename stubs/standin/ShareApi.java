/*
 * The image host the share plug-in (com.beltato.shareplugin) downloads a shared picture from, on
 * the server stand-in: http://img.share.vendor.example/share/<name>.png serves a small PNG it draws
 * for that name; any other path on the host answers 404, the URL that fails.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

public class ShareApi implements Api {

	public static final String HOST = "img.share.vendor.example";

	/** The URL of a picture this host serves, and one it answers 404 for. */
	public static String imageUrl(String name) {
		return "http://" + HOST + "/share/" + name + ".png";
	}

	public static final String MISSING_URL = "http://" + HOST + "/gone/missing.png";

	@Override
	public Answer answer(Request request) throws Exception {
		if (!request.host.equals(HOST)) {
			return null;
		}
		if (!request.path.matches("/share/\\w+\\.png")) {
			return new Answer(404, "text/plain", "not found".getBytes("UTF-8"));
		}
		return new Answer(200, "image/png", png(request.path));
	}

	/** A 64x48 PNG in one colour taken from the path, so each name gives its own bytes. */
	public static byte[] png(String path) throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode()).getRGB();
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
