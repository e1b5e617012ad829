/*
 * Answers with two version-gated WallpaperManager checks, each run only on a release that has the
 * method: isWallpaperSupported needs API 23 and isSetWallpaperAllowed needs API 24.
 */
package com.ixlerel.dev145147.app708028;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows. Called from field initialisers, before any onCreate, so it uses the
 * application context.
 */
public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * True when the device has no wallpaper support (API 23+) or the user may not set one
     * (API 24+).
     */
    public static boolean isWallpaperUnsupported() {
        final WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getAppContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        // Below API 24, and once the first check has passed, the answer is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}
