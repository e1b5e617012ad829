/*
 * Application subclass that installs MultiDex before the base context is used, keeps the resources
 * and application context in static fields for global access, and tracks whether the app is in the
 * foreground. onCreate first registers activity lifecycle callbacks, then stores the resources and
 * context, then runs AppInitializer.init and AdLoader.init. The started-activity count rises in
 * onActivityStarted and falls in onActivityStopped, and foregroundListener hears true when the
 * count goes from 0 to 1 and false when it drops back to 0. The static getters return null until
 * onCreate has assigned them.
 */
package com.ixlerel.dev145147.app708028;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;

/*
Main Application implementation: keeps a reference to the context and resources;
also handles MultiDex support.
Also tracks the state of the app (foreground/background).
*/
public class AndromoApplication extends AirBopApplication {
    /**
     * May be null; transitions are still counted but nobody is told about them.
     */
    public static OnForegroundListener foregroundListener;
    private static Resources appResources;
    private static Context appContext;
    public int startedActivityCount = 0;

    public static Resources getAppResources() {
        return appResources;
    }

    /**
     * The background path passes the stored appContext, so it relies on onCreate having already
     * run.
     */
    static void dispatchForeground(boolean foreground) {
        if (foreground) {
            AppUtils.onForeground();
        } else {
            AppUtils.onBackground(appContext);
        }
    }


    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate so classes in secondary dex files can be loaded
        // before any other application code runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
                // When switching between activities the next one normally starts before the
                // previous one stops, so the count stays above zero and no false background event
                // fires.
                if (startedActivityCount == 1 && foregroundListener != null) {
                    foregroundListener.notifyForegroundChanged(true);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }


            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                if (startedActivityCount == 0 && foregroundListener != null) {
                    foregroundListener.notifyForegroundChanged(false);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Assigned before the init calls below, so anything they reach through getAppContext or
        // getAppResources sees a value.
        appResources = getResources();
        appContext = getApplicationContext();
        AppInitializer.init();
        AdLoader.init(this);
    }

    public interface OnForegroundListener {
        void notifyForegroundChanged(boolean isForeground);
    }
}
