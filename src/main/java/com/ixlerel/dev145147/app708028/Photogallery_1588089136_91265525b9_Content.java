/*
 * Shows a fixed set of bundled photo assets in a swipeable pager, one page per entry of the
 * photo_files string array, with titles and captions taken from parallel arrays at the same index.
 * A single captionsVisible flag is kept across recreation in the saved-state bundle. It is pushed
 * into page fragments as pages scroll, get selected, or the captions menu item toggles it. Share
 * actions copy the asset into private storage and offer it through a FileProvider URI. Wallpaper
 * actions first pass a storage-write permission check, then either stream the asset to
 * WallpaperManager or export it to the public Pictures folder and open a "Set as" chooser. A
 * receiver registered for the activity's lifetime shows a toast when a wallpaper change it started
 * arrives.
 */
package com.ixlerel.dev145147.app708028;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1588089136_91265525b9_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one resolver is shared by every instance of this activity; isParentReachable asks
     * it about the "material" key.
     */
    private static AndromoActivity.ParentReachability parentResolver = new AndromoActivity.ParentReachability();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    // request code used by the permission rationale dialog
    private int permissionRequestCode;

    int lastPosition = -1;

    /**
     * When true, onCreate reads the "index_position" intent extra to choose the first page shown.
     */
    private boolean useIntentIndex = true;

    // Settings
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * When false, the captions options item is removed and a fresh start begins with captions
     * hidden.
     */
    private boolean captionsDefault = true;

    // Wallpaper set handling
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * True only between a direct setStream call and the next wallpaper-changed broadcast, so the
     * success toast appears only for changes this activity started.
     */
    private boolean wallpaperPending = false;

    // current caption visibility
    private boolean captionsVisible = captionsDefault;
    /**
     * Filled in onCreate before the adapter exists, so every fragment built by getItem receives
     * the loaded settings.
     */
    private ViewerSettings captionOptions = null;

    public Photogallery_1588089136_91265525b9_Content() {
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1588089136_91265525b9_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isParentReachable() {
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected int getDetailOverridesResId() {

        // Only the two unpinned variants are swapped for their pinned counterparts; any other
        // style id from super is returned unchanged.
        int styleOverrideId = super.getDetailOverridesResId();

        // replace unpinned detail styles with their pinned variants
        if (styleOverrideId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            styleOverrideId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (styleOverrideId == R.style.DetailOverrides_UnpinnedNoImage) {
            styleOverrideId = R.style.DetailOverrides_PinnedNoImage;
        }

        return styleOverrideId;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        // override toolbar state
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // override content activity title
        setToolbarTitle(R.string.Photogallery_1588089136_91265525b9_activity_title);

        // Saved state wins over captionsDefault. If the key is missing from a saved bundle,
        // captions default to visible.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        // Must run before the adapter is created, because getItem passes captionOptions into each
        // new fragment.
        captionOptions = ViewerSettings.from(this);

        // register wallpaper change receiver
        IntentFilter wallFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages. For example, at a display density of
        // 2.0 this gives 32; the cast drops any fraction.
        int px = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16,
                getResources().getDisplayMetrics());

        pager.setPageMargin(px);
        pager.setAdapter(pagerAdapter);
        // The activity itself listens for page changes so it can keep caption visibility in sync.
        pager.setOnPageChangeListener(this);

        // check for deep index link extras
        if (useIntentIndex) {
            int startPosition = -1;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // -1 means no index extra was supplied, in which case the pager stays on its first
                // page. Otherwise it jumps to that page without a scroll animation.
                startPosition = extras.getInt("index_position", -1);
            }

            if (startPosition != -1) {
                pager.setCurrentItem(startPosition, false);
            }
        }

        // The same banner load runs again in onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {

        // update visible caption state of both neighbours to the current position
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);

    }

    @Override
    public final void onPageSelected(int position) {
        pager.pendingSelection = null;
        // update caption visibility on the current page
        setFragmentCaptions(position, captionsVisible, false);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // de-initialize
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Stored under "CaptionState", the key that onCreate and onRestoreInstanceState read back.
        if (outState != null) {
            // save captions visible state
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // restore captions visible state
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 2 is the request code ensureStoragePermission uses for WRITE_EXTERNAL_STORAGE. On a
            // grant, the wallpaper is set from whatever page is current at that moment. A denial,
            // or an empty result from a cancelled request, does nothing.
            case 2: {
                // storage write permission request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted
                    setWallpaper(pager.getCurrentItem());
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Context menu actions are told apart by group id (1 for wallpaper, 3 for share),
            // because every item id is 0; onContextItemSelected switches on getGroupId.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The page index of the currently shown photo; both context actions act on it.
        int adapterPosition = pager.getCurrentItem();

        if (adapterPosition != -1) {
            switch (item.getGroupId()) {
                case 1: {

                    if (wallpaperEnabled) {
                        // This goes through the permission check, which ends in setWallpaper for
                        // the current page once write access is held.
                        ensureStoragePermission();
                    }
                    return true;
                }
                case 2:
                    return true;
                case 3: {
                    if (shareEnabled) {
                        // A null chooser, meaning the asset is missing or could not be copied,
                        // leaves the menu action doing nothing.
                        Intent share = createShareChooser(adapterPosition);
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    return true;
                }
                default:
                    break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // The inflated menu is trimmed according to the settings flags; the share item is then
        // added in code.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // It uses the R.id.share id so onOptionsItemSelected's share case handles it.
            // SHOW_AS_ACTION_ALWAYS with an icon places it on the toolbar.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The same permission-gated path as the context menu's wallpaper item.
            case R.id.set_as_wallpaper: {
                ensureStoragePermission();
                return true;
            }

            case R.id.share:
                int currentItem = pager.getCurrentItem();
                final Intent shareChooser = createShareChooser(currentItem);
                if (shareChooser != null) startActivity(shareChooser);
                return true;

            case R.id.captions:

                // The new state is applied with animation only on the visible page; other live
                // pages switch without animation.
                captionsVisible = !captionsVisible;
                int currentPage = pager.getCurrentItem();
                setFragmentCaptions(currentPage, captionsVisible, true);

                // update other fragments that are still alive
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentPage && photoFragment != null) {
                        photoFragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The bounds check absorbs the position + 1 passed from onPageScrolled on the last page.
     * instantiateItem returns the fragment already held for that position or creates one through
     * getItem, and also refreshes its weak reference.
     */
    private void setFragmentCaptions(int position, boolean visible, boolean animate) {

        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * A non-static inner class, so onReceive reads and clears the enclosing activity's
     * wallpaperPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // check for pending wallpaper set notification
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to the fragment last instantiated there. Weak references keep the map
         * from holding destroyed fragments alive; entries are cleared but never removed.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {

            // Clearing the reference after super removes the fragment makes the captions loop skip
            // this position.
            super.destroyItem(container, position, object);
            final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of photo_files, read from resources on each call. The
            // titles and captions arrays are indexed by the same position in getItem, so each must
            // be at least this long.
            return getResources().getStringArray(R.array.Photogallery_1588089136_91265525b9_photo_files).length;

        }

        @Override
        public final Fragment getItem(int position) {

            PhotoViewerFragment fragment = null;
            Resources res = getResources();

            if (res != null) {
                String[] items = res.getStringArray(R.array.Photogallery_1588089136_91265525b9_photo_files);
                String[] titles = res.getStringArray(R.array.Photogallery_1588089136_91265525b9_photo_titles);
                String[] captions = res.getStringArray(R.array.Photogallery_1588089136_91265525b9_photo_captions);

                if (items != null && titles != null && captions != null) {
                    // get the entry name as the asset reference
                    String entry = "Photogallery_1588089136_91265525b9" + "/" + "gallery_11" + "/" + items[position];
                    // The current captionsVisible is passed at creation, so a page built after a
                    // toggle already matches.
                    fragment = PhotoViewerFragment.newInstance(entry, titles[position], captions[position], captionsVisible, captionOptions);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {

            // Any older reference stored for this position is cleared and replaced, so the map
            // always points at the fragment the adapter now holds.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }
    }

    /**
     * Copies the photo asset into a subfolder of the public Pictures directory under a unique
     * name, then asks the media scanner to index it. A failed copy is logged, its file deleted and
     * a failure toast shown, and the file URI is still returned. Returns null when the position
     * has no photo path.
     */
    private Uri exportPhotoToPictures(int position, boolean wallpaper) {

        Uri outputUri = null;
        // getPhotoPath returns "" when the position is out of range or its array entry is empty.
        String itemPath = getPhotoPath(position);

        if (itemPath != "") {

            Uri uri = Uri.parse(itemPath);
            if (uri != null) {

                String filename;
                String extension;
                String fileUri;

                // The extension keeps the dot. For example, a last segment of "beach.png" gives
                // ".png".
                String last = uri.getLastPathSegment();
                extension = last.substring(last.lastIndexOf("."));

                // Wallpaper exports always use the base name "wallpaper", so repeated exports
                // become wallpaper.png, wallpaper1.png and so on via buildUniqueFileUri.
                if (wallpaper) {
                    filename = "wallpaper";
                    if (last != null && !"".equals(last)) {
                        extension = last.substring(last.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    filename = last;
                    if (last == null || "".equals(last)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File output;

                // FROYO and later use the system public Pictures directory; older releases build
                // the same path under the external storage root. Both end in the same fixed
                // subfolder.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
                } else {
                    output = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
                }

                // The subfolder is created on first export so that the uniqueness check and the
                // copy have a directory to work in.
                if (!output.exists()) {
                    output.mkdirs();
                }

                String outputPath = output.getAbsolutePath();
                if (outputPath != null) {
                    fileUri = buildUniqueFileUri(outputPath, filename, extension);
                } else {
                    fileUri = null;
                }

                File outputFile = null;

                if (fileUri != null) {
                    outputUri = Uri.parse(fileUri);
                    if (outputUri != null) {
                        outputFile = new File(outputUri.getPath());
                    }
                }

                if (outputFile != null) {
                    try {
                        // After the copy, the media scanner broadcast asks for the new file to be
                        // indexed; getMediaStoreUri later looks the file up by the same path.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(itemPath);
                        copyAsset(afd, outputFile);
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException io) {
                        io.printStackTrace();
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }


                // On a failed copy the URI is still returned, even though the file was deleted.
                return outputUri;
            }
        }
        return null;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI with that id appended (for example, id 42 gives .../42). If no row
     * exists yet, which can happen because the scan broadcast is handled asynchronously, it
     * inserts a row for an existing file. It returns null when there is neither a row nor a file.
     * The cursor is closed on both paths.
     */
    private static Uri getMediaStoreUri(Context context, File file) {

        Uri result = null;
        String filePath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{BaseColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {

            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            result = Uri.withAppendedPath(

                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,

                    String.valueOf(id));

        } else {

            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static String buildUniqueFileUri(String baseDir, String filenameNoExt, String ext) {

        String fname = filenameNoExt + ext;
        File file = new File(baseDir, fname);
        int n = 0;

        while (file.exists()) {
            n++;
            fname = filenameNoExt + n + ext;
            file = new File(baseDir, fname);
        }
        return "file://" + baseDir + File.separator + fname;
    }

    /**
     * If write access is already granted, it goes straight to setWallpaper for the current page.
     * Otherwise it either shows a rationale dialog that requests the permission only when OK is
     * tapped, or requests it directly; the answer returns through onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {

        permissionRequestCode = 2;
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1588089136_91265525b9_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
                return;
            }
            // The literal 2 must match both permissionRequestCode and the case 2 branch in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        setWallpaper(pager.getCurrentItem());
    }

    /**
     * Copies the asset stream to the file in 8 KB chunks until read returns -1. IOExceptions are
     * printed and rethrown, so the caller's catch can delete the partial file and show the failure
     * toast.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File outputFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {

            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Closing the output stream also flushes the buffered bytes, so this step completes
            // the written file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Both buttons share one listener; the caller's onClick acts only on BUTTON_POSITIVE, so
     * Cancel just dismisses the dialog.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener clickListener) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener);

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * millisecond time plus the asset's extension (for example, 12345 and ".png" give 12345.png).
     * It then shares that file through a FileProvider URI with read permission granted. Any
     * exception during the copy returns null.
     */
    private Intent buildShareIntent(int adapterPosition) {

        if (shareEnabled) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            String itemPath = getPhotoPath(adapterPosition);

            if (itemPath != "") {

                String extension = itemPath.substring(itemPath.lastIndexOf("."));
                String name = System.currentTimeMillis() + extension;

                File file = new File(this.getFilesDir(), name);

                try (InputStream inputStream = getAssets().open(itemPath);
                        FileOutputStream outputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    int bytes = 0;

                    while ((bytes = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        outputStream.write(buffer, 0, bytes);
                    }
                    outputStream.close();
                    inputStream.close();

                    // The authority is the package name plus ".provider", so a provider with that
                    // authority has to be declared for this call to succeed.
                    Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", file);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    return share;

                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the send intent in a chooser titled share_using; a null from buildShareIntent passes
     * through unchanged.
     */
    private Intent createShareChooser(int adapterPosition) {

        if (shareEnabled) {
            Intent base = buildShareIntent(adapterPosition);
            if (base != null) {
                return Intent.createChooser(base, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Returns "" for a negative or too-large position or an empty array entry; every caller
     * compares the result against "" before using it.
     */
    private String getPhotoPath(int adapterPosition) {

        String path = "";
        Resources res = getResources();
        String[] items = res.getStringArray(R.array.Photogallery_1588089136_91265525b9_photo_files);

        if (adapterPosition >= 0 && adapterPosition < items.length && !"".equals(items[adapterPosition])) {
            path = "Photogallery_1588089136_91265525b9" + "/" + "gallery_11" + "/" + items[adapterPosition];
        }
        return path;
    }

    /**
     * The direct stream path runs only below GINGERBREAD and only when the helper does not prefer
     * a chooser; every other case goes through launchSetAsChooser.
     */
    private void setWallpaper(int position) {

        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String itemPath = getPhotoPath(position);
                if (itemPath != "") {
                    try {
                        // Set before the stream is written so the wallpaper-changed broadcast it
                        // triggers shows the success toast; it is reset when opening or writing
                        // fails.
                        wallpaperPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(itemPath)) {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAsChooser(position);
            }
        }
    }

    /**
     * Exports the photo to public storage, resolves a MediaStore content URI for it, and offers it
     * to ACTION_ATTACH_DATA handlers through a chooser. When no handler exists, it falls back to
     * the helper's picker or to writing the asset stream straight to WallpaperManager.
     */
    private void launchSetAsChooser(int position) {

        if (wallpaperEnabled) {

            String itemPath = getPhotoPath(position);
            if (itemPath != "") {

                // wallpaperEnabled is always true inside this branch, so the export is always
                // named as a wallpaper file.
                Uri exported = exportPhotoToPictures(position, wallpaperEnabled);
                File file = new File(exported.getPath());
                Uri contentUri = getMediaStoreUri(this, file);

                // If no MediaStore URI can be found or created, nothing is shown to the user.
                if (contentUri != null) {

                    Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAs.setDataAndType(contentUri, "image/*");
                    setAs.putExtra("mimeType", "image/*");
                    // The grant flags let the chosen app open the content URI; NEW_TASK below
                    // starts the chooser in its own task.
                    setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooser);

                    } catch (ActivityNotFoundException anf) {

                        // no "Set as" handler: use the fallback or set the wallpaper directly
                        if (WallpaperHelper.hasAlternativePicker()) {
                            WallpaperHelper.openAlternativePicker(this);
                        } else {
                            try {
                                if (itemPath != "") {
                                    try {
                                        // The same pending-flag handling as the direct path in
                                        // setWallpaper, so the receiver's toast reports success
                                        // here too.
                                        wallpaperPending = true;
                                        try (InputStream inputStream = getResources().getAssets().open(itemPath)) {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioe) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // ignored
                            }
                        }
                    }
                }
            }
        }
    }
}
