package com.beltato.shareplugin;

import android.graphics.Bitmap;

/** Receives a downloaded share image: first as a Bitmap, then as the path of its cached copy. */
public interface IDownImage {
    void getImage(String imagePath);

    void getImageBitmap(Bitmap bitmap);
}
