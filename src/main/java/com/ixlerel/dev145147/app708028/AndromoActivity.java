/*
 * Gives the app's activities one shared onCreate order, driven by hook methods that return false,
 * empty or null unless a subclass overrides them. The detail style is applied to the theme before
 * super.onCreate. The window background is set after it. The toolbar is installed only after
 * setContentView() has inflated the layout it is looked up in. Up navigation and
 * ParentReachability both read getParentClassNamesArray, so a screen returns to the first parent
 * it lists.
 */
package com.ixlerel.dev145147.app708028;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the detail theme overrides, sets the content view through the
 * no-arg setContentView hook, installs the toolbar and offers Up to the first parent activity.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before any view is inflated, so the overrides reach
        // every view the layout creates.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(this, R.color.window_background)));
        }
        // Must come before the toolbar lookup below; with no layout set yet, findViewById would
        // find nothing.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // The Up arrow appears only when a subclass makes isParentReachable return true.
            if (isParentReachable()) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Sets this screen's layout with one of the setContentView overloads.
     */
    protected abstract void setContentView();

    @Override
    public boolean onSupportNavigateUp() {
        // With no parent names, AppCompat's default Up handling runs instead.
        final String[] parents = getParentClassNamesArray();
        if (parents.length == 0) {
            return super.onSupportNavigateUp();
        }
        // CLEAR_TOP brings an existing instance of the parent forward and drops the activities
        // above it; finish() then removes this screen too.
        startActivity(new Intent().setClassName(this, parents[0])
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        return true;
    }

    protected boolean getHandleCustomWindowColor() { return false; }

    protected boolean isToolbarEnabled() { return false; }

    protected boolean isDetailActivity() { return false; }

    protected boolean isParentReachable() { return false; }

    protected int getDetailOverridesResId() { return R.style.DetailOverrides_UnpinnedNoImage; }

    /**
     * Empty by default, which sends Up to the default handling and makes ParentReachability answer
     * false.
     */
    public String[] getParentClassNamesArray() { return new String[0]; }

    protected String getActivityTypeForAnalytics() { return null; }

    protected String getActivityTitleForAnalytics() { return null; }

    /**
     * Called by AdLoader once the ad service is ready, for screens that asked for a banner before.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Stateless check, tried name by name. For example, names [A, B] with only B declared give
     * true: A throws NameNotFoundException, then B resolves.
     */
    public static class ParentReachability {

        /**
         * True when the device supports the theme ("material" needs API 21) and the activity's
         * parent class names name an activity that this app declares.
         */
        public boolean isReachable(Activity activity, String theme) {
            if ("material".equals(theme) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }
            // Only AndromoActivity subclasses carry parent names, so any other activity counts as
            // unreachable.
            if (!(activity instanceof AndromoActivity)) {
                return false;
            }
            for (String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
                try {
                    activity.getPackageManager().getActivityInfo(new ComponentName(activity, className), 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not declared here; try the next one
                }
            }
            return false;
        }
    }
}
