/*
 * Stand-in for Tencent YSDK's screenshot source (the SDK can't be had here): the game's hook
 * that YSDK asks for a picture of the screen when a share wants one.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
	Bitmap caputureImage();
}
