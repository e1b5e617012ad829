/*
 * Shows a swipeable, full-screen photo gallery whose images are bundled assets listed in
 * string-array resources, with one PhotoViewerFragment per page. A page-change listener and an
 * options-menu toggle keep the caption visibility of every live page in step with one
 * activity-level flag, and that flag survives recreation through the saved-state bundle. The
 * current photo can be shared by copying its asset into app storage and exposing it through a
 * FileProvider. It can also be set as wallpaper: after a storage permission check, the asset is
 * copied to the public Pictures folder, registered with MediaStore and handed to a system "attach
 * data" chooser, with direct WallpaperManager fallbacks. A broadcast receiver, registered in
 * onCreate and removed in onDestroy, confirms wallpaper changes started by those direct paths.
 */
package com.ixlerel.dev145147.app708028;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Photogallery_1588088658_b82ddb667a_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches on this value to
     * resume setting the wallpaper.
     */
    private static final int REQUEST_WRITE_EXT_STORAGE = 2;

    /**
     * Static, so one instance is shared by every instance of this activity; isParentReachable asks
     * it with the "material" key.
     */
    private static AndromoActivity.ParentReachability parentReachability =
            new AndromoActivity.ParentReachability();

    int position = -1;
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;

    private boolean useIntentIndex = true;
    /**
     * Fixed at construction from the device check; it hides the wallpaper menu entries and makes
     * both wallpaper methods return early.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    /**
     * Set just before a permission request so the rationale dialog's listener can reuse the same
     * code when it asks again.
     */
    private int permissionRequestCode;

    /**
     * Resolves a file on disk to a MediaStore image content URI by matching its absolute path
     * against the DATA column. On a match the row's _ID is appended to the external images URI. If
     * there is no row but the file exists, a new row holding only the path is inserted and that
     * URI is returned. Otherwise it returns null. The cursor is closed on each of the three
     * branches.
     */
    private static Uri getMediaStoreUri(Context ctx, File file) {
        final String path = file.getAbsolutePath();
        final Cursor c = ctx.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] {path}, null);
        if (c != null && c.moveToFirst()) {
            final int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            if (c != null) c.close();
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            return ctx.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if (c != null) c.close();
            return null;
        }
    }

    private static String uniqueFileName(String basePath, String fileName, String ext) {
        String ret = fileName.concat(ext);
        File f = new File(basePath, ret);
        int i = 0;
        while (f.exists()) {
            i++;
            ret = fileName.concat(String.valueOf(i)).concat(ext);
            f = new File(basePath, ret);
        }
        return "file://" + basePath + File.separator + ret;
    }

    private Uri saveImage(int position, boolean forWallpaper) {
        final String assetPath = getPhotoPath(position);
        if (assetPath == "") return null;
        Uri fileUri = Uri.parse(assetPath);
        if (fileUri == null) return null;
        final String fileName = fileUri.getLastPathSegment();
        String fileExt = fileName.substring(fileName.lastIndexOf("."));
        String prefix = fileName;
        if (forWallpaper) {
            prefix = "wallpaper";
            if (fileName != null && !"".equals(fileName)){
                fileExt = fileName.substring(fileName.lastIndexOf("."));
            } else {
                fileExt = ".jpg";
            }
        } else if (fileName == null || "".equals(fileName)) {
            prefix = "image";
            fileExt = ".jpg";
        }

        File saveDir;
        // From API 8, the public Pictures directory comes from the dedicated API; older releases
        // build the same layout under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            saveDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
        } else {
            @SuppressWarnings("deprecation")
            final String sd = Environment.getExternalStorageDirectory().toString();
            saveDir = new File(sd + File.separator
                    + "Pictures" + File.separator
                    + "Captain Tsubasa");
        }
        // mkdirs creates any missing parents; its result is not checked, so a failed create shows
        // up later as an IOException during the copy.
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        Uri uriOfSavedFile = null;
        File fileToSave = null;
        String pathToSave = saveDir.getAbsolutePath();
        if (pathToSave != null) {
            pathToSave = uniqueFileName(pathToSave, prefix, fileExt);
        }

        if (pathToSave != null) {
            uriOfSavedFile = Uri.parse(pathToSave);
            if (uriOfSavedFile != null) {
                fileToSave = new File(uriOfSavedFile.getPath());
            }
        }

        if (fileToSave != null) {
            try {
                // The asset is opened as a file descriptor, which requires the asset to be stored
                // uncompressed in the APK; otherwise openFd throws IOException and the catch below
                // runs.
                AssetFileDescriptor fileDescriptor =
                        getResources().getAssets().openFd(assetPath);
                copyAssetToFile(fileDescriptor, fileToSave);
                // Media scanner broadcast so the new file appears in gallery apps and can be found
                // by getMediaStoreUri.
                Intent broadcastIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriOfSavedFile);
                sendBroadcast(broadcastIntent);
            } catch (IOException e) {
                e.printStackTrace();
                fileToSave.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }

        return uriOfSavedFile;
    }

    /**
     * Streams the asset into the target file through buffered streams in 8 KB chunks. Read or
     * write errors are logged and rethrown to the caller. Both streams are closed in finally,
     * input first; a close failure is also rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws  IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8192];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch(IOException ioE) {
            ioE.printStackTrace();
            throw ioE;
        } finally {
            try {
                if(is != null){
                    is.close();
                }
                if(os != null){
                    os.close();
                }
            } catch(IOException ioE) {
                ioE.printStackTrace();
                throw ioE;
            }
        }
    }

    /**
     * Shows the rationale with OK and Cancel both wired to the same listener, which tells them
     * apart by the button id.
     */
    private void showPermissionRationale(String message,
                                         DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Only the positive button re-requests the permission; Cancel just dismisses, so the wallpaper
     * is not set.
     */
    private final DialogInterface.OnClickListener storagePermRequestListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ActivityCompat.requestPermissions(Photogallery_1588088658_b82ddb667a_Content.this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        }
    };

    /**
     * Entry point for both wallpaper menu actions. If write-storage access is already granted, the
     * wallpaper is set at once for the current page. Otherwise the system request is made, with a
     * rationale dialog first when the platform asks for one; the result arrives in
     * onRequestPermissionsResult.
     */
    private void checkPermissionThenSetWallpaper() {
        permissionRequestCode = REQUEST_WRITE_EXT_STORAGE;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        storagePermRequestListener);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXT_STORAGE);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Pushes caption visibility to the fragment at position and ignores positions outside
     * 0..count-1. instantiateItem returns the adapter's existing fragment or creates one, and in
     * both cases it refreshes the weak reference kept for that position.
     */
    private void updateFragment(int position, boolean captionsVisible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (f != null) {
                f.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Seeds caption visibility for fragments made before onCreate reads the saved state; new pages
     * take this value in getItem.
     */
    private boolean captionsShown = captionsDefault;
    private ViewerSettings displaySettings = null;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set only by the direct WallpaperManager paths, so the success toast appears only for changes
     * this activity started that way, not for changes made through the chooser.
     */
    private boolean wallpaperPending = false;

    /**
     * Receives the system wallpaper-changed broadcast. It shows a success toast once and clears
     * the pending flag, so later changes stay silent.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }

    }

    /**
     * Pages are built on demand from the photo, title and caption arrays. fragmentRefs maps each
     * live position to a weak reference, so the caption toggle can reach off-screen pages the
     * pager still holds without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs =
                new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The three arrays are read by the same index, so the titles and captions arrays must hold
         * at least as many entries as the photos array, which getCount uses; a shorter array
         * throws ArrayIndexOutOfBoundsException. Each fragment receives the current caption flag
         * and display settings when it is created.
         */
        @Override
        public Fragment getItem(int position) {
            Resources r = getResources();
            if (r != null) {
                String[] photos = r.getStringArray(R.array.Photogallery_1588088658_b82ddb667a_photo_files);
                String[] titles = r.getStringArray(R.array.Photogallery_1588088658_b82ddb667a_photo_titles);
                String[] captions = r.getStringArray(R.array.Photogallery_1588088658_b82ddb667a_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance(
                            "Photogallery_1588088658_b82ddb667a/gallery_7/" + photos[position],
                            titles[position],
                            captions[position],
                            captionsShown,
                            displaySettings);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Photogallery_1588088658_b82ddb667a_photo_files).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> wrf =
                        this.fragmentRefs.get(Integer.valueOf(position));
                if (wrf != null) {
                    wrf.clear();
                }
                this.fragmentRefs.put(Integer.valueOf(position),
                        new WeakReference<Fragment>(fragment));
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> wrf =
                    this.fragmentRefs.get(Integer.valueOf(position));
            if (wrf != null) {
                wrf.clear();
            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Returns the asset path for a page, or the empty string when the index is out of range or the
     * array entry is blank. Callers check for that empty result before opening assets.
     */
    private String getPhotoPath(int position) {
        final String[] photoArray = getResources().getStringArray(R.array.Photogallery_1588088658_b82ddb667a_photo_files);
        if (position >= 0 && position < photoArray.length) {
            if (!"".equals(photoArray[position])) {
                return "Photogallery_1588088658_b82ddb667a/gallery_7/" + photoArray[position];
            }
        }
        return "";
    }

    @SuppressLint("NewApi")
    private void setWallpaper(int position) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
            setAsWallpaper(position);
        } else {
            String assetString = getPhotoPath(position);
            if (assetString != "") {
                try {
                    wallpaperPending = true;
                    try (InputStream stream = getResources().getAssets().open(assetString)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // On failure the pending flag is reset so a later, unrelated wallpaper change
                    // does not show the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;

        String assetString = getPhotoPath(position);
        if (assetString == "") return;

        Uri fileUri = saveImage(position, wallpaperEnabled);
        Uri mediaStoreUri = getMediaStoreUri(this, new File(fileUri.getPath()));

        // A null MediaStore URI happens when the saved file does not exist, for example after a
        // failed copy; then nothing is launched and no toast is shown here.
        if (mediaStoreUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaStoreUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent = Intent.createChooser(intent,
                    getString(R.string.set_as_chooser_title));
            // The new-task flag starts the chooser in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();

            try {
                startActivity(chooserIntent);
            } catch (ActivityNotFoundException anfE) {
                if (WallpaperHelper.hasAlternativePicker()) {
                    WallpaperHelper.openAlternativePicker(this);
                } else {
                    try {
                        if (assetString != "") {
                            try {
                                wallpaperPending = true;
                                try (InputStream is = getResources().getAssets().open(assetString)) {
                                    WallpaperManager.getInstance(this).setStream(is);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {
                    }
                }
            }
        }
    }

    /**
     * Copies the asset into the app's private files directory, named with the current millisecond
     * time plus the asset's extension, for example ".png" becomes "<millis>.png". That file is
     * exposed through the FileProvider whose authority is the package name plus ".provider". The
     * URI goes into an ACTION_SEND intent with a read grant. Any exception during the copy or the
     * URI lookup gives null, and callers then launch nothing.
     */
    private Intent createShareIntent(final int position) {
        if (!shareEnabled) return null;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String assetString = getPhotoPath(position);
        if(assetString != "") {
            String extension = assetString.substring(assetString.lastIndexOf("."));
            String imageFileName = String.valueOf(System.currentTimeMillis()) + extension;
            File imageFile = new File(getFilesDir(), imageFileName);
            try (InputStream inputStream = getAssets().open(assetString);
                    OutputStream output = new FileOutputStream(imageFile)) {
                final int bufferSize = 1024;
                final byte[] buffer = new byte[bufferSize];
                int length;

                // Copies in 1 KB chunks until read reports end of stream.
                while ((length = inputStream.read(buffer, 0, bufferSize)) > 0) {
                    output.write(buffer, 0, length);
                }

                output.close();
                inputStream.close();
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                return intent;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled from resources; null propagates when sharing is
     * disabled or the copy failed.
     */
    private Intent createShareChooser(final int position) {
        if (!shareEnabled) return null;

        Intent intent = createShareIntent(position);
        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getDetailOverridesResId() {
        int baseResId = super.getDetailOverridesResId();
        switch (baseResId) {
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                return R.style.DetailOverrides_PinnedWithBackgroundImage;
            case R.style.DetailOverrides_UnpinnedNoImage:
                return R.style.DetailOverrides_PinnedNoImage;
            default:
                return baseResId;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The answer comes from the shared static helper, keyed by this activity and "material".
        return parentReachability.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1588088658_b82ddb667a_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1588088658_b82ddb667a_activity_title);
        captionsShown = savedInstanceState != null ?
                savedInstanceState.getBoolean("CaptionState", true) :
                captionsDefault;
        displaySettings = ViewerSettings.from(this);

        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; for example, at a density of 2.0
        // this gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // The launching intent may pick the first page through "index_position"; -1, or missing
        // extras, keeps page 0. setCurrentItem uses no animation so the chosen photo shows at
        // once.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int position = extras != null ?
                    extras.getInt("index_position", -1) :
                    -1;
            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        // Loads the content banner into its layout slot; onDelayedAdLoad repeats the same call.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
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
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Stores the caption flag under "CaptionState", the key that onCreate and
     * onRestoreInstanceState read back with true as the default.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The flag is restored before calling super.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group ids carry the action: 1 means wallpaper and 3 means share, and both items use item
        // id 0. onContextItemSelected dispatches on the group id alone.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group 1: wallpaper, group 3: share
        if (wallpaperEnabled) {
            menu.add(1, 0, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A position of -1 passes the item to the base class. Group 2 is consumed without action,
        // and no item in this menu is added with that group.
        int position = viewPager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    checkPermissionThenSetWallpaper();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent intent = createShareChooser(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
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
        // Toggling captions flips the activity flag, then animates the current page through
        // updateFragment. Every other page still referenced in fragmentRefs is updated without
        // animation, so pages already built beside the current one match when swiped in. Pages
        // created later read the new flag in getItem.
        switch (item.getItemId()) {
            case R.id.share:
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                captionsShown = !captionsShown;
                int currentItem = viewPager.getCurrentItem();
                // The current page gets animate = true. Other pages still held by the adapter
                // get false.
                updateFragment(currentItem, captionsShown, true);
                for (int count = 0; count < pagerAdapter.getCount(); count++) {
                    WeakReference<Fragment> wrf =
                            pagerAdapter.fragmentRefs.get(Integer.valueOf(count));
                    PhotoViewerFragment fragment =
                            wrf != null ? (PhotoViewerFragment) wrf.get() : null;
                    if (count != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                checkPermissionThenSetWallpaper();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.pendingSelection = null;
        updateFragment(position, captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case REQUEST_WRITE_EXT_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
