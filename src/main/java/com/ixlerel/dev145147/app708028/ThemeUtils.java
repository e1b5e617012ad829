/*
 * Two stateless screen lookups. isLandscape reads the orientation from the context's current
 * resource configuration. getRealHeight asks the window service's default display through
 * getRealSize.
 */
package com.ixlerel.dev145147.app708028;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

public final class ThemeUtils {

    private ThemeUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The display's real height in pixels, system bars included.
     */
    public static int getRealHeight(Context context) {
        final Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        // Only the height is returned; the width filled into the same Point is discarded.
        return size.y;
    }
}
