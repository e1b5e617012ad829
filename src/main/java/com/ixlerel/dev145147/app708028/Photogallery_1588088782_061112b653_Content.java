/*
 * Shows a swipeable gallery of bundled asset photos in a ViewPager, where each page is a
 * PhotoViewerFragment built from three parallel string arrays of file names, titles and captions.
 * From the menus the user can toggle captions, share the current photo, or set it as wallpaper.
 * Sharing copies the asset into private storage and exposes it through a FileProvider. Wallpaper
 * goes either straight into WallpaperManager or, after saving a copy to public Pictures and
 * registering it in MediaStore, through an ATTACH_DATA chooser. Caption visibility is shared state
 * that survives recreation and is pushed to live fragments through weak references kept by the
 * adapter.
 */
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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

public class Photogallery_1588088782_061112b653_Content extends AndromoActivity
    implements ViewPager.OnPageChangeListener {

  /**
   * Static, so one instance serves every copy of this activity; isParentReachable asks it, with
   * the key "material", whether the parent screen can be navigated to.
   */
  private static AndromoActivity.ParentReachability parentReachability =
      new AndromoActivity.ParentReachability();

  /** Activity title for analytics. */
  @Override protected String getActivityTitleForAnalytics() {
    return this.getString(R.string.Photogallery_1588088782_061112b653_activity_title);
  }

  /** Type for analytics. */
  @Override protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  /**
   * Both are created in onCreate, and the menu handlers, refreshFragment and the permission
   * callback dereference them, so none of those may run before onCreate.
   */
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager viewPager;
  /**
   * Set to 2 before each permission request; onRequestPermissionsResult matches the same literal
   * 2.
   */
  private int storagePermissionRequestCode;
  int currentPosition = -1;
  /**
   * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
   */
  private boolean indexFromIntentEnabled = true;
  /**
   * Decided once per instance from the device capability check; it gates the wallpaper menu
   * entries and both wallpaper routes.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
  /**
   * Set to true just before a direct WallpaperManager write, so the receiver shows the success
   * toast only for wallpapers set here and then clears the flag.
   */
  private boolean wallpaperPending = false;
  /**
   * Overwritten in onCreate from saved state (default true) or from captionsEnabled, so this
   * initial value only lasts until then.
   */
  private boolean captionsVisible = captionsEnabled;
  /**
   * Built in onCreate and handed to every fragment the adapter creates in getItem.
   */
  private ViewerSettings viewerSettings = null;

  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  private Uri saveImageToPictures(int position, boolean useWallpaperName) {
    String filePath = getPhotoAssetPath(position);
    Uri savedImageURI = null;
    File file = null;
    if (filePath != "") {
      Uri uri = Uri.parse(filePath);
      if (uri != null) {
        String fileName = uri.getLastPathSegment();
        // The extension keeps its dot, so "sunset.png" gives ".png".
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));
        // With wallpaper naming only the base name changes: "sunset.png" is saved as
        // "wallpaper.png", or "wallpaper1.png" if that name is taken.
        if (useWallpaperName) {
          if (fileName == null || "".equals(fileName)) {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          } else {
            fileExtension = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else if (fileName == null || "".equals(fileName)) {
          fileName = "image";
          fileExtension = ".jpg";
        }
        File folder;
        // FROYO and later use the public Pictures directory API; older builds assemble the same
        // path by hand, and both land in the same subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          folder = new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "Captain Tsubasa");
        } else {
          folder = new File(Environment.getExternalStorageDirectory()
              + File.separator
              + "Pictures"
              + File.separator
              + "Captain Tsubasa");
        }
        // Creates the folder and any missing parents before the free-name search below looks
        // inside it.
        if (!folder.exists()) {
          folder.mkdirs();
        }
        String fileUriString = folder.getAbsolutePath();
        if (fileUriString != null) fileUriString = buildUniqueFileUri(fileUriString, fileName, fileExtension);
        if (fileUriString != null) {
          savedImageURI = Uri.parse(fileUriString);
          if (savedImageURI != null) file = new File(savedImageURI.getPath());
        }
        if (file != null) {
          try {
            // AssetFileDescriptor opening works only for assets stored uncompressed in the
            // package; otherwise it throws an IOException subclass, which lands in the catch
            // below.
            AssetFileDescriptor fd = getResources().getAssets().openFd(filePath);
            copyAssetToFile(fd, file);
            // The scan broadcast lets MediaStore and gallery apps see the new file; the scan runs
            // asynchronously.
            Intent scanFileIntent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedImageURI);
            sendBroadcast(scanFileIntent);
          } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return savedImageURI;
  }

  /**
   * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
   * returns its content Uri, for example EXTERNAL_CONTENT_URI + "/42" for row id 42. If no row
   * matches and the file exists, it inserts a row holding only the path and returns the inserted
   * Uri. Otherwise it returns null. The cursor is closed on both branches.
   */
  private static Uri findOrInsertMediaUri(Context context, File file) {
    String filePath = file.getAbsolutePath();
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
            MediaStore.Images.Media._ID
        }, MediaStore.Images.Media.DATA + "=? ", new String[] {
            filePath
        }, null);
    if (cursor != null && cursor.moveToFirst()) {
      int imageId =
          cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageId));
    } else {
      if (cursor != null) cursor.close();
      // Covers the case where the scan requested in saveImageToPictures has not yet indexed the
      // file.
      if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    }
  }

  private static String buildUniqueFileUri(String path, String fileNameBase, String fileExtension) {
    int duplicates = 0;
    String fileName = fileNameBase + fileExtension;
    File file = new File(path, fileName);
    while (true) {
      if (!file.exists()) {
        break;
      }
      duplicates++;
      fileName = fileNameBase + Integer.toString(duplicates) + fileExtension;
      file = new File(path, fileName);
    }
    return "file://" + path + File.separator + fileName;
  }

  /**
   * Entry point for both wallpaper menu paths. If write permission is already held, it applies the
   * current page at once. Otherwise the grant arrives later in onRequestPermissionsResult, which
   * applies it. When the system asks for a rationale, a dialog is shown first; only its OK button
   * triggers the request, and Cancel does nothing.
   */
  private void requestStoragePermissionAndSetWallpaper() {
    storagePermissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(
        this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(
          this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener onClickListener =
            new DialogInterface.OnClickListener() {
              @Override public final void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                  // Manifest.permission.WRITE_EXTERNAL_STORAGE permission not granted.
                  ActivityCompat.requestPermissions(Photogallery_1588088782_061112b653_Content.this, new String[] {
                          Manifest.permission.WRITE_EXTERNAL_STORAGE
                      }, storagePermissionRequestCode);
                }
              }
            };
        showPermissionRationale(message, onClickListener);
      } else {
        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(
            this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
      }
    } else {
      applyWallpaper(viewPager.getCurrentItem());
    }
  }

  /**
   * The range check keeps position+1 from scrolling past the last page into the adapter.
   * instantiateItem returns the existing fragment for a position or creates one, and records a
   * weak reference to it either way.
   */
  private void refreshFragment(int position, boolean captionsVisible, boolean animate) {
    if (position >= 0 && position < pagerAdapter.getCount()) {
      PhotoViewerFragment fragment =
          (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
      if (fragment != null) fragment.setCaptionVisible(captionsVisible, animate);
    }
  }

  /**
   * Copies in 8 KB chunks and closes both streams in finally. Errors are printed and rethrown so
   * that saveImageToPictures can delete the partial file.
   */
  private static void copyAssetToFile(AssetFileDescriptor afd, File outputFile) throws IOException {
    InputStream is = null;
    OutputStream os = null;
    try {
      byte[] buff = new byte[8192];
      is = new BufferedInputStream(afd.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(outputFile));
      int len = 0;
      while ((len = is.read(buff)) != -1) {
        os.write(buff, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (is != null) is.close();
        if (os != null) os.close();
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * The same listener is attached to both buttons; it tells them apart by the which argument.
   */
  private void showPermissionRationale(
      String message, DialogInterface.OnClickListener onClickListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener);
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * Copies the asset into the app's private files directory under a name made of the current
   * milliseconds plus the original extension, such as <millis>.jpg. It then wraps the file in a
   * FileProvider Uri and grants read access to the receiving app. Any exception, including
   * getUriForFile rejecting a path, yields null. The result is also null when sharing is off or
   * the position has no asset.
   */
  private Intent createShareIntent(int position) {
    Intent shareIntent = null;
    if (shareEnabled) {
      shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      String filePath = getPhotoAssetPath(position);
      if (filePath != "") {
        String fileExtension = filePath.substring(filePath.lastIndexOf("."));
        String fileName = System.currentTimeMillis() + fileExtension;
        File file = new File(getFilesDir(), fileName);
        try (InputStream stream = getAssets().open(filePath);
            FileOutputStream fileout = new FileOutputStream(file)) {
          // Copies in 1 KB chunks; the loop stops on a read of 0 or -1.
          int size = 1024;
          byte[] buffer = new byte[size];
          int read;
          while ((read = stream.read(buffer, 0, size)) > 0) {
            fileout.write(buffer, 0, read);
          }
          fileout.close();
          stream.close();
          // The authority is the package name plus ".provider", resolved against the app's
          // FileProvider configuration.
          Uri uri = FileProvider.getUriForFile(this.getApplicationContext(),
              getPackageName() + ".provider", file);
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } catch (Exception e) {
          shareIntent = null;
        }
      } else {
        shareIntent = null;
      }
    }
    return shareIntent;
  }

  /**
   * Returns null when sharing is off or the share intent could not be built; both callers check
   * for null before starting it.
   */
  private Intent createShareChooser(int position) {
    Intent chooser = null;
    if (shareEnabled) {
      Intent shareIntent = createShareIntent(position);
      if (shareIntent != null) {
        String chooseMessage = getString(R.string.share_using);
        chooser = Intent.createChooser(shareIntent, chooseMessage);
      }
    }
    return chooser;
  }

  /**
   * Rereads the file-name array on every call and prefixes the asset folder, so an entry "a.jpg"
   * gives "Photogallery_1588088782_061112b653/gallery_9/a.jpg". An out-of-range position or a
   * blank entry gives "", which callers test for before opening anything.
   */
  private String getPhotoAssetPath(int position) {
    Resources res = getResources();
    String[] filePaths = res.getStringArray(R.array.Photogallery_1588088782_061112b653_photo_files);
    if (position >= 0 && position < filePaths.length && !"".equals(filePaths[position])) {
      return "Photogallery_1588088782_061112b653/gallery_9/" + filePaths[position];
    }
    return "";
  }

  /**
   * Two routes. The direct stream write is used only below GINGERBREAD when the helper does not
   * prefer a chooser. The pending flag is raised before setStream so the resulting broadcast shows
   * the success toast; on an IOException the flag is dropped and a failure toast is shown. Every
   * other case goes through attachWallpaperIntent.
   */
  private void applyWallpaper(int currentItem) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
          && !WallpaperHelper.prefersChooser()) {
        String filePath = getPhotoAssetPath(currentItem);
        if (filePath != "") {
          try {
            wallpaperPending = true;
            try (InputStream ims = getResources().getAssets().open(filePath)) {
              WallpaperManager.getInstance(this).setStream(ims);
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      } else {
        attachWallpaperIntent(currentItem);
      }
    }
  }

  /**
   * Saves a copy named "wallpaper" into Pictures, resolves it to a MediaStore content Uri and
   * offers it through an ACTION_ATTACH_DATA chooser with read and write grants. If no activity can
   * take the chooser, it opens the helper's alternative picker when one exists. Otherwise it falls
   * back to a direct WallpaperManager write with the same pending-flag handling as applyWallpaper.
   */
  private void attachWallpaperIntent(int currentItem) {
    if (wallpaperEnabled) {
      String filePath = getPhotoAssetPath(currentItem);
      if (filePath != "") {
        Uri photoURI = saveImageToPictures(currentItem, wallpaperEnabled);
        photoURI = findOrInsertMediaUri(this, new File(photoURI.getPath()));
        if (photoURI != null) {
          Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          attachIntent.setDataAndType(photoURI, "image/*");
          attachIntent.putExtra("mimeType", "image/*");
          attachIntent.addFlags(
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          String title = getString(R.string.set_as_chooser_title);
          Intent chooserIntent = Intent.createChooser(attachIntent, title);
          // Needed because the chooser is started as a new task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          try {
            getActivityTitleForAnalytics();
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException e) {
            if (WallpaperHelper.hasAlternativePicker()) {
              WallpaperHelper.openAlternativePicker(this);
              return;
            }
            try {
              if (filePath != "") {
                try {
                  wallpaperPending = true;
                  try (InputStream ims = getResources().getAssets().open(filePath)) {
                    WallpaperManager.getInstance(this).setStream(ims);
                  }
                  getActivityTitleForAnalytics();
                } catch (IOException eIO) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                      .show();
                }
              }
            } catch (NullPointerException npe) {
              // Wallpaper could not be set; ignore.
            }
          }
        }
      }
    }
  }

  /**
   * Swaps the two unpinned detail styles for their pinned counterparts; any other style from the
   * base class is returned unchanged.
   */
  @Override protected int getDetailOverridesResId() {
    int themeId = super.getDetailOverridesResId();
    if (themeId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (themeId == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    } else {
      return themeId;
    }
  }

  @Override protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override public String[] getParentClassNamesArray() {
    return this.getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override protected boolean isDetailActivity() {
    return true;
  }

  // DO show toolbar.
  @Override protected boolean isToolbarEnabled() {
    return true;
  }

  @Override protected boolean getHandleCustomWindowColor() {
    return false;
  }

  // DO set parent linked.
  @Override protected boolean isParentReachable() {
    return parentReachability.isReachable(this, "material");
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Caption state is restored before the adapter exists, so the first fragments it creates already
   * get the right visibility. The wallpaper receiver registered here is paired with the unregister
   * call in onDestroy.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // DO set content title.
    setToolbarTitle(R.string.Photogallery_1588088782_061112b653_activity_title);
    // DO apply content captions visibility value
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState",
        true) : captionsEnabled;
    viewerSettings = ViewerSettings.from(this);
    // register receiver for wallpaper changes
    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperChangeReceiver, intentFilter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    viewPager = findViewById(R.id.pager);
    // Converts 16 dp to pixels using the display density; at density 3.0 this gives a 48 px gap
    // between pages.
    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
        getResources().getDisplayMetrics());
    viewPager.setPageMargin(pageMargin);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);
    if (indexFromIntentEnabled) {
      Bundle extras = getIntent().getExtras();
      int position = -1;
      if (extras != null) position = extras.getInt("index_position", -1);
      // The missing-extra default of -1 leaves the pager on page 0; a given index is applied
      // without animation.
      if (position != -1) viewPager.setCurrentItem(position, false);
    }
    LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, bannerLayout, AdConfig.Placement.CONTENT);
  }

  @Override public final void onPageScrollStateChanged(int state) {
  }

  /**
   * While a swipe is in progress, both partly visible pages, position and position+1, get the
   * current caption state without animation so the incoming page already matches.
   */
  @Override public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    refreshFragment(position, captionsVisible, false);
    refreshFragment(position + 1, captionsVisible, false);
  }

  /**
   * Applies caption state to the newly selected page without animation.
   */
  @Override public final void onPageSelected(int position) {
    viewPager.pendingSelection = null;
    refreshFragment(position, captionsVisible, false);
  }

  /**
   * Loads the same content banner again when the base class signals a delayed ad load.
   */
  @Override public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
    AdLoader.loadBanner(this, bannerLayout, AdConfig.Placement.CONTENT);
  }

  @Override public void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override public void onStop() {
    super.onStop();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(wallpaperChangeReceiver);
  }

  /**
   * Stored under "CaptionState"; onCreate and onRestoreInstanceState read it back, and both
   * default to true.
   */
  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) savedInstanceState.putBoolean("CaptionState", captionsVisible);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Group ids matter here: onContextItemSelected switches on 1 for wallpaper and 3 for share, and
   * group 2 is never added.
   */
  @Override public void onCreateContextMenu(
      ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  /**
   * Acts on the pager's current page. Group 2 is consumed without doing anything, and unknown
   * groups are passed to the base class.
   */
  @Override public boolean onContextItemSelected(MenuItem item) {
    int currentItem = viewPager.getCurrentItem();
    if (currentItem != -1) {
      switch (item.getGroupId()) {
        case 1:
          if (wallpaperEnabled) {
            requestStoragePermissionAndSetWallpaper();
          }
          break;
        case 2:
          break;
        case 3:
          if (shareEnabled) {
            Intent chooser = createShareChooser(currentItem);
            if (chooser != null) startActivity(chooser);
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  /**
   * Removes the captions and wallpaper items from the inflated menu when those features are off.
   * It then adds share in code with the id R.id.share, which onOptionsItemSelected matches, and
   * pins it to the toolbar with an icon.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if (!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      MenuItem itemShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (itemShare != null) {
        itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (itemShare != null) {
          itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          itemShare.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * The captions toggle animates only the current page and updates the other live fragments
   * through the adapter's weak references without animation. Pages whose fragments are gone pick
   * up the new state later, because getItem reads captionsVisible when it builds them.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        requestStoragePermissionAndSetWallpaper();
        return true;
      case R.id.share:
        int currentItem = viewPager.getCurrentItem();
        Intent chooser = createShareChooser(currentItem);
        if (chooser != null) startActivity(chooser);
        return true;
      case R.id.captions:
        captionsVisible = !captionsVisible;
        int current = viewPager.getCurrentItem();
        refreshFragment(current, captionsVisible, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
          Fragment fragment = null;
          WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
          if (ref != null) fragment = ref.get();
          PhotoViewerFragment f = (PhotoViewerFragment) fragment;
          if (i != current && f != null) {
            f.setCaptionVisible(captionsVisible, false);
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Only request code 2 is handled here. Only the first result is checked, since a single
   * permission was requested, and a denial does nothing.
   */
  @Override public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          applyWallpaper(viewPager.getCurrentItem());
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * Pages the photo arrays as fragments. fragmentRefs maps each position to a weak reference to
   * its latest fragment, so the caption toggle can reach live pages without keeping destroyed ones
   * alive.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs;

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
      fragmentRefs = new HashMap<>();
    }

    /**
     * Any earlier reference for this position is cleared and replaced, so the map always points to
     * the fragment most recently returned.
     */
    @Override public final Object instantiateItem(ViewGroup container, int position) {
      Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        PhotoViewerFragment f = (PhotoViewerFragment) obj;
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) ref.clear();
        fragmentRefs.put(position, new WeakReference<Fragment>(f));
      }
      return obj;
    }

    /**
     * Builds a fragment from the same index in the three parallel arrays, so the titles and
     * captions arrays must be at least as long as the file array, whose length getCount reports.
     * The current caption state and viewer settings are fixed into the fragment when it is
     * created.
     */
    @Override public final Fragment getItem(int position) {
      PhotoViewerFragment f = null;
      Resources res = getResources();
      if (res != null) {
        String[] filePaths = res.getStringArray(R.array.Photogallery_1588088782_061112b653_photo_files);
        String[] titles = res.getStringArray(R.array.Photogallery_1588088782_061112b653_photo_titles);
        String[] captions = res.getStringArray(R.array.Photogallery_1588088782_061112b653_photo_captions);
        if (filePaths != null && titles != null && captions != null) {
          f = PhotoViewerFragment.newInstance("Photogallery_1588088782_061112b653/gallery_9/" + filePaths[position], titles[position],
              captions[position], captionsVisible, viewerSettings);
        }
      }
      return f;
    }

    @Override public final int getCount() {
      return getResources().getStringArray(R.array.Photogallery_1588088782_061112b653_photo_files).length;
    }

    /**
     * The reference is cleared but its map entry is kept; later lookups get a reference whose
     * get() returns null, and the caption toggle checks for that.
     */
    @Override public final void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }
  }
}
