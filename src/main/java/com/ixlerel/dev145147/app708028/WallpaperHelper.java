/*
 * Probes the package manager through the application context; a check is true when
 * queryIntentActivities returns at least one match for the intent.
 */
package com.ixlerel.dev145147.app708028;

import android.app.Activity;
import android.content.Intent;

/**
 * Which system activities can take a photo to set as wallpaper.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * True when an activity takes images through ACTION_ATTACH_DATA ("set as").
     */
    public static boolean prefersChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when a wallpaper picker (ACTION_SET_WALLPAPER) is installed.
     */
    public static boolean hasAlternativePicker() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Starts ACTION_SET_WALLPAPER without checking. Call hasAlternativePicker first, because
     * startActivity throws ActivityNotFoundException when nothing resolves the intent.
     */
    public static void openAlternativePicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return !AndromoApplication.getAppContext().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
