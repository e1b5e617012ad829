package com.ixlerel.dev145147.app708028;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen showing the gallery photos from assets in a pager. Its menus toggle captions, set
 * the current photo as wallpaper, and share it.
 */
public class Photogallery_1588088282_303ee35221_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    //region Constants
    private static AndromoActivity.ParentReachability parentReachability = new AndromoActivity.ParentReachability();
    //endregion

    //region Instance members
    GalleryPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    private boolean restorePosition = true;
    /**
     * Evaluated once, when the activity object is created.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    private ViewerSettings gallerySettings = null;
    private int permissionRequestCode;
    //endregion

    //region Life-cycle methods

    /**
     * Called when the activity is starting.  This is where most initialization
     * should go: calling setContentView(int) to inflate the
     * activity's UI, using findViewById(int) to programmatically
     * interact with widgets in the UI, calling
     * managedQuery(android.net.Uri , String[], String, String[], String)
     * to retrieve cursors for data being displayed, etc.
     * <p>You can call finish() from within this function, in
     * which case onDestroy() will be immediately called after onCreate() without
     * any of the rest of the activity lifecycle ({@link #onStart}, {@link #onResume},
     * {@link #onPause}, etc) executing.</p>
     * <p>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most
     *                           recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     * @see #onStart
     * @see #onSaveInstanceState
     * @see #onRestoreInstanceState
     * @see #onPostCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1588088282_303ee35221_activity_title);
        // Without a saved bundle, captions start from captionsDefault. With one, the stored
        // "CaptionState" wins, falling back to true. The key must match the one written in
        // onSaveInstanceState.
        this.captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;
        this.gallerySettings = ViewerSettings.from(this);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the two calls stay paired for the
        // activity's whole life. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        this.registerReceiver(this.wallpaperReceiver, filter);

        // Photo Gallery
        {
            pagerAdapter = new GalleryPagerAdapter(this.getSupportFragmentManager());
            pager = this.findViewById(R.id.pager);
            {
                // This converts 16dp to pixels and truncates toward zero. At density 2.0 it gives
                // 32 px; at 1.5 it gives 24 px.
                int pxMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                pager.setPageMargin(pxMargin);
            }
            pager.setAdapter(pagerAdapter);
            pager.setOnPageChangeListener(this);

            // -1 marks "no position supplied". The pager moves only when "index_position" is
            // present and differs from -1, so an explicit -1 behaves like a missing extra.
            if (restorePosition) {
                int initialItem = -1;
                Intent intent = this.getIntent();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    initialItem = extras.getInt("index_position", -1);
                } else {
                    initialItem = -1;
                }
                if (initialItem != -1) {
                    pager.setCurrentItem(initialItem, false);
                }
            }
        }

		final LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);

		// The banner is requested here and again from onDelayedAdLoad, both into the same layout
		// and placement.
		AdLoader.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Called after {@link #onCreate} &mdash; or after {@link #onRestart} when  
     * the activity had been stopped, but is now again being displayed to the 
     * user.  It will be followed by {@link #onResume}.
     * <p>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     * 
     * @see #onCreate
     * @see #onStop
     * @see #onResume
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Perform any final cleanup before an activity is destroyed.  This can
     * happen either because the activity is finishing (someone called
     * finish() on it, or because the system is temporarily destroying
     * this instance of the activity to save space.  You can distinguish
     * between these two scenarios with the isFinishing() method.
     * <p>
     * <p><em>Note: do not count on this method being called as a place for
     * saving data! For example, if an activity is editing data in a content
     * provider, those edits should be committed in either onPause() or
     * onSaveInstanceState(Bundle), not here.</em> This method is usually implemented to
     * free resources like threads that are associated with an activity, so
     * that a destroyed activity does not leave such things around while the
     * rest of its application is still running.  There are situations where
     * the system will simply kill the activity's hosting process without
     * calling this method (or any others) in it, so it should not be used to
     * do things that are intended to remain around after the process goes
     * away.
     * <p>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     *
     * @see #onPause
     * @see #onStop
     * @see #finish
     * @see #isFinishing
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed so that the state can be
     * restored in onCreate or onRestoreInstanceState (the Bundle populated by this method will be passed to both).
     *
     * @param outState the bundle that receives the caption state
     * @see #onCreate
     * @see #onRestoreInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // The key is read back by both onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    /**
     * This method is called after {@link #onStart} when the activity is
     * being re-initialized from a previously saved state, given here in
     * savedInstanceState.  Most implementations will simply use {@link #onCreate}
     * to restore their state, but it is sometimes convenient to do it
     * here after all of the initialization has been done or to allow subclasses to
     * decide whether to use your default implementation.  The default
     * implementation of this method performs a restore of any view state that had
     * previously been frozen by {@link #onSaveInstanceState}.
     * <p>
     * This method is called between {@link #onStart} and
     * {@link #onPostCreate}.
     *
     * @param savedInstanceState the data most recently supplied in {@link #onSaveInstanceState}.
     * @see #onCreate
     * @see #onPostCreate
     * @see #onResume
     * @see #onSaveInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // This reads the same key as onCreate with the same fallback of true, so the two
            // restore paths agree.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions item is removed only when captionsDefault is false. Toggling
            // captionsVisible never changes which items the menu contains.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            // The share item is added in code with the id R.id.share, so onOptionsItemSelected
            // routes it like an inflated item.
            final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hook for subclasses to handle menu selections.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                this.captionsVisible = !this.captionsVisible;
                {
                    // The visible page is updated with the second flag true, and every other
                    // cached page with false. Pages whose weak reference was cleared or collected
                    // are skipped. They take the current captionsVisible value when getItem
                    // recreates them.
                    final int currentItem = this.pager.getCurrentItem();
                    this.updateFragmentState(currentItem, this.captionsVisible, true);
                    for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                        Fragment fragment = null;
                        WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentCache.get(i);
                        if (weakReference != null) {
                            fragment = weakReference.get();
                        }
                        PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
                        if ((i != currentItem) && (viewerFragment != null)) {
                            viewerFragment.setCaptionVisible(this.captionsVisible, false);
                        }
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                this.requestStoragePermissionThenSetWallpaper();
                return true;
            case R.id.share:
                final Intent shareChooser = this.createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) startActivity(shareChooser);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when a context menu for the {@code view} is about to be shown.
     * Unlike {@link #onCreateOptionsMenu(android.view.Menu)}, this will be called every
     * time the context menu is about to be shown and should be populated for
     * the view (or item inside the view for {@link android.widget.AdapterView} subclasses,
     * this can be found in the {@code menuInfo})).
     * <p>
     * Use {@link #onContextItemSelected(android.view.MenuItem)} to know when an
     * item has been selected.
     *
     * @param menu     The context menu that is being built
     * @param view     The view for which the context menu is being
     *                 built
     * @param menuInfo Extra information about the item for which the
     *                 context menu should be shown. This information will vary
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The group ids here are 1 for wallpaper and 3 for share. onContextItemSelected
            // dispatches on the group id, so the two places must use the same numbers.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Hook for subclasses to activate context menu items.
     *
     * @param item The selected item.
     * @return True to indicate that the event has been handled, false
     * if the event is to pass unabated to the next fragments.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.pager.getCurrentItem();
        // Items are handled only when the pager reports a position other than -1. Otherwise they
        // go to the base class.
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        requestStoragePermissionThenSetWallpaper();
                    }
                    return true;
                // Group 2 is never added in onCreateContextMenu; it is consumed without any
                // action.
                case 2:
                    return true;
                case 3: {
                    if (this.shareEnabled) {
                        Intent chooserIntent = this.createShareChooser(position);
                        if (chooserIntent != null) {
                            this.startActivity(chooserIntent);
                        }
                    }
                }
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    // Page scrolled: refresh the captions of the current and the next page.
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at position and the one after it can both be visible, so both
        // are refreshed. On the last page, position + 1 is out of range and updateFragmentState
        // ignores it.
        this.updateFragmentState(position, this.captionsVisible, false);
        this.updateFragmentState(position + 1, this.captionsVisible, false);
    }

    // Page selected.
    @Override
    public void onPageSelected(int position) {
        this.pager.pendingSelection = null;
        this.updateFragmentState(position, this.captionsVisible, false);
    }

    // Scroll state changed.
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Sets the wallpaper once the storage permission requested with code 2 has been granted;
     * other request codes are passed on to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 must match both the literal passed to requestPermissions and the
        // permissionRequestCode field set before the rationale dialog. An empty grantResults
        // array, as on a cancelled request, leaves the wallpaper unset.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int currentItem = this.pager.getCurrentItem();
                this.setWallpaperFromAsset(currentItem);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //endregion

    //region Helper methods


    /**
     * Returns the title of the current activity.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Photogallery_1588088282_303ee35221_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isToolbarEnabled() {

        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Maps the unpinned detail styles to their pinned counterparts.
     */
    @Override
    protected int getDetailOverridesResId() {

        int resId = super.getDetailOverridesResId();
        // The two unpinned detail styles become their pinned counterparts; any other style id is
        // returned unchanged.
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    /**
     * This method provides the list of alternate parent activities.
     */
    @Override
    public String[] getParentClassNamesArray() {

        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {

        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {

        return false;
    }

    /**
     * Return true if this activity is reachable using a valid back-hierarchy.
     */
    @Override
    protected boolean isParentReachable() {

        // Reachability is checked with the parent resolver shared by all instances.
        return parentReachability.isReachable(this, "material");
    }

//endregion

    //region Wallpaper helper methods and receiver class

    /***
     * Makes sure the storage permission is granted (asking for it, with an explanation if needed)
     * before setting the current photo as wallpaper.
     */
    private void requestStoragePermissionThenSetWallpaper() {

        // The rationale dialog's listener reads this field only when the user presses the positive
        // button, so it must be set before the dialog is shown.
        this.permissionRequestCode = 2;

        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If permission is not granted display the reason then request permission if the user accepts.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user asynchronously -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                DialogInterface.OnClickListener pressed = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int choice) {
                        if (choice == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1588088282_303ee35221_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };

                this.showPermissionRationale(
                        this.getString(R.string.file_save_permission_request),
                        pressed);
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            int currentItem = this.pager.getCurrentItem();
            setWallpaperFromAsset(currentItem);
        }
    }

    // Shows the reason in a dialog whose buttons both report to the given listener.
    private void showPermissionRationale(String reason, DialogInterface.OnClickListener pressed) {

        // Both dialog buttons report to the same listener, which requests the permission only for
        // BUTTON_POSITIVE, so any other button just closes the dialog.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(reason)
                .setPositiveButton(android.R.string.ok, pressed)
                .setNegativeButton(android.R.string.cancel, pressed)
                .create()
                .show();
    }

    /**
     * Sets the wallpaper directly from the asset on old Android versions; otherwise
     * hands over to the "set as" chooser.
     */
    private void setWallpaperFromAsset(int currentItem) {
        if (this.wallpaperEnabled) {
            // The asset is streamed straight into WallpaperManager only below API 9 and when
            // WallpaperHelper does not ask for the chooser. Every other case goes through
            // setAsWallpaperWithChooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser()) {
                final String assetPath = getPhotoAssetPath(currentItem);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so that the resulting
                        // wallpaper-changed broadcast shows the success toast. It is lowered on
                        // IOException so that a later, unrelated wallpaper change shows nothing.
                        this.wallpaperPending = true;
                        try (InputStream imageStream = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        }

                        this.getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                this.setAsWallpaperWithChooser(currentItem);
            }
        }
    }

    /**
     * Copies the photo into the public pictures folder and offers it through the "set as" chooser.
     *
     * @param currentItem position of the photo in the gallery
     */
    private void setAsWallpaperWithChooser(int currentItem) {
        if (this.wallpaperEnabled) {

            final String photoPath = getPhotoAssetPath(currentItem);
            if (photoPath != "") {
                // Save a copy of the Photo Gallery asset into the gallery and obtain its Uri.
                Uri galleryUri = saveImageToGallery(currentItem, true);

                final File imageFile = new File(galleryUri.getPath());
                // The chooser is given a MediaStore content Uri rather than a file Uri. A null
                // result means the copied file was neither indexed nor found on disk, and the
                // chooser is not started.
                Uri uri = findOrInsertMediaUri(this, imageFile);

                if (uri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(uri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // These grants let the receiving app open the content Uri.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                    // FLAG_ACTIVITY_NEW_TASK starts the chooser in a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();

                    try {
                        startActivity(chooserIntent);

                    } catch (ActivityNotFoundException e) {
                        // If no activity handles the chooser, the fallback handler is tried first.
                        // Only when there is none is the asset streamed directly into
                        // WallpaperManager.
                        if (WallpaperHelper.hasAlternativePicker()) {
                            WallpaperHelper.openAlternativePicker(this);
                        } else {
                            // No chooser available: set the wallpaper directly from the asset.
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        try (InputStream imageStream = this.getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(imageStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioException) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException exception) {
                                // Ignored: the wallpaper is simply not set.
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the MediaStore content Uri for imageFile. It reuses an existing row when one matches
     * the absolute path, and otherwise inserts a row if the file exists. For example, _ID 42
     * yields EXTERNAL_CONTENT_URI with "/42" appended.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        // check if the file already has an entry in MediaStore. If not, create
        // a media Uri
        String mediaUriPath = imageFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{
                        mediaUriPath
                }, null);
        // Only the first matching row is used when several share the same DATA path.
        if (cursor != null && cursor.moveToFirst()) {
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageId));
        } else if (imageFile.exists()) {
            if (cursor != null) cursor.close();
            // Insert the media uri
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, mediaUriPath);
            return context
                    .getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            values);
        } else {
            if (cursor != null) cursor.close();
            return null;
        }
    }

    private Uri saveImageToGallery(int position, boolean isWallpaper) {

        String assetPath = getPhotoAssetPath(position);
        Uri localUri = null;
        File localFile = null;

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // Look for subfolder structure in imagePath.
                String assetFileName = assetUri.getLastPathSegment();

                // Extract the extension.
                String extension = assetFileName.substring(assetFileName.lastIndexOf("."));

                String fileName;
                if (isWallpaper) {
                    // Wallpaper copies are always named "wallpaper" plus the asset's extension, so
                    // repeated sets produce wallpaper.jpg, wallpaper1.jpg, and so on.
                    fileName = "wallpaper";

                    if ((assetFileName == null) || "".equals(assetFileName)) {
                        extension = ".jpg";
                    } else {
                        // Extract the extension from the source image.

                        extension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    }
                } else {
                    if ((assetFileName == null) || "".equals(assetFileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    } else {
                        fileName = assetFileName;
                    }
                }

                // Build the Pictures folder path for the image.
                File picturesDir = null;
                // FROYO is API 8, the first level with getExternalStoragePublicDirectory. Older
                // builds compose the same Pictures subfolder path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
                }
                if (!picturesDir.exists()) {
                    picturesDir.mkdirs();
                }
                final String picturesPath = picturesDir.getAbsolutePath();

                // Assign a unique file name if the file with the original name exists in the Pictures folder.
                String localPath = picturesPath;
                if (localPath != null) {
                    localPath = uniqueFileName(picturesPath, fileName, extension);
                }

                // Build the cached image path and create a File object from it.
                if (localPath != null) {
                    localUri = Uri.parse(localPath);
                    if (localUri != null) {
                        localFile = new File(localUri.getPath());
                    }
                }

                // Copy the image from the assets folder to the Pictures folder.
                if (localFile != null) {
                    try {
                        AssetFileDescriptor assetFd = this.getResources().getAssets().openFd(assetPath);

                        // The file is copied first and announced second, so the media scanner sees
                        // a complete file.
                        copyAssetToFile(assetFd, localFile);

                        // Make this image (file) known to the media scanner so it can be found as a user-accessible gallery item.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                        this.sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        localFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return localUri;
    }

    private static String uniqueFileName(String destinationFolderPath, String fileBaseName, String extension) {
        int counter = 0;
        String fullFileName = fileBaseName + extension;
        File testFile = new File(destinationFolderPath, fullFileName);
        while (testFile.exists()) {
            fullFileName = fileBaseName + String.valueOf(++counter) + extension;
            testFile = new File(destinationFolderPath, fullFileName);
        }
        return "file://" + destinationFolderPath + File.separator + fullFileName;
    }

    /**
     * Copies the whole asset into localFile in 8 KB chunks. Errors are logged and rethrown to the
     * caller. The finally block closes the reader before the writer.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File localFile) throws IOException {
        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;

        try {
            InputStream is = assetFd.createInputStream();

            final int buffSize = 8192;
            byte[] buff = new byte[buffSize];
            // Wrap the standard input and output streams.
            reader = new BufferedInputStream(is);
            writer = new BufferedOutputStream(new FileOutputStream(localFile));

            // Loop between the two streams until done.
            int byteQty;
            // read returns -1 only at end of stream. Only byteQty bytes are written, so the last
            // partial chunk is not padded.
            while ((byteQty = reader.read(buff)) != -1) {
                writer.write(buff, 0, byteQty);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

//endregion

    //region Share helper methods

    private Intent createShareChooser(int position) {
        // Wraps the share intent in a chooser. Returns null when sharing is off or the intent
        // could not be built.
        if (this.shareEnabled) {
            final Intent shareIntent = this.buildShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies the asset into the app's internal files directory and shares it through a content
     * Uri. Returns null when sharing is off, the path is empty, or any step of the copy throws.
     */
    private Intent buildShareIntent(int position) {
        if (this.shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/*");
            String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                String fileName;
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                {
                    // The copy is named by the current time in milliseconds plus the asset's
                    // extension, for example "12345.png". A new file is written on every share.
                    long time = System.currentTimeMillis();
                    fileName = time + extension;

                    // Save image with dest path + filename.
                    File imageFile = new File(this.getFilesDir(), fileName);
                    try (InputStream inputStream = this.getAssets().open(assetPath);
                            FileOutputStream outputStream = new FileOutputStream(imageFile)) {

                        final int BUFF_SIZE = 1024;
                        byte[] buffer = new byte[BUFF_SIZE];

                        // Read bytes from the input stream. //
                        int bytesRead = 0;

                        // Loop as long as there are bytes to read.
                        while ((bytesRead = inputStream.read(buffer, 0, BUFF_SIZE)) > 0) {
                            // Write the current bytes.
                            outputStream.write(buffer, 0, bytesRead);
                        }

                        // Close the opened streams.
                        outputStream.close();
                        inputStream.close();

                        // The image is now on the device so point to it.
                        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFile);

                        // The read grant lets the receiving app open the content Uri in
                        // EXTRA_STREAM.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                        return shareIntent;
                    } catch (Exception e) {
                        // Sharing is not offered when the copy fails.
                    }
                }
            }
        }
        return null;
    }

    private void updateFragmentState(int position, boolean captionState, boolean animate) {
        // Positions outside [0, getCount()) are ignored, which covers position + 1 on the last
        // page.
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            // instantiateItem returns the existing fragment or creates one through getItem. It
            // also refreshes the weak reference kept in fragmentCache.
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(captionState, animate);
            }
        }
    }

    /**
     * Returns "" for an out-of-range position or an empty entry. Otherwise it returns the entry
     * under the gallery assets folder: entry "p1.jpg" gives
     * "Photogallery_1588088282_303ee35221/gallery_3/p1.jpg". The folder must match the one used in
     * getItem.
     */
    private String getPhotoAssetPath(int position) {
        String assetPath = "";
        final String photoAssetsDir = "Photogallery_1588088282_303ee35221/gallery_3";

        String[] filePaths = this.getResources().getStringArray(R.array.Photogallery_1588088282_303ee35221_photo_files);
        if (position >= 0 && position < filePaths.length) {
            if (!"".equals(filePaths[position])) {
                assetPath = photoAssetsDir + "/" + filePaths[position];
            }
        }

        return assetPath;
    }

    /**
     * Listens for wallpaper-changed broadcasts while the activity exists and confirms only sets
     * started here.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {

        /**
         * This is the method that is called when broadcast messages arrive.
         *
         * @param context the context in which the receiver is running
         * @param intent  the received wallpaper change broadcast
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only a wallpaper change started by this activity is reported. The flag is cleared
            // after the first broadcast, so one set shows at most one toast.
            if (Photogallery_1588088282_303ee35221_Content.this.wallpaperPending) {
                // Notify the user the event occurred.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1588088282_303ee35221_Content.this.wallpaperPending = false;

            }
        }
    }

//endregion

    public final class GalleryPagerAdapter extends FragmentStatePagerAdapter
    {
        //region Instance members
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
        //endregion

        //region Constructors
        public GalleryPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        //endregion

        /**
         * This method will be invoked when a page is requested to create.
         * Arguments supplied here are the same as those provided by
         * {@link #instantiateItem(ViewGroup, int)}, therefore this is terminal method invocation of
         * {@code instantiateItem()} chain. In case of {@link FragmentStatePagerAdapter}
         * this is a newly created stateful fragment. In whichever way you have decided to
         * create one, this method must <strong>return</strong> it.
         *
         * @param position [0..getCount() - 1]
         * @return new fragment for the requested position
         */
        @Override
        public Fragment getItem(int position) {
            // The paths, titles and captions arrays are indexed by the same position. Titles and
            // captions therefore need at least as many entries as photo_files, whose length is
            // getCount(). The current captionsVisible value is passed in, so recreated pages match
            // the latest toggle.
            Fragment fragment = null;

            Resources res = Photogallery_1588088282_303ee35221_Content.this.getResources();
            if (res != null) {
                String[] paths = res.getStringArray(R.array.Photogallery_1588088282_303ee35221_photo_files);
                String[] titles = res.getStringArray(R.array.Photogallery_1588088282_303ee35221_photo_titles);
                String[] captions = res.getStringArray(R.array.Photogallery_1588088282_303ee35221_photo_captions);
                if (paths != null && titles != null && captions != null) {
                    String photoAssetsDir = "Photogallery_1588088282_303ee35221/gallery_3";
                    fragment = PhotoViewerFragment.newInstance(photoAssetsDir + "/" + paths[position], titles[position], captions[position], Photogallery_1588088282_303ee35221_Content.this.captionsVisible, Photogallery_1588088282_303ee35221_Content.this.gallerySettings);
                }
            }
            return fragment;
        }

        /**
         * Instantiates the page and keeps a weak reference to its fragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any earlier reference for this position is cleared before the new fragment is
            // recorded. The map then holds at most one reference per page.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> weakReference = this.fragmentCache.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The key stays in the map, but its reference is cleared, so later lookups see null
            // and skip the page.
            WeakReference<Fragment> weakReference = this.fragmentCache.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        /**
         * Subclasses should implement this method to return amount of tracked content items.
         * This retrieves the quantity of slides in the photo gallery.
         *
         * @return amount of content items, must be {@code >= 0}
         */
        @Override
        public int getCount() {
            // The page count equals the number of photo_files entries. It is re-read from
            // resources on every call.
            return Photogallery_1588088282_303ee35221_Content.this.getResources().getStringArray(R.array.Photogallery_1588088282_303ee35221_photo_files).length;
        }
    }
}
