/*
 * Shows a swipeable pager of photos stored in the app's assets, one fragment per photo, with the
 * file names, titles and captions taken from parallel string-array resources. From the options
 * menu or the context menu the user can toggle captions, share the current photo, or set it as
 * wallpaper. Sharing copies the asset into internal storage and sends it through a FileProvider
 * URI. Setting wallpaper first checks the storage write permission under request code 2. It then
 * either copies the asset into a public pictures folder and offers it through an attach-data
 * chooser, or streams it straight into WallpaperManager. The caption flag is shared by every page
 * and kept across recreation under the "CaptionState" key, and the adapter keeps weak references
 * to its fragments so the caption toggle can reach pages other than the current one.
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
import android.support.v4.content.ContextCompat;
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

/**
 * Registers itself as its pager's page-change listener in onCreate, so caption state is pushed to
 * pages as they scroll into view.
 */
public class Photogallery_1588088525_4af72bdd8f_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one instance serves every instance of this activity; isParentReachable queries it
     * with "material".
     */
    private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before each permission check and passed to the request made from the rationale
     * dialog; onRequestPermissionsResult matches the literal 2.
     */
    private int permissionRequestCode;
    int selectedIndex = -1;
    /**
     * While true, onCreate jumps to the page given by the "index_position" intent extra.
     */
    private boolean openAtIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu items and both wallpaper
     * paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Initial caption visibility; when false, onCreateOptionsMenu also removes the captions
     * toggle.
     */
    private boolean defaultCaptionState = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a wallpaper stream is written and read by the receiver, so only wallpaper
     * changes made here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility for all pages; new fragments read it in getItem, and it is
     * restored from the saved bundle.
     */
    private boolean captionsVisible = this.defaultCaptionState;
    /**
     * Built in onCreate and handed to every fragment the adapter creates.
     */
    private ViewerSettings viewerSettings = null;

    private Uri saveImageToPictures(int position, boolean forWallpaper) {
        String assetPath = this.getPhotoPath(position);
        File file = null;
        if(assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if(assetUri != null) {
                String name = assetUri.getLastPathSegment();
                // Keeps the dot, so "beach.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                if(forWallpaper) {
                    if(name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }

                File directory;
                // Both branches end in the same named subfolder of Pictures; older builds build
                // the path by hand under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
                }

                // Creates the folder and any missing parents on the first save.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String filePath = directory.getAbsolutePath();
                if(filePath != null) {
                    filePath = uniqueFilePath(filePath, name, extension);
                }

                Uri fileUri;
                if(filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if(fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }

                if(file != null) {
                    try {
                        copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);
                        // Asking the media scanner to index the new file makes it visible to
                        // gallery apps and to the MediaStore lookup that follows.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI, for example EXTERNAL_CONTENT_URI/42 for id 42. With no row, an
     * existing file gets a new row holding only its path, and the Uri from insert is returned. A
     * missing file yields null. The cursor is closed on each branch.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        if(cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if(file.exists()) {
            if(cursor != null) cursor.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            if(cursor != null) cursor.close();
            return null;
        }
    }

    // Appends an increasing counter to the name until no file with that name exists in the directory.
    private static String uniqueFilePath(String directory, String name, String extension) {
        String fileName = name + extension;

        File file;
        int counter = 0;
        // For name "wallpaper" and ".jpg" with wallpaper.jpg and wallpaper1.jpg present, the loop
        // tries wallpaper1.jpg, then wallpaper2.jpg, and stops there.
        for(file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
            counter++;
            fileName = name + counter + extension;
        }

        // The scheme prefix lets callers parse the result as a Uri.
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * With WRITE_EXTERNAL_STORAGE already granted, the current page is set as wallpaper at once.
     * Otherwise the permission is requested with code 2, after an OK/Cancel rationale dialog when
     * the system asks for one. A grant then continues in onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.showPermissionRationale(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button leads to the permission request; any other
                        // button dismisses the dialog without asking.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1588088525_4af72bdd8f_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Photogallery_1588088525_4af72bdd8f_Content.this.permissionRequestCode);
                        }

                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            this.setWallpaperAt(this.pager.getCurrentItem());
        }

    }

    /**
     * Positions outside the adapter's range are ignored, so callers may pass position + 1 past the
     * last page. instantiateItem returns the existing fragment for the position or creates one,
     * and it also refreshes the adapter's weak reference.
     */
    private void updateFragmentState(int position, boolean captionVisible, boolean animate) {
        if(position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);
            if(fragment != null) {
                fragment.setCaptionVisible(captionVisible, animate);
            }
        }

    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. An IOException is printed and
     * rethrown to the caller, and both streams are closed in finally, the input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            while(true) {
                read = input.read(buffer);
                if(read == -1) {
                    break;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    /**
     * The same listener serves OK and Cancel; it tells them apart by the button id it receives.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Returns a send intent for the photo, or null when sharing is off, the position has no photo,
     * or any exception occurs while copying. The asset is copied into internal files under the
     * current time in milliseconds plus its extension, such as 123456789.png. The copy is shared
     * through the FileProvider authority made from the package name plus ".provider".
     */
    private Intent createShareIntent(int position) {
        if(this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(this.getFilesDir(), fileName);

                try (InputStream input = this.getAssets().open(assetPath);
                        FileOutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];

                    while(true) {
                        // A read of 0 or less is treated as the end of the stream.
                        int read = input.read(buffer, 0, 1024);
                        if(read <= 0) {
                            // Closing here flushes the copy to disk before its URI is built and
                            // handed out.
                            output.close();
                            input.close();
                            Uri uri = FileProvider.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", file);
                            // The read grant lets the chosen app read the provider URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            return intent;
                        }

                        output.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a titled chooser; a null share intent passes through as null.
     */
    private Intent createShareChooser(int position) {
        if(this.shareEnabled) {
            Intent intent = this.createShareIntent(position);
            if(intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a position to its asset path under the gallery folder, for example entry "a.jpg" to
     * ".../gallery_5/a.jpg". An out-of-range position or empty entry gives "", which callers treat
     * as no photo.
     */
    private String getPhotoPath(int position) {
        String[] files = this.getResources().getStringArray(R.array.Photogallery_1588088525_4af72bdd8f_photo_files);
        if(position >= 0 && position < files.length && !"".equals(files[position])) {
            return "Photogallery_1588088525_4af72bdd8f/gallery_5/" + files[position];
        } else {
            return "";
        }
    }

    /**
     * On Gingerbread and newer, or when the helper prefers a chooser, this hands off to
     * attachAsWallpaper. Older builds stream the asset straight into WallpaperManager. The pending
     * flag is raised before the stream is set so the wallpaper-changed broadcast finds it, and it
     * is lowered again if opening or setting the stream throws.
     */
    private void setWallpaperAt(int position) {
        if(this.wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
                this.attachAsWallpaper(position);
                return;
            }

            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                try {
                    this.wallpaperPending = true;
                    try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(input);
                    }
                    this.getActivityTitleForAnalytics();
                    return;
                } catch (IOException e) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Saves a copy of the photo, resolves its MediaStore content URI and offers it in an
     * attach-data chooser started as a new task. If no activity can handle the chooser, an
     * alternative picker is opened when one exists; otherwise the asset is streamed directly into
     * WallpaperManager as in setWallpaperAt.
     */
    private void attachAsWallpaper(int position) {
        if(this.wallpaperEnabled) {
            String assetPath = this.getPhotoPath(position);
            if(assetPath != "") {
                // wallpaperEnabled is always true here, so the copy is always saved under the
                // "wallpaper" name.
                Uri fileUri = this.saveImageToPictures(position, this.wallpaperEnabled);
                Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
                if(mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    // Some receivers read the type from this extra rather than from the intent's
                    // type.
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the receiving app use the media URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getActivityTitleForAnalytics();

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if(WallpaperHelper.hasAlternativePicker()) {
                            WallpaperHelper.openAlternativePicker(this);
                            return;
                        }

                        // No activity can take the image, so set it directly.
                        try {
                            if(assetPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    try (InputStream input = this.getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(input);
                                    }
                                    this.getActivityTitleForAnalytics();
                                } catch (IOException ioException) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException nullPointerException) {
                            return;
                        }
                    }

                }
            }
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag the page at the position and the one after it can both be on screen, so both
     * get the current caption state without animation.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        this.updateFragmentState(position, this.captionsVisible, false);
        this.updateFragmentState(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Runs on every selection, including the jump made by setCurrentItem in onCreate, since
        // the listener is attached before that call.
        this.pager.pendingSelection = null;
        this.updateFragmentState(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1588088525_4af72bdd8f_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart; other styles are returned
     * unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            return resId == R.style.DetailOverrides_UnpinnedNoImage? R.style.DetailOverrides_PinnedNoImage:resId;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match the ones added in onCreateContextMenu: 1 sets wallpaper and 3 shares the
     * current page. Group 2 is consumed without action, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = this.pager.getCurrentItem();
        if(currentItem != -1) {
            switch(item.getGroupId()) {
                case 1:
                    if(this.wallpaperEnabled) {
                        this.setWallpaperWithPermission();
                    }

                    return true;
                case 2:
                    return true;
                case 3:
                    if(this.shareEnabled) {
                        Intent chooser = this.createShareChooser(currentItem);
                        if(chooser != null) {
                            this.startActivity(chooser);
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Photogallery_1588088525_4af72bdd8f_activity_title);
        if(bundle != null) {
            // A bundle without the key falls back to true, not to defaultCaptionState.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.defaultCaptionState;
        }

        this.viewerSettings = ViewerSettings.from(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels. At density 2.0 this gives 32 px, with any fraction
        // truncated by the cast.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if(this.openAtIndex) {
            Bundle extras = this.getIntent().getExtras();
            int startIndex;
            if(extras != null) {
                // -1 means no start page was requested, and the pager keeps its default first
                // page.
                startIndex = extras.getInt("index_position", -1);
            } else {
                startIndex = -1;
            }

            if(startIndex != -1) {
                this.pager.setCurrentItem(startIndex, false);
            }
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad repeats this same banner load into the same layout.
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Entries are added in groups 1 and 3, the ids onContextItemSelected switches on.
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if(this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes the captions toggle when captions default to hidden and the wallpaper item when
        // wallpaper is unsupported. Share is added in code under R.id.share so that
        // onOptionsItemSelected can handle it.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null) {
            if(!this.defaultCaptionState) {
                menu.removeItem(R.id.captions);
            }

            if(!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if(this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null) {
                // SHOW_AS_ACTION_ALWAYS keeps share in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if(shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.captions:
                // XOR with true flips the shared flag.
                this.captionsVisible ^= true;
                int currentItem = this.pager.getCurrentItem();
                this.updateFragmentState(currentItem, this.captionsVisible, true);

                // The current page animates its caption change and the others switch at once.
                // Positions whose weak reference is missing or cleared are skipped.
                for(int position = 0; position < this.pagerAdapter.getCount(); ++position) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
                    if(reference != null) {
                        fragment = reference.get();
                    }

                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    if(position != currentItem && photoFragment != null) {
                        photoFragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                this.setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if(chooser != null) {
                    this.startActivity(chooser);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 marks the wallpaper permission request. The wallpaper is set only when the first
        // result is a grant, and a denial does nothing.
        if(requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setWallpaperAt(this.pager.getCurrentItem());
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // Uses the same key and default as onCreate.
        if(bundle != null) {
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the flag read back by onCreate and onRestoreInstanceState.
        if(bundle != null) {
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }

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
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Shows the success toast only while a wallpaper set from this activity is pending, then
     * clears the flag so later changes stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Photogallery_1588088525_4af72bdd8f_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1588088525_4af72bdd8f_Content.this.wallpaperPending = false;
            }

        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position and weak, so holding a fragment here does not keep a destroyed
         * page alive; a key can remain with a cleared reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = this.fragmentRefs.get(position);
            if(reference != null) {
                reference.clear();
            }

        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array, read afresh on each call.
            return Photogallery_1588088525_4af72bdd8f_Content.this.getResources().getStringArray(R.array.Photogallery_1588088525_4af72bdd8f_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Photogallery_1588088525_4af72bdd8f_Content.this.getResources();
            if(resources != null) {
                String[] files = resources.getStringArray(R.array.Photogallery_1588088525_4af72bdd8f_photo_files);
                String[] titles = resources.getStringArray(R.array.Photogallery_1588088525_4af72bdd8f_photo_titles);
                String[] captions = resources.getStringArray(R.array.Photogallery_1588088525_4af72bdd8f_photo_captions);
                if(files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Photogallery_1588088525_4af72bdd8f/gallery_5/" + files[position], titles[position], captions[position], Photogallery_1588088525_4af72bdd8f_Content.this.captionsVisible, Photogallery_1588088525_4af72bdd8f_Content.this.viewerSettings);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if(item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> reference = this.fragmentRefs.get(position);
                if(reference != null) {
                    reference.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
