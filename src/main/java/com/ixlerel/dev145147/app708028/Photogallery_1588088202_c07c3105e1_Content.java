/*
 * A swipeable full-screen viewer for photos stored as app assets. The photos are listed by three
 * parallel string-array resources holding file names, titles and captions. PhotoPagerAdapter
 * builds one PhotoViewerFragment per page and keeps weak references to them, so the caption toggle
 * can reach pages that are already live. The options and context menus drive three actions:
 * toggling captions on every page, setting the current photo as wallpaper (after the
 * external-storage write permission is granted), and sharing a private copy through a
 * FileProvider. A broadcast receiver is registered in onCreate and unregistered in onDestroy, and
 * it reports success only for wallpaper changes this activity started. Caption visibility survives
 * recreation through the saved-instance bundle under "CaptionState".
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Photogallery_1588088202_c07c3105e1_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance shares one reachability checker; isParentReachable queries it with
     * the key "material".
     */
    private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();

    /**
     * FragmentStatePagerAdapter saves and destroys off-screen fragments, so any page may be
     * rebuilt later through getItem.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // weak references to the fragments currently instantiated, by position
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;

            Resources res;
            if ((res = getResources()) != null) {
                String[] files, titles, captions;
                if ((files = res.getStringArray(R.array.Photogallery_1588088202_c07c3105e1_photo_files)) != null &&
                        (titles = res.getStringArray(R.array.Photogallery_1588088202_c07c3105e1_photo_titles)) != null &&
                        (captions = res.getStringArray(R.array.Photogallery_1588088202_c07c3105e1_photo_captions)) != null) {

                    String photoFile = "Photogallery_1588088202_c07c3105e1/gallery_2/" + files[i];
                    fragment = PhotoViewerFragment.newInstance(photoFile, titles[i], captions[i],
                            captionState, settings);
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Re-reads the resource array on every call; the page count is the number of file
            // entries.
            return getResources().getStringArray(R.array.Photogallery_1588088202_c07c3105e1_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position, or builds
            // one through getItem. refreshFragment also calls this method just to fetch a page,
            // not only the pager.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;

                WeakReference<Fragment> ref = fragments.get(Integer.valueOf(position));
                // Clearing the previous reference before replacing it ensures a stale fragment for
                // this position is never reached through the map.
                if (ref != null) ref.clear();

                fragments.put(Integer.valueOf(position), new WeakReference<Fragment>(fragment));
            }

            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing after the base class removes the fragment makes the caption loop in
            // onOptionsItemSelected skip this page.
            WeakReference<Fragment> ref = fragments.get(Integer.valueOf(position));
            if (ref != null) ref.clear();
        }
    }

    PhotoViewPager viewPager;
    PhotoPagerAdapter adapter;

    int selectedIndex = -1;

    /**
     * When true, onCreate jumps to the page named by the launching intent's "index_position"
     * extra.
     */
    private boolean restoreIndex = true;

    /**
     * Fixed when the activity is constructed; when false, the wallpaper menu entries are removed
     * and applyWallpaper and setAsWallpaperIntent do nothing.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * Gates both share menu entries and the creation of the share intent.
     */
    private boolean shareEnabled = true;

    /**
     * Sets the initial caption visibility when there is no saved state, and decides whether the
     * captions menu item is kept.
     */
    private boolean captionsDefault = true;

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and builds a
     * content URI from its _ID; for example, id 42 gives EXTERNAL_CONTENT_URI/42. If no row exists
     * yet, for instance because the media scanner has not indexed a file that was just copied, a
     * row pointing at the file is inserted directly. Returns null when neither the lookup nor the
     * insert yields a URI.
     */
    private static Uri findMediaUri(Context ctx, File file) {
        final String filePath = file.getAbsolutePath();

        // get matching entry from MediaStore
        Uri mediaUri = null;
        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        }
        // The cursor is closed whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }

        if (mediaUri == null) {
            if (file.exists()) {
                // Forcing scan of file as it is not yet indexed in MediaStore
                final ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                mediaUri = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }

        return mediaUri;
    }

    /**
     * Copies the asset's bytes into the file in 8 KiB chunks, replacing any existing content. Read
     * and write errors are printed and then rethrown, so the caller can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor descriptor, File file) throws IOException {

        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buff = new byte[1024 * 8];

            is = new BufferedInputStream(descriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            int len;

            while((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();

            throw e;
        }
        finally {

            // Closing the buffered output also flushes it, so a late write failure surfaces here
            // and is rethrown as well.
            try {

                if (is != null) {
                    is.close();
                }

                if (os != null) {
                    os.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String folderPath, String filename, String extension) {
        String fileUri = "file://";

        String fileName = filename + extension;

        File file = new File(folderPath, fileName);
        boolean fileExists = file.exists();

        int count = 0;
        while (fileExists) {
            ++count;
            fileName = filename + count + extension;

            file = new File(folderPath, fileName);
            fileExists = file.exists();
        }

        fileUri += folderPath + File.separator + fileName;

        return fileUri;
    }

    private Uri copyAssetToPictures(int index, boolean wallpaper) {
        Uri fileUri = null;
        String assetPath = photoAssetPath(index);

        if (assetPath != "") {

            Uri parsedUri = Uri.parse(assetPath);

            if (parsedUri != null) {
                String origName = parsedUri.getLastPathSegment();
                // The extension is everything from the last dot, dot included; "sunset.jpg" gives
                // ".jpg". The asset's file name is therefore expected to contain a dot.
                String extension = origName.substring(origName.lastIndexOf("."));

                String filename = "image";

                // Wallpaper copies always use the base name "wallpaper", so repeated sets produce
                // wallpaper.jpg, wallpaper1.jpg and so on rather than overwriting.
                if (wallpaper) {
                    if (origName != null && !"".equals(origName)) {
                        filename = "wallpaper";
                        extension = origName.substring(origName.lastIndexOf("."));
                    }
                    else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (origName != null && !"".equals(origName)) {
                        filename = origName;
                    }
                    else {
                        extension = ".jpg";
                    }
                }

                File rootSdDir = null;
                // FROYO and later releases ask the platform for the public Pictures directory;
                // older releases build the equivalent path by hand under the external storage
                // root.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    rootSdDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
                }
                else {
                    rootSdDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
                }

                if(!rootSdDir.exists()) {
                    rootSdDir.mkdirs();
                }

                String folderPath = rootSdDir.getAbsolutePath();
                String newFileUri = null;

                if (folderPath != null) {
                    newFileUri = uniqueFileUri(folderPath, filename, extension);
                }

                if (newFileUri != null && (parsedUri = Uri.parse(newFileUri)) != null) {
                    fileUri = parsedUri;
                    File newFile = new File(fileUri.getPath());

                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyStream(afd, newFile);

                        // The scan broadcast lets the media scanner index the copy; findMediaUri
                        // covers the case where indexing has not finished.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(scanFileIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        newFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }

    /**
     * Write access to external storage is needed because the chooser path copies the photo into
     * public storage. With the permission already granted, the wallpaper is applied to the current
     * page at once. Otherwise the permission is requested with code 2, possibly after a rationale
     * dialog, and onRequestPermissionsResult finishes the work.
     */
    private void setWallpaper() {
        // Set before the dialog listener can run, so that the listener requests the permission
        // with the same code that onRequestPermissionsResult handles.
        permissionRequestCode = 2;
        int hasWriteExternalStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Provide additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                showRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive and negative buttons share this listener; only the
                                // positive button leads to a request, and cancel drops the action.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Photogallery_1588088202_c07c3105e1_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            int currentIndex = viewPager.getCurrentItem();
            applyWallpaper(currentIndex);
        }
    }

    private int permissionRequestCode;

    /**
     * The listener receives BUTTON_POSITIVE or BUTTON_NEGATIVE as which, depending on the button
     * pressed.
     */
    private void showRationale(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 2 is the wallpaper permission request; any other code goes to the base class. The
        // page that is current when the result arrives is used, which can differ from the page
        // shown when the request was made.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int currentIndex = viewPager.getCurrentItem();
                    applyWallpaper(currentIndex);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Copies the asset into the app's internal files directory under a "<millis><extension>" name,
     * then wraps it in a content URI using the authority packageName+".provider". That provider
     * must be declared with access to the files directory. Any failure during the copy or the URI
     * lookup returns null, so the share action then does nothing.
     */
    private Intent createShareIntent(int index) {

        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String assetPath = photoAssetPath(index);
        if (assetPath != "") {
            String extension = assetPath.substring(assetPath.lastIndexOf("."));
            String tempFilename = System.currentTimeMillis() + extension;

            File sharedFile = new File(getFilesDir(), tempFilename);
            try (InputStream stream = getAssets().open(assetPath);
                    FileOutputStream outStream = new FileOutputStream(sharedFile)) {
                byte[] buffer = new byte[1024];
                int sz = 0;
                // The loop ends when read returns -1 at end of stream, or 0.
                while ((sz = stream.read(buffer, 0, 1024)) > 0) {
                    outStream.write(buffer, 0, sz);
                }

                outStream.close();
                stream.close();

                Uri shareImageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", sharedFile);

                // The read grant lets the receiving app open the content URI without the provider
                // being exported.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);

                return shareIntent;

            }
            catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in the system chooser. Returns null when sharing is disabled or the
     * copy failed, and both callers skip startActivity on null.
     */
    private Intent createShareChooser(int index) {

        if (!shareEnabled) {
            return null;
        }

        Intent shareIntent = createShareIntent(index);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Receives every wallpaper change, but shows the toast only when this activity raised
     * wallpaperPending, so changes made elsewhere are not announced. Clearing the flag means a
     * given change is reported once.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, getString(R.string.wallpaper_set_successfully), Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Raised just before a direct WallpaperManager call, lowered again on failure or after the
     * receiver has reported success.
     */
    private boolean wallpaperPending = false;

    /**
     * Returns the asset path for index, or "" for an index out of range or an empty entry; callers
     * treat "" as nothing to do.
     */
    private String photoAssetPath(int index) {

        String path = "";
        String[] photos = getResources().getStringArray(R.array.Photogallery_1588088202_c07c3105e1_photo_files);
        if (index >= 0 && index < photos.length) {
            String photo = photos[index];
            if (!"".equals(photo)) {
                path = "Photogallery_1588088202_c07c3105e1/gallery_2/" + photo;
            }
        }

        return path;
    }

    /**
     * The direct stream path is used only below GINGERBREAD when WallpaperHelper.prefersChooser() is
     * false. Every other case goes through the set-as chooser.
     */
    private void applyWallpaper(int index) {

        if (wallpaperEnabled) {
            // Legacy way to set wallpaper
            boolean legacyWallpaper = android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser();
            if (!legacyWallpaper) {
                setAsWallpaperIntent(index);
            }
            else {
                String assetPath = photoAssetPath(index);

                if (assetPath != "") {
                    try {
                        // Raised before setStream so that the change broadcast caused by this call
                        // is recognised as coming from this activity.
                        wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {

                        wallpaperPending = false;
                        // failed to set wallpaper
                        Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo to public Pictures, resolves a MediaStore content URI for the copy, and
     * offers an ACTION_ATTACH_DATA "set as" chooser with read and write grants on that URI. If no
     * activity can handle the chooser, it opens WallpaperHelper's alternative picker when one
     * exists; otherwise it streams the asset straight to WallpaperManager, as the legacy path
     * does. If no content URI can be resolved, nothing happens.
     */
    private void setAsWallpaperIntent(int index) {
        if (wallpaperEnabled) {
            String assetPath = photoAssetPath(index);

            if (assetPath != "") {
                Uri fileUri = copyAssetToPictures(index, wallpaperEnabled);

                Uri mediaUri = null;
                if ((mediaUri = findMediaUri(this, new File(fileUri.getPath()))) != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    // Repeats the MIME type as a "mimeType" extra, in addition to the intent type,
                    // for receivers that read it from there.
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    }
                    catch (ActivityNotFoundException ex) {
                        // If no one can handle this, we try the legacy wallpaper method.
                        if (WallpaperHelper.hasAlternativePicker()) {
                            WallpaperHelper.openAlternativePicker(this);
                        }
                        else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e2) {

                                        wallpaperPending = false;
                                        // failed to set wallpaper
                                        Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException ex2) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The caption visibility applied to every page. It starts as captionsDefault, is overwritten
     * from "CaptionState" in onCreate and onRestoreInstanceState, and is flipped by the captions
     * menu item.
     */
    private boolean captionState = captionsDefault;

    @Override
    public void onPageScrolled(int position,
                  float positionOffset, int positionOffsetPixels) {

        // Runs on every scroll frame for the page being left and the page to its right, without
        // animation, so a page created after the last toggle matches the current state before it
        // settles.
        refreshFragment(position, captionState, false);
        refreshFragment(position + 1, captionState, false);
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.pendingSelection = null;
        // The newly selected page is brought in line again once the swipe completes.
        refreshFragment(position, captionState, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Positions outside 0..count-1 are ignored; this covers position+1 on the last page.
     * instantiateItem returns the live fragment, or builds one through getItem.
     */
    private void refreshFragment(int position, boolean showCaption, boolean doAnimation) {
        if (position >= 0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(viewPager, position);

            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, doAnimation);
            }
        }
    }

    private ViewerSettings settings = null;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Read back in onCreate and onRestoreInstanceState, with true as the default when the
            // key is missing.
            outState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreate; it reads the same key again, so the restored value wins.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1588088202_c07c3105e1_activity_title);

        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionState = captionsDefault;
        }

        settings = ViewerSettings.from(this);

        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);

        // 16 dp of gap between pages, converted to pixels for the screen density; at density 2.0
        // this is 32 px.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        this.viewPager.setAdapter(adapter);

        this.viewPager.setOnPageChangeListener(this);

        // A missing or -1 "index_position" leaves the pager on page 0; otherwise it jumps there
        // without a smooth scroll.
        if (restoreIndex) {
            Bundle extras = getIntent().getExtras();

            int index_position = -1;

            if (extras != null) {
                index_position = extras.getInt("index_position", -1);
            }

            if (index_position != -1) {
                this.viewPager.setCurrentItem(index_position, false);
            }
        }

        // The banner is loaded here and again in onDelayedAdLoad, both times into the same
        // contentAdLayout container.
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);
	}

    // start ad layout code

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);
    }

    // end ad layout code

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(wallpaperChangeReceiver);
    }

	@Override
    protected void setContentView() {		
        setContentView(R.layout.photo_main);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.captions:

            // The current page animates its caption change, while every other live page switches
            // immediately. Pages that are not live pick up the new state when getItem or
            // refreshFragment next reaches them.
            captionState = !captionState;

            final int currentIndex = viewPager.getCurrentItem();

            refreshFragment(currentIndex, captionState, true);

            for (int i = 0; i < adapter.getCount(); ++i) {
                Fragment cached = null;
                // The int i is autoboxed to Integer, which matches the keys stored by
                // instantiateItem.
                WeakReference<Fragment> ref = adapter.fragments.get(i);
                if (ref != null) {
                    cached = ref.get();
                }
                PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                if (i != currentIndex && fragment != null) {
                    fragment.setCaptionVisible(captionState, false);
                }
            }

		    return true;
        case R.id.set_as_wallpaper:

            setWallpaper();

            return true;

        case R.id.share:

            Intent shareIntent = createShareChooser(viewPager.getCurrentItem());
            if (shareIntent != null) startActivity(shareIntent);

            return true;
        default:
        	break;
        }

		return super.onOptionsItemSelected(item);
	}

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1588088202_c07c3105e1_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart; any other style from the
        // base class passes through unchanged.
        int style = super.getDetailOverridesResId();

        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }

        if (style == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }

        return style;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a shared resource array, not from this activity.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentReachability.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The menu resource supplies the captions and wallpaper items, and each is removed
            // when its feature is off.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code with id R.id.share, matching the case in
            // onOptionsItemSelected, and is always shown as a toolbar action.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (null != shareItem) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (null != shareItem) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // Context items are told apart by group id (1 for wallpaper, 3 for share, item id 0
            // for both), which onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean handled = false;
        final int currentIndex = viewPager.getCurrentItem();

        // When a current item is reported, groups 1 to 3 count as handled even if their feature is
        // off; other groups go to the base class.
        if (currentIndex != -1) {
            handled = true;

            switch (item.getGroupId()) {
            case 1: // set as wallpaper
                if (wallpaperEnabled) {
                    setWallpaper();
                }
                break;
            case 2:
                break;

            case 3: // share

                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(currentIndex);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                handled = super.onContextItemSelected(item);
                break;
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }
}
