package com.telmerio.ysdk;

import android.content.Context;

/**
 * Looks the channel's resources up by type and name in the app's own package.
 */
public class ResourceUtil {

    /**
     * @param className resource type, such as "layout", "id", "drawable" or "style"
     * @return the resource id, or 0 when there is none of that name
     */
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
