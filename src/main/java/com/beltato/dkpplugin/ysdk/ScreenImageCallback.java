package com.beltato.dkpplugin.ysdk;

import android.graphics.Bitmap;

/**
 * The game's screenshot source for YSDK shares: returns a picture of the screen, or null.
 */
public interface ScreenImageCallback {
	Bitmap caputureImage();
}
