/*
 * Shows a swipeable gallery of photos bundled as assets, one PhotoViewerFragment per page, built
 * from three parallel string arrays of file names, titles and captions. A shared captionsVisible
 * flag, restored from saved state, is pushed to each page when it is created, dragged into view,
 * selected or toggled from the options menu; the adapter keeps a weak reference per position so
 * the toggle can reach pages already built. Sharing copies the current asset into the app's
 * private files directory and sends it through a FileProvider URI in a chooser. Setting a
 * wallpaper first needs external storage write permission, then either streams the asset to
 * WallpaperManager or copies it into a public Pictures subfolder, finds or inserts its MediaStore
 * row and offers an attach-data chooser. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast when a direct set is pending.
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Photogallery_1588089177_2b17bc8be1_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable
     * consults it.
     */
    private static ParentReachability parentChecker = new ParentReachability();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Set to 2 before each wallpaper permission request; onRequestPermissionsResult matches the
     * same literal 2, so the two must stay equal.
     */
    private int permissionRequestCode;
    int lastIndex = -1;
    /**
     * When true, onCreate opens the page named by the "index_position" intent extra instead of the
     * first page.
     */
    private boolean indexFromIntent = true;
    /**
     * Fixed once when the activity is constructed; it gates the wallpaper menu item, the wallpaper
     * context item and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Besides being the caption state used without saved state, this decides whether the captions
     * toggle stays in the options menu.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
     * receiver, so the success toast follows only a direct set started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Overwritten in onCreate and onRestoreInstanceState; every new or visible page takes its
     * caption state from here.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Null until onCreate fills it; each fragment built by the adapter receives it.
     */
    private ViewerSettings viewerSettings = null;

    /**
     * Reacts to ACTION_WALLPAPER_CHANGED; the toast appears once per pending set, and later
     * wallpaper changes stay silent because the flag is cleared.
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Photogallery_1588089177_2b17bc8be1_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Photogallery_1588089177_2b17bc8be1_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * fragmentRefs maps a position to the fragment last instantiated there; the references are
     * weak so the state adapter can still release fragments it destroys.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * The three arrays are indexed by the same position while getCount counts only the files
         * array, so titles and captions must be at least as long as files. Example: position 0
         * with files[0] "a.jpg" gives asset path
         * "Photogallery_1588089177_2b17bc8be1/gallery_12/a.jpg". Returns null when resources are
         * unavailable.
         */
        public final Fragment getItem(int position) {
            Fragment fragment = null;
            Resources res = Photogallery_1588089177_2b17bc8be1_Content.this.getResources();
            if (res != null) {
                String[] files = res.getStringArray(R.array.Photogallery_1588089177_2b17bc8be1_photo_files);
                String[] titles = res.getStringArray(R.array.Photogallery_1588089177_2b17bc8be1_photo_titles);
                String[] captions = res.getStringArray(R.array.Photogallery_1588089177_2b17bc8be1_photo_captions);
                if (!(files == null || titles == null || captions == null)) {
                    String assetPath = "Photogallery_1588089177_2b17bc8be1/gallery_12/" + files[position];
                    fragment = PhotoViewerFragment.newInstance(assetPath, titles[position], captions[position], Photogallery_1588089177_2b17bc8be1_Content.this.captionsVisible, Photogallery_1588089177_2b17bc8be1_Content.this.viewerSettings);
                }
            }
            return fragment;
        }

        /**
         * Re-reads the files array on every call; the page count is exactly its length.
         */
        public final int getCount() {
            return Photogallery_1588089177_2b17bc8be1_Content.this.getResources().getStringArray(R.array.Photogallery_1588089177_2b17bc8be1_photo_files).length;
        }

        /**
         * super returns the fragment already held for this position or builds one through getItem;
         * either way the map is refreshed so the caption toggle can find it later.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) result;
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return result;
        }

        /**
         * The map entry stays but its reference is cleared, so the toggle loop sees null for this
         * position and skips it.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.pendingSelection = null;
        // Applied without animation so a newly selected page always matches the current caption
        // state.
        updateFragmentCaption(position, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page leaving (position) and the one coming in (position + 1)
        // are updated; on the last page position + 1 falls out of range and is ignored.
        updateFragmentCaption(position, this.captionsVisible, false);
        updateFragmentCaption(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Out-of-range positions are ignored, so callers may pass position + 1 on the last page. animate
     * chooses an animated change over an instant one.
     */
    private void updateFragmentCaption(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            // Returns the fragment the adapter already holds for this position or builds one, so
            // the call can create a page that is not yet visible.
            PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

    protected boolean isParentReachable() {
        // Delegates to the shared checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the same "CaptionState" key that onSaveInstanceState writes, defaulting to true when
     * the key is absent.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Kept so a recreated activity, for example after rotation, restores the reader's
            // caption choice.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver lives for the whole activity
        // lifetime, not only while visible.
        unregisterReceiver(this.wallpaperReceiver);
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1588089177_2b17bc8be1_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Maps the unpinned detail styles to their pinned counterparts and passes any other style
     * through; for example, UnpinnedNoImage from the base becomes PinnedNoImage.
     */
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();
        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1588089177_2b17bc8be1_activity_title);
        // Saved state wins over captionsDefault; a bundle without the key yields true.
        this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsDefault;
        this.viewerSettings = ViewerSettings.from(this);
        // Must happen before any wallpaper can be set so the success toast is not missed, and must
        // be matched by the unregister in onDestroy.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The margin is 16dp, e.g. 32px at density 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // -1 marks a missing extra and leaves the pager on page 0; an extra of 3 opens the fourth
        // photo without a scroll animation.
        if (this.indexFromIntent) {
            int pos;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                pos = bundle.getInt("index_position", -1);
            } else {
                pos = -1;
            }
            if (pos != -1) {
                this.pager.setCurrentItem(pos, false);
            }
        }
        // The same banner load runs again from onDelayedAdLoad into the same layout.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem shareItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items are removed from the inflated menu rather than added, so the menu resource must
        // contain both the captions and the set_as_wallpaper items.
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code rather than taken from the menu resource.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag flips first so that pages built later through getItem already receive
                // the new state.
                this.captionsVisible = !this.captionsVisible;
                int currentItem = this.pager.getCurrentItem();
                // Only the visible page animates; the loop below updates other pages that are
                // already built without animation.
                updateFragmentCaption(currentItem, this.captionsVisible, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    // Positions whose fragment was destroyed or never built yield null and are
                    // skipped.
                    WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment frag = ref != null ? (PhotoViewerFragment) ref.get() : null;
                    if (i != currentItem && frag != null) {
                        frag.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperWithPermission();
                return true;
            case R.id.share:
                // A null chooser, when there is no photo path or the copy failed, leaves the tap
                // with no visible effect.
                Intent chooser = createShareChooser(this.pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        int index = this.pager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }
        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share; group 2 is consumed
        // with no action, and any other group goes to super.
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    requestWallpaperWithPermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent chooser = createShareChooser(index);
                    if (chooser != null) {
                        startActivity(chooser);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // Items are told apart by group id; every item id here is 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    private Intent createShareIntent(int index) {
        if (this.shareEnabled) {
            // Builds an ACTION_SEND intent for the photo at index, or returns null when sharing is
            // off, the path is empty or any step of the copy throws.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*");
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                // The extension keeps its leading dot: "gallery_12/a.b.png" gives ".png".
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                // The current time in milliseconds becomes the copy's name, e.g. 12345 with ".png"
                // gives "12345.png" in the private files directory.
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), fileName);
                try (InputStream inp = getAssets().open(assetPath);
                        OutputStream outStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inp.read(buffer, 0, 1024);
                        // Copying ends when read returns zero or less, not only at -1.
                        if (read <= 0) {
                            break;
                        }
                        outStream.write(buffer, 0, read);
                    }
                    outStream.close();
                    inp.close();
                    // The authority is the package name plus ".provider" and must match a declared
                    // FileProvider; getUriForFile throws otherwise, and the catch turns that into
                    // null.
                    Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app read the private copy through the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int index) {
        if (this.shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1588089177_2b17bc8be1_photo_files);
        // Out-of-range indexes and empty array entries both yield "", which every caller treats as
        // no photo.
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            return "Photogallery_1588089177_2b17bc8be1/gallery_12/" + photoFiles[index];
        }
        return "";
    }

    private void requestWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        // With the permission already granted the wallpaper is set at once; otherwise the flow
        // continues in onRequestPermissionsResult with code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String rationale = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Both dialog buttons share this listener, so only OK requests the permission
                    // and Cancel does nothing.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Photogallery_1588089177_2b17bc8be1_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Photogallery_1588089177_2b17bc8be1_Content.this.permissionRequestCode);
                    }
                }
            };
            // The rationale dialog appears only when the system reports that one should be shown;
            // otherwise the request goes straight out.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(rationale, listener);
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
        setWallpaper(this.pager.getCurrentItem());
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array, which happens when the request is interrupted, counts as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page current when the result arrives, which may differ from the
                    // page shown when the request was made.
                    setWallpaper(this.pager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener okListener) {
        // The same listener handles OK and Cancel; it tells them apart by the button passed in.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okListener).setNegativeButton(android.R.string.cancel, okListener).create().show();
    }

    private void setWallpaper(int index) {
        if (this.wallpaperEnabled) {
            // The direct stream path runs only below Gingerbread when the helper does not prefer a
            // chooser; every other case goes through setAsWallpaper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
                String assetPath = getPhotoPath(index);
                if (assetPath != "") {
                    try {
                        // Set before streaming so the broadcast that follows setStream finds the
                        // flag and shows the success toast.
                        this.wallpaperPending = true;
                        try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(assetStream);
                        }
                        getActivityTitleForAnalytics();
                        return;
                    } catch (IOException e) {
                        // Reset so a later unrelated wallpaper change does not show the success
                        // toast.
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            setAsWallpaper(index);
        }
    }

    /**
     * Copies the photo to public storage, finds its MediaStore URI and offers every app that
     * accepts ACTION_ATTACH_DATA for images; if no app can take it, it falls back to an
     * alternative picker and then to a direct WallpaperManager set.
     */
    private void setAsWallpaper(int index) {
        if (this.wallpaperEnabled) {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
                // Passing true names the copy "wallpaper" plus the asset's extension.
                Uri savedFileUri = copyPhotoToPictures(index, this.wallpaperEnabled);
                File file = new File(savedFileUri.getPath());
                // The chooser is given a MediaStore content URI, which receiving apps can open,
                // rather than the raw file path.
                Uri mediaStoreUri = findMediaUri(this, file);
                if (mediaStoreUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the image through the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Fallback order: alternative picker first, then streaming the asset
                        // directly to WallpaperManager.
                        if (WallpaperHelper.hasAlternativePicker()) {
                            WallpaperHelper.openAlternativePicker(this);
                            return;
                        }
                        try {
                            if (assetPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    try (InputStream assetStream = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(assetStream);
                                    }
                                    getActivityTitleForAnalytics();
                                    return;
                                } catch (IOException e2) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        } catch (NullPointerException e3) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Name rule: for a wallpaper copy the name is "wallpaper" plus the asset's extension; a
     * missing last segment falls back to ".jpg". Example: "gallery_12/a.jpg" gives
     * "wallpaper.jpg", or "wallpaper1.jpg" if that exists. On a copy failure the partial file is
     * deleted and a toast shown, but the URI is still returned.
     */
    private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
        String path = getPhotoPath(index);
        File destinationFile = null;
        if (path == "") {
            return null;
        }
        Uri sourceUri = Uri.parse(path);
        if (sourceUri == null) {
            return null;
        }
        String assetName = sourceUri.getLastPathSegment();
        String fileExtension = assetName.substring(assetName.lastIndexOf("."));
        String fileName;
        if (isWallpaper) {
            if (assetName == null || "".equals(assetName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileName = "wallpaper";
                fileExtension = assetName.substring(assetName.lastIndexOf("."));
            }
        } else if (assetName == null || "".equals(assetName)) {
            fileName = "image";
            fileExtension = ".jpg";
        } else {
            fileName = assetName;
        }
        File destinationDir;
        // Both branches name the same folder under the public Pictures directory; older builds
        // assemble the path from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
        } else {
            destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
        }
        if (!destinationDir.exists()) {
            destinationDir.mkdirs();
        }
        String destinationDirPath = destinationDir.getAbsolutePath();
        if (destinationDirPath != null) {
            destinationDirPath = uniqueFileUri(destinationDirPath, fileName, fileExtension);
        }
        Uri destinationUri = null;
        if (destinationDirPath != null) {
            destinationUri = Uri.parse(destinationDirPath);
            if (destinationUri != null) {
                destinationFile = new File(destinationUri.getPath());
            }
        }
        if (destinationFile != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset throws an IOException, which the catch below handles.
                copyAssetToFile(getResources().getAssets().openFd(path), destinationFile);
                // Asks the media scanner to index the copy; scanning runs asynchronously, so
                // findMediaUri may still need to insert the row itself.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
            } catch (IOException e) {
                e.printStackTrace();
                destinationFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return destinationUri;
    }

    /**
     * Copies through buffered streams in 8192-byte chunks until end of stream; both streams are
     * closed in finally, and any IOException is printed and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destinationFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(afd.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));
            while (true) {
                int read = input.read(buf);
                if (read == -1) {
                    break;
                }
                output.write(buf, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Looks up the image row whose DATA column equals the file's absolute path; a match with id 42
     * gives EXTERNAL_CONTENT_URI/42. Without a match, an existing file gets a new row inserted and
     * that row's URI is returned; otherwise null.
     */
    private static Uri findMediaUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(imagesUri, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            Uri uri = Uri.withAppendedPath(imagesUri, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
            cursor.close();
            return uri;
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            return context.getContentResolver().insert(imagesUri, values);
        }
        return null;
    }

    private static String uniqueFileUri(String directory, String fileName, String extension) {
        String newFileName = fileName + extension;
        File file = new File(directory, newFileName);
        int i = 0;
        while (file.exists()) {
            i++;
            newFileName = fileName + i + extension;
            file = new File(directory, newFileName);
        }
        return "file://" + directory + File.separator + newFileName;
    }
}
