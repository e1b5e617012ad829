/*
 * Robolectric tests for the launcher and the shared parts used beside the galleries. They drive
 * real activities through their lifecycle, idle the main looper so queued layout and callbacks
 * run, and then check views, started intents and static state such as AppUtils.inForeground.
 * Measuring tests build AspectRatioImageView straight from XML attributes and blank bitmaps, so
 * the expected sizes follow from simple ratios.
 */
package com.ixlerel.dev145147.app708028;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * setup runs create, start and resume. Idling afterwards runs the queued layout pass, so the
     * first tiles have view holders.
     */
    private static RecyclerView launcherGrid() {
        final DashboardActivity launcher = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher.findViewById(R.id.dashboard_grid);
    }

    @Test
    public void launcherShowsATileForEachGalleryThatOpensIt() throws Exception {
        final RecyclerView grid = launcherGrid();
        // Twelve tiles in two columns, matching DashboardActivity's arrays and base span.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        final PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        final Set<String> opened = new HashSet<>();
        // Scrolls before each lookup, because findViewHolderForAdapterPosition returns null for
        // positions that are not bound.
        for (int i = 0; i < 12; i++) {
            grid.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            final TextView tile = (TextView) grid.findViewHolderForAdapterPosition(i).itemView;
            tile.performClick();
            // getNextStartedActivity removes the intent it returns, so each click's start is
            // consumed before the next one.
            final ComponentName gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent();
            assertTrue(gallery.getClassName().contains(".Photogallery_"));
            // The tile shows the title of the gallery that it opens.
            assertEquals(packages.getActivityInfo(gallery, 0).loadLabel(packages).toString(), tile.getText().toString());
            opened.add(gallery.getClassName());
        }
        // Twelve distinct class names show that no two tiles open the same gallery.
        assertEquals(12, opened.size());
    }

    @Test
    public void landscapeLauncherSizesColumnsToThePortraitWidth() {
        // 470 x 320 px: the reference width is 320 / 2 = 160, and 470 / 3 = 156 is the nearest.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land-mdpi");
        // The qualifiers set just above apply to activities built afterwards, so this launcher is
        // created at that size.
        final RecyclerView grid = launcherGrid();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Attached again, it still starts from the base count of 2.
        final ViewGroup parent = (ViewGroup) grid.getParent();
        // Detaching and reattaching, then idling, runs a new attach and layout pass on the same
        // grid.
        parent.removeView(grid);
        parent.addView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void foregroundAndBackgroundReachAppUtils() {
        // setup takes the launcher through resume, which puts the app in the foreground.
        final ActivityController<DashboardActivity> launcher = Robolectric.buildActivity(DashboardActivity.class).setup();
        assertTrue(AppUtils.inForeground);
        // Pause then stop, the order Android uses; only the state after stop is checked.
        launcher.pause().stop();
        assertFalse(AppUtils.inForeground);
        // Start alone, with no resume, already sets the flag again.
        launcher.start();
        assertTrue(AppUtils.inForeground);
    }

    /**
     * Measures a fresh view that holds a blank bitmap of the given size, under AT_MOST limits, so
     * width and height are maxima rather than exact sizes. Returns {measuredWidth,
     * measuredHeight}.
     */
    private static int[] measure(AttributeSet attrs, int drawableWidth, int drawableHeight, int width, int height) {
        final AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        return new int[] {view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Only the fit flag is set, written in flag syntax such as "width|height".
     */
    private static AttributeSet attrs(String fit) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.fit, fit).build();
    }

    /**
     * Worked numbers for a 200 by 100 drawable. In 300 by 300 the multipliers are 300 / 200 = 1.5
     * and 300 / 100 = 3, so 1.5 wins and gives 300 by 150. Fitting a width of 400 doubles the
     * height to 200. Fitting a height of 50 halves the width to 100.
     */
    @Test
    public void aspectRatioImageViewFitsTheDrawable() {
        // Both: the smaller multiplier keeps both sides within bounds.
        assertArrayEquals(new int[] {300, 150}, measure(attrs("width|height"), 200, 100, 300, 300));
        // Width: the height follows the width.
        assertEquals(200, measure(attrs("width"), 200, 100, 400, 1000)[1]);
        // Height: the width follows the height.
        assertEquals(100, measure(attrs("height"), 200, 100, 1000, 50)[0]);
    }

    @Test
    public void aspectRatioImageViewIsCappedByItsReferenceView() {
        final FrameLayout reference = new FrameLayout(RuntimeEnvironment.getApplication());
        reference.setId(R.id.pager);
        // A 400 by 400 size, with the id that the referenceView attribute names below.
        reference.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        final AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.fit, "width|height")
                        .addAttribute(R.attr.referenceView, "@id/pager")
                        .addAttribute(R.attr.widthRatio, "0.5").addAttribute(R.attr.heightRatio, "0.5").build());
        reference.addView(view);
        // 10 px on each side, 20 px per axis in total.
        view.setPadding(10, 10, 10, 10);
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        // 400 * 0.5 - 20 = 180 wide, so 180 x 90 plus the padding.
        assertEquals(200, view.getMeasuredWidth());
        // The 180 px width cap gives 90 px at 2:1, and 90 + 20 = 110.
        assertEquals(110, view.getMeasuredHeight());
    }

    @Test
    public void audioItemSurvivesAParcel() {
        final Parcel parcel = Parcel.obtain();
        final AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        // The item was read from the still-empty parcel and is now written into it.
        parcel.writeTypedObject(item, 0);
        // Rewinds so the typed read starts where the write began.
        parcel.setDataPosition(0);
        assertTrue(parcel.readTypedObject(AudioItem.CREATOR) instanceof AudioItem);
        // The read ends exactly at the end of the data, so writing and the CREATOR handle the same
        // number of bytes.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void preferencesFragmentCanBeShown() {
        final AppCompatActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        final AndromoPreferencesFragment fragment = new AndromoPreferencesFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists for the
        // checks right after it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.getListView());
        assertTrue(fragment.getView().isShown());
    }
}
