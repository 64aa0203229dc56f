/*
 * The captcha image of the register and gift screens. The code comes from the server, one
 * character a string; getValidataAndSetImage draws those characters, each a little turned and
 * shifted, over noise dots and a few lines into a bitmap and shows it. settingCheckView sets the
 * text colour, the number of noise dots and the noise colour; recycleResource frees the bitmap.
 * Checking the typed code is the server's work: the screens send it with their request.
 */
package com.zalrezo.pay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

public class CheckView extends ImageView {

	private static final int LINE_COUNT = 3;

	private int textColor = Color.BLACK;
	private int pointCount = 300;
	private int noiseColor = Color.GRAY;
	private Bitmap bitmap;
	private final Random random = new Random();

	public CheckView(Context context) {
		super(context);
	}

	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void settingCheckView(int textColor, int pointCount, int noiseColor) {
		this.textColor = textColor;
		this.pointCount = pointCount;
		this.noiseColor = noiseColor;
	}

	public void getValidataAndSetImage(String[] chars) {
		float density = getResources().getDisplayMetrics().density;
		int width = getWidth() > 0 ? getWidth() : (int) (100 * density);
		int height = getHeight() > 0 ? getHeight() : (int) (40 * density);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(noiseColor);
		paint.setStrokeWidth(density);
		for (int i = 0; i < pointCount; i++) {
			canvas.drawPoint(random.nextInt(width), random.nextInt(height), paint);
		}
		for (int i = 0; i < LINE_COUNT; i++) {
			canvas.drawLine(random.nextInt(width), random.nextInt(height),
					random.nextInt(width), random.nextInt(height), paint);
		}

		paint.setColor(textColor);
		paint.setFakeBoldText(true);
		paint.setTextSize(height * 0.6f);
		float slot = (float) width / Math.max(chars.length, 1);
		for (int i = 0; i < chars.length; i++) {
			float x = slot * i + slot / 4;
			float y = height * 0.7f + random.nextInt(Math.max(height / 5, 1)) - height / 10f;
			canvas.save();
			canvas.rotate(random.nextInt(31) - 15, x, y);
			canvas.drawText(chars[i], x, y, paint);
			canvas.restore();
		}
		setImageBitmap(image);
		recycle(bitmap);
		bitmap = image;
	}

	public void recycleResource() {
		setImageBitmap(null);
		recycle(bitmap);
		bitmap = null;
	}

	private static void recycle(Bitmap old) {
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
	}
}
