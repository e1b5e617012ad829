/*
 * Keeps one unsynchronised static foreground flag, which onForeground sets and onBackground
 * clears; the tests read the field directly.
 */
package com.ixlerel.dev145147.app708028;

import android.content.Context;

public final class AppUtils {
    /**
     * Whether one of the app's activities is started.
     */
    static boolean inForeground;

    private AppUtils() {
    }

    public static void onForeground() {
        inForeground = true;
    }

    public static void onBackground(Context context) {
        inForeground = false;
    }
}
