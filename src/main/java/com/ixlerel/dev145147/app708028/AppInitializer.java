/*
 * Stores an anonymous listener in AndromoApplication's static foregroundListener field; every
 * notification is passed unchanged to AndromoApplication.dispatchForeground. Calling init again
 * replaces the earlier listener.
 */
package com.ixlerel.dev145147.app708028;

/**
 * App-wide set-up that runs from AndromoApplication.onCreate.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Joins the activity counter's foreground changes to AppUtils.
     */
    public static void init() {
        AndromoApplication.foregroundListener = new AndromoApplication.OnForegroundListener() {
            @Override
            public void notifyForegroundChanged(boolean isForeground) {
                AndromoApplication.dispatchForeground(isForeground);
            }
        };
    }
}
