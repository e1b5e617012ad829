/*
 * Runs every test once per gallery. Each gallery is a prefix of the form Photogallery_ plus an id;
 * from it the test derives the activity class, the resource names and the asset folder. start
 * launches the gallery activity by reflection. The tests then drive it with menu clicks, context
 * items built through a proxy ContextMenu, and permission results. They check the intents it
 * fires, the files it writes and the caption state of pager pages. setUp installs a minimal media
 * store provider and clears FileProvider's static root cache before each test. lastStarted reads
 * and clears the started intents, so each check sees only the newest start.
 */
package com.ixlerel.dev145147.app708028;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of each of the 12 galleries, run through the gallery activity as the app starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each row holds the class prefix and a 1-based gallery number. The number picks the asset
     * folder, so list order must match the gallery_N folders; for example, the third id maps to
     * gallery_3.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        final List<Object[]> galleries = new ArrayList<>();
        for (String id : ("1588088146_bcee710ff5 1588088202_c07c3105e1 1588088282_303ee35221 "
                + "1588088466_afe264f4b7 1588088525_4af72bdd8f 1588088581_b490e92d35 1588088658_b82ddb667a "
                + "1588088697_768d9cedbb 1588088782_061112b653 1588088921_f085cef36f 1588089136_91265525b9 "
                + "1588089177_2b17bc8be1").split(" ")) {
            // galleries.size() + 1 is taken before the add, which gives 1 for the first id, 2 for
            // the second, and so on.
            galleries.add(new Object[] {"Photogallery_" + id, galleries.size() + 1});
        }
        return galleries;
    }

    private final String prefix;
    private final String assetDir;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can recreate the activity that start launched last; each start replaces it.
     */
    private ActivityController<? extends Activity> controller;

    public GalleryTest(String prefix, int number) {
        this.prefix = prefix;
        // For example, Photogallery_1588088146_bcee710ff5 with number 1 gives
        // Photogallery_1588088146_bcee710ff5/gallery_1/.
        this.assetDir = prefix + "/gallery_" + number + "/";
    }

    /** The media store's part in setting a wallpaper: it finds no row and adds one per insert. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Insert ids start at 1 and grow by one per call, appended to the URI passed in; the count
         * lasts for one provider instance.
         */
        private int rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Registered again before each test, so the app's content resolver calls on media store
        // URIs reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // FileProvider keeps each authority's roots in a static cache, but every test has its own files dir.
        final Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Resolves <package>.<prefix>_Content to an activity class and retargets the given intent to
     * it, keeping its extras. The controller is set up, then the looper is idled so the pager's
     * first pages are built before any lookup.
     */
    private AppCompatActivity start(Intent intent) throws ClassNotFoundException {
        final Class<? extends Activity> type = Class.forName(getClass().getPackage().getName() + "."
                + prefix + "_Content").asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        idle();
        return (AppCompatActivity) controller.get();
    }

    private AppCompatActivity start() throws ClassNotFoundException {
        return start(new Intent());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up the string array <prefix>_<kind>, such as the gallery's photo_files. getIdentifier
     * gives 0 for a missing name, and getStringArray then throws Resources.NotFoundException.
     */
    private String[] array(String kind) {
        return app.getResources().getStringArray(
                app.getResources().getIdentifier(prefix + "_" + kind, "array", app.getPackageName()));
    }

    private static View page(AppCompatActivity activity, int position) {
        final PhotoViewPager pager = activity.findViewById(R.id.pager);
        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // The pager must already have built this page: a fragment that instantiateItem creates
        // here has no view yet.
        return ((Fragment) adapter.instantiateItem(pager, position)).getView();
    }

    private static boolean captionShown(AppCompatActivity activity, int position) {
        return page(activity, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    /**
     * Collects the ids of the items that onCreateOptionsMenu adds to a fresh menu, in menu order.
     */
    private static List<Integer> optionsMenu(AppCompatActivity activity) {
        final Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        final List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            ids.add(menu.getItem(i).getItemId());
        }
        return ids;
    }

    /** The items that a long press on the photo offers, as the activity builds them. */
    private static RoboMenu contextMenu(AppCompatActivity activity) {
        final RoboMenu items = new RoboMenu(activity);
        // A dynamic proxy stands in for ContextMenu. Every add overload is forwarded to the
        // RoboMenu. Methods returning ContextMenu, such as header setters, return the proxy for
        // chaining. All other methods return null.
        final ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(GalleryTest.class.getClassLoader(),
                new Class<?>[] {ContextMenu.class}, (proxy, method, args) -> method.getName().equals("add")
                        ? method.invoke(items, args) : method.getReturnType() == ContextMenu.class ? proxy : null);
        // Uses the page at the pager's current item, the one a user would long-press.
        final View photo = page(activity, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem())
                .findViewById(R.id.photo);
        // Long-clickable shows that the fragment registered the photo for a context menu.
        assertTrue(photo.isLongClickable());
        // Calls the activity's menu builder directly, with no menu info.
        activity.onCreateContextMenu(menu, photo, null);
        return items;
    }

    /**
     * Returns the first item in the group, or null when there is none. In these tests group 1 sets
     * the wallpaper and group 3 shares.
     */
    private static MenuItem contextItem(RoboMenu menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /** The activity started last (Robolectric hands the newest first), forgetting the others. */
    private static Intent lastStarted(Activity activity) {
        final Intent last = shadowOf(activity).getNextStartedActivity();
        // After clearing, the next call returns null unless something new was started; the
        // share-failure check relies on this.
        shadowOf(activity).clearNextStartedActivities();
        return last;
    }

    /**
     * Reads a whole file from this gallery's asset folder, for byte-by-byte comparison with what
     * the app shares or saves.
     */
    private byte[] asset(String file) throws IOException {
        try (InputStream in = app.getAssets().open(assetDir + file)) {
            return read(in);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1. Only the n bytes of each read are
        // written, so a short last chunk adds no stale bytes.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void pagesThroughPhotosAndOpensTheRequestedPage() throws Exception {
        final String[] files = array("photo_files");
        AppCompatActivity activity = start();
        final PhotoViewPager pager = activity.findViewById(R.id.pager);
        // One page per listed photo file, starting at the first.
        assertEquals(files.length, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        final View first = page(activity, 0);
        assertEquals(array("photo_titles")[0], ((TextView) first.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(array("photo_captions")[0], ((TextView) first.findViewById(R.id.photo_caption)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.photo)).getDrawable());
        // The toolbar shows the gallery's <prefix>_activity_title string.
        assertEquals(app.getString(app.getResources().getIdentifier(prefix + "_activity_title", "string",
                app.getPackageName())), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        // Selecting a page clears the pager's pending selection, and scrolling to it reapplies the caption state.
        pager.pendingSelection = new Object();
        // Captions are turned off first. Page 1's panel is then forced visible by hand, so only
        // reapplying the state on selection can hide it again.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        page(activity, 1).findViewById(R.id.caption_panel).setVisibility(View.VISIBLE);
        pager.setCurrentItem(1);
        // Idling runs the page-change callbacks before the checks.
        idle();
        assertNull(pager.pendingSelection);
        assertFalse(captionShown(activity, 1));
        assertEquals(array("photo_titles")[1],
                ((TextView) page(activity, 1).findViewById(R.id.photo_title)).getText().toString());

        // A second start with index_position 2 opens at the third page.
        activity = start(new Intent().putExtra("index_position", 2));
        assertEquals(2, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(array("photo_titles")[2],
                ((TextView) page(activity, 2).findViewById(R.id.photo_title)).getText().toString());
    }

    @Test
    public void captionsToggleAndSurviveRecreation() throws Exception {
        AppCompatActivity activity = start();
        // Captions start visible on a fresh start.
        assertTrue(captionShown(activity, 0));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertFalse(captionShown(activity, 0));
        // The toggle also reaches page 1, which the pager had already built next to page 0.
        assertFalse(captionShown(activity, 1));

        // recreate runs a save-and-restore cycle. Captions are still hidden afterwards, so the off
        // state came back from saved state.
        controller.recreate();
        idle();
        activity = (AppCompatActivity) controller.get();
        assertFalse(captionShown(activity, 0));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertTrue(captionShown(activity, 0));
    }

    /**
     * The chooser must wrap an ACTION_SEND whose stream is a content URI. Reading that URI through
     * the content resolver must give exactly the asset's bytes, so the app's copy has to be
     * complete.
     */
    private void assertSharesPhoto(Intent chooser, String file) throws IOException {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(asset(file), read(in));
        }
    }

    @Test
    public void sharesTheCurrentPhotoFromBothMenus() throws Exception {
        final String[] files = array("photo_files");
        // Starts on the second photo, to show that sharing uses the current page and not the
        // first.
        final AppCompatActivity activity = start(new Intent().putExtra("index_position", 1));
        assertTrue(optionsMenu(activity).contains(R.id.share));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertSharesPhoto(lastStarted(activity), files[1]);

        // Group 3 of the long-press menu shares.
        assertTrue(activity.onContextItemSelected(contextItem(contextMenu(activity), 3)));
        assertSharesPhoto(lastStarted(activity), files[1]);

        // When the photo can't be copied for sharing (here the files folder is a plain file), nothing starts.
        final File filesDir = activity.getFilesDir();
        // Empties the files folder so it can be deleted; delete fails on a non-empty directory. A
        // plain file is then created in its place.
        for (File file : filesDir.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertTrue(activity.onContextItemSelected(contextItem(contextMenu(activity), 3)));
        // Both paths still report the item as handled, yet neither starts an activity.
        assertNull(lastStarted(activity));
    }

    @Test
    public void asksForStoragePermissionBeforeSettingWallpaper() throws Exception {
        AppCompatActivity activity = start();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // Without the permission, the wallpaper item only requests WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[] {STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Kept to check that the rationale path uses the same request code.
        final int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        // When the platform asks for a rationale, the request waits for the dialog's positive button.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // A fresh activity whose shadow has no recorded permission request yet.
        activity = start();
        assertTrue(activity.onContextItemSelected(contextItem(contextMenu(activity), 1)));
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // No request is made until the user answers the dialog.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granting it goes on to the wallpaper chooser.
        shadowOf(app).grantPermissions(STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(requestCode, new String[] {STORAGE}, new int[] {0});
        assertEquals(Intent.ACTION_CHOOSER, lastStarted(activity).getAction());
    }

    @Test
    public void setsWallpaperThroughTheChooserOrItsFallbacks() throws Exception {
        // Granted up front, so the wallpaper item goes straight past the permission step.
        shadowOf(app).grantPermissions(STORAGE);
        final String[] files = array("photo_files");
        final AppCompatActivity activity = start(new Intent().putExtra("index_position", 2));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        final Intent chooser = lastStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The saved copy sits in the public Pictures folder under a fixed folder and base name and
        // keeps the asset's extension; for example, a .jpg asset becomes wallpaper.jpg.
        final File copy = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Captain Tsubasa/wallpaper" + files[2].substring(files[2].lastIndexOf('.')));
        // The saved file must hold exactly the asset's bytes.
        try (InputStream in = new java.io.FileInputStream(copy)) {
            assertArrayEquals(asset(files[2]), read(in));
        }

        // No chooser: the wallpaper picker when one is installed ...
        shadowOf(app).checkActivities(true);
        final Intent picker = new Intent(Intent.ACTION_SET_WALLPAPER);
        // A fake picker activity registered for ACTION_SET_WALLPAPER, so hasAlternativePicker
        // finds one match.
        final ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "picker";
        info.activityInfo.name = "picker.Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(picker, info);
        // Group 1 of the long-press menu sets the wallpaper.
        activity.onContextItemSelected(contextItem(contextMenu(activity), 1));
        assertEquals(Intent.ACTION_SET_WALLPAPER, lastStarted(activity).getAction());
        // Each copy gets a name of its own.
        assertTrue(new File(copy.getParentFile(), copy.getName().replace("wallpaper", "wallpaper1")).exists());

        // ... else the photo goes straight into WallpaperManager, and its change is reported.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(picker, "picker");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // FLAG_SYSTEM reads the home-screen wallpaper slot.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The success toast follows the ACTION_WALLPAPER_CHANGED broadcast; idling delivers the
        // broadcast.
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidesWallpaperEntriesWhereWallpaperIsUnsupported() throws Exception {
        // Baseline: with wallpaper allowed, the options menu offers the item.
        assertTrue(optionsMenu(start()).contains(R.id.set_as_wallpaper));
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        // A new activity is started so its wallpaper check sees the changed setting.
        final AppCompatActivity activity = start();
        final List<Integer> options = optionsMenu(activity);
        assertFalse(options.contains(R.id.set_as_wallpaper));
        assertTrue(options.contains(R.id.captions));
        final RoboMenu longPress = contextMenu(activity);
        // The long-press menu drops wallpaper (group 1) but keeps share (group 3).
        assertNull(contextItem(longPress, 1));
        assertNotNull(contextItem(longPress, 3));
    }

    @Test
    public void upGoesToTheLauncher() throws Exception {
        final AppCompatActivity activity = start();
        // Home-as-up is on, so the gallery has a reachable parent.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The home item leads to the launcher with CLEAR_TOP and finishes the gallery, as
        // AndromoActivity's Up does.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        final Intent up = lastStarted(activity);
        assertEquals(DashboardActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerSlotHoldsTheDelayedBanner() throws Exception {
        // Looked up after start's idle, by which point the slot already holds one child.
        final LinearLayout slot = start().findViewById(R.id.contentAdLayout);
        assertEquals(1, slot.getChildCount());
        assertEquals("Ad", ((TextView) slot.getChildAt(0)).getText().toString());
    }
}
