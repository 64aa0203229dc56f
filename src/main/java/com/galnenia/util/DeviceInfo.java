/*
 * Static display queries for an activity: screen size and density, and a guess at whether the
 * device uses on-screen navigation keys.
 */
package com.galnenia.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class DeviceInfo
{
    public static float[] getDisplayMetrics(Activity activity)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // From API 19, real metrics include areas taken by system bars, so the size is the full
        // panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            display.getRealMetrics(metrics);
        }
        else
        {
            display.getMetrics(metrics);
        }
        // The order is fixed: width and height in pixels, then x and y dpi.
        return new float[] { metrics.widthPixels, metrics.heightPixels, metrics.xdpi, metrics.ydpi };
    }
    
    /**
     * From API 17 it compares the real display size with the app's usable size. Older versions
     * fall back to checking for hardware keys.
     */
    public static boolean hasSoftKeys(Activity activity)
    {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // Soft keys take up part of the real display size
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            int realWidth = realDisplayMetrics.widthPixels;
            int realHeight = realDisplayMetrics.heightPixels;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int displayWidth = displayMetrics.widthPixels;
            int displayHeight = displayMetrics.heightPixels;
            // For example, a real height of 1920 against a usable height of 1794 leaves 126
            // pixels, which gives true.
            ret = (((realWidth - displayWidth) > 0) || ((realHeight - displayHeight) > 0));
        }
        else
        {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // With neither a permanent menu key nor a hardware back key, the device is assumed to
            // use soft keys.
            ret = (!hasMenuKey && !hasBackKey);
        }
        return ret;
    }
}
