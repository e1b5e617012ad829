// Stand-in for the ad service, which is not available here: it becomes ready on the next turn of
// the main loop, as an ad SDK finishes initialising later, and then shows one plain placeholder
// banner ("Ad" on a solid colour) in each banner slot it is asked to fill.
package com.ixlerel.dev145147.app708028;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {
    private static boolean ready;
    /** Screens that asked for a banner before the service was ready. */
    private static final List<AndromoActivity> waiting = new ArrayList<>();

    private AdLoader() {
    }

    public static void init(Context context) {
        ready = false;
        waiting.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                for (AndromoActivity activity : new ArrayList<>(waiting)) {
                    if (!activity.isFinishing()) {
                        activity.onDelayedAdLoad();
                    }
                }
                waiting.clear();
            }
        });
    }

    public static void loadBanner(AndromoActivity activity, LinearLayout layout, AdConfig.Placement placement) {
        if (!ready) {
            waiting.add(activity);
            return;
        }
        final TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(255, 193, 7));
        banner.setTextColor(Color.BLACK);
        final int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
