/*
 * Shows a swipeable gallery of photos bundled as app assets, with one fragment per page and
 * optional captions, sharing and set-as-wallpaper actions from the options and context menus. Each
 * page's file name, title and caption come from three parallel string arrays indexed by page
 * position, and PHOTO_SOURCE_DIR is prefixed to the file name to form the asset path. Caption
 * visibility is one activity-wide flag, saved in the instance state under "CaptionState" and
 * pushed to live fragments, which the adapter tracks through weak references keyed by position.
 * Wallpaper requests pass a storage-permission check first. They then either copy the photo into
 * the public Pictures folder and offer a "set as" chooser, or stream it straight into
 * WallpaperManager.
 */
package com.ixlerel.dev145147.app708028;

import android.Manifest.permission;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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

public class Photogallery_1588088466_afe264f4b7_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

  /**
   * Relative asset folder that getItem and getPhotoPath put in front of each entry of the
   * photo-files array, so an entry "a.jpg" is opened as this prefix followed by "a.jpg".
   */
  private static final String PHOTO_SOURCE_DIR = "Photogallery_1588088466_afe264f4b7/gallery_4/";

  /**
   * Static, so all instances of this activity share it; isParentReachable asks it about this
   * activity with the "material" key.
   */
  private static AndromoActivity.ParentReachability parentResolver = new AndromoActivity.ParentReachability();

  PhotoPagerAdapter pagerAdapter;
  int currentPosition = -1;
  PhotoViewPager pager;

  /**
   * Gates whether onCreate honours the "index_position" extra from the launching intent.
   */
  private boolean restorePosition = true;
  /**
   * Fixed when the activity is constructed; when false, the wallpaper menu entries are left out
   * and setWallpaper and setWallpaperWithChooser do nothing.
   */
  private boolean wallpaperEnabled = DeviceCapabilities.isWallpaperUnsupported() == false;
  private boolean shareEnabled = true;
  /**
   * Also decides whether the captions toggle stays in the options menu.
   */
  private boolean captionsDefault = true;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
  /**
   * Set to true only just before a direct WallpaperManager.setStream call; the receiver or an
   * IOException resets it.
   */
  private boolean wallpaperPending = false;
  /**
   * Set to 2 by checkStoragePermission and reused by the rationale dialog's request, so the result
   * reaches the code-2 branch of onRequestPermissionsResult.
   */
  private int permissionRequestCode;
  /**
   * Starts as the default and is overwritten in onCreate from saved state when there is any.
   */
  private boolean captionsVisible = captionsDefault;
  /**
   * Stays null until onCreate reads it, and is then handed to every fragment that getItem creates.
   */
  private ViewerSettings captionSettings = null;

  /**
   * Registered in onCreate and unregistered in onDestroy. Any wallpaper-changed broadcast reaches
   * it, but it shows a toast only while this activity has a direct wallpaper write pending.
   */
  final class WallpaperChangedReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Builds one PhotoViewerFragment per photo from the resource arrays. It also records each live
   * fragment weakly, so the activity can reach a page without keeping it in memory.
   */
  public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keys stay in the map after a page is destroyed, but their references are cleared, so get()
     * on them returns null.
     */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // The page count is the length of the photo-files array; getItem indexes the titles and
      // captions arrays with the same position, so they need at least this many entries.
      return getResources().getStringArray(R.array.Photogallery_1588088466_afe264f4b7_photo_files).length;
    }

    @Override
    public Fragment getItem(int index) {
      final Resources resources = getResources();
      if (resources == null) {
        return null;
      }
      final String[] photos = resources.getStringArray(R.array.Photogallery_1588088466_afe264f4b7_photo_files);
      final String[] titles = resources.getStringArray(R.array.Photogallery_1588088466_afe264f4b7_photo_titles);
      final String[] captions = resources.getStringArray(R.array.Photogallery_1588088466_afe264f4b7_photo_captions);
      if (photos != null && titles != null && captions != null) {
        // The current caption flag is passed at creation, so a page built later by swiping matches
        // the latest toggle.
        return PhotoViewerFragment.newInstance(PHOTO_SOURCE_DIR + photos[index], titles[index],
                captions[index], captionsVisible, captionSettings);
      }
      return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // Clearing the reference after super removes the page stops the activity from reaching a
      // fragment that is being torn down.
      WeakReference<Fragment> ref = fragmentRefs.get(position);
      if (ref != null) {
        ref.clear();
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns the fragment it already holds for this position, or calls getItem
      // to build one; the cast relies on getItem returning only PhotoViewerFragment.
      final Object obj = super.instantiateItem(container, position);
      if (obj != null) {
        final PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
        WeakReference<Fragment> ref = fragmentRefs.get(position);
        // Any older reference for this slot is cleared before the new fragment replaces it.
        if (ref != null) {
          ref.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return obj;
    }
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    // While a swipe is in progress, both this page and the next one can be on screen, so both get
    // the current caption state without animation; setFragmentCaptions ignores position + 1 past
    // the last page.
    setFragmentCaptions(position, captionsVisible, false);
    setFragmentCaptions(position + 1, captionsVisible, false);
  }

  @Override
  public final void onPageSelected(int position) {
    // pendingSelection is cleared before the caption state is re-applied to the settled page.
    pager.pendingSelection = null;
    setFragmentCaptions(position, captionsVisible, false);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Photogallery_1588088466_afe264f4b7_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected int getDetailOverridesResId() {
    // The two unpinned detail styles are swapped for their pinned counterparts, and any other
    // style is returned unchanged.
    int themeResId = super.getDetailOverridesResId();
    if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
      themeResId = R.style.DetailOverrides_PinnedNoImage;
    }
    return themeResId;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return parentResolver.isReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed with
    // no action, and any other group goes to the superclass.
    final int currentItem = pager.getCurrentItem();
    if (currentItem == -1) {
      return super.onContextItemSelected(item);
    } else {
      switch (item.getGroupId()) {
        case 2:
          break;
        case 3:
          if (shareEnabled) {
            final Intent shareChooser = createShareChooser(currentItem);
            if (shareChooser != null) {
              startActivity(shareChooser);
            }
          }
          break;
        case 1:
          if (wallpaperEnabled) {
            // The storage permission is needed because the photo may be copied to shared storage
            // before it is set as wallpaper.
            checkStoragePermission();
          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
      return true;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Photogallery_1588088466_afe264f4b7_activity_title);
    // On recreation, the saved flag wins and defaults to true if the key is missing; a fresh
    // launch uses captionsDefault.
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
    // Must run before the adapter is attached, because getItem passes captionSettings into each
    // new fragment.
    captionSettings = ViewerSettings.from(this);
    registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);
    // Converts 16 dp to pixels for the gap between pages, e.g. 32 px at a density of 2.0.
    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
    pager.setPageMargin(pageMargin);
    pager.setAdapter(pagerAdapter);
    // The activity listens itself, so scrolling and settling re-apply the caption flag to the
    // pages involved.
    pager.setOnPageChangeListener(this);
    if (restorePosition) {
      final Bundle extras = getIntent().getExtras();
      final int requestedPosition;
      if (extras != null) {
        // A missing extra or a missing bundle gives -1, which leaves the pager on its first page;
        // any other value jumps there without smooth scrolling.
        requestedPosition = extras.getInt("index_position", -1);
      } else
        requestedPosition = -1;

      if (requestedPosition != -1) {
        pager.setCurrentItem(requestedPosition, false);
      }
    }
    // Same banner call as onDelayedAdLoad, which repeats it when ads are loaded later.
    AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // Group ids 1 and 3 are the cases that onContextItemSelected dispatches on; item id and
      // order are both 0.
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      // The captions toggle is offered only when captions are shown by default.
      if (!captionsDefault) {
        menu.removeItem(R.id.captions);
      }
      if (!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if (shareEnabled) {
      // Share is added in code with group 0 instead of coming from the menu resource, and is
      // pinned to the action bar with an icon.
      final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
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
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.set_as_wallpaper:
        // This path has no wallpaperEnabled check here; the item is removed from the menu when
        // wallpaper is off, and setWallpaper checks the flag again.
        checkStoragePermission();
        return true;
      case R.id.captions:
        // The current page is toggled with animation, and every other live page is updated without
        // it.
        captionsVisible = (captionsVisible == false);
        int currentPage = pager.getCurrentItem();
        setFragmentCaptions(currentPage, captionsVisible, true);
        // Only pages whose fragments are still referenced get updated; pages created later pick up
        // the flag through getItem.
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
          final WeakReference<Fragment> wr = pagerAdapter.fragmentRefs.get(index);
          Fragment fragment = null;
          if (wr != null) {
            fragment = wr.get();
          }
          PhotoViewerFragment pageFragment = (PhotoViewerFragment) fragment;
          // The current page was already updated with animation above, so it is skipped here.
          if (index == currentPage) {
            continue;
          }
          if (pageFragment != null) {
            pageFragment.setCaptionVisible(captionsVisible, false);
          }
        }
        break;
      case R.id.share:
        final Intent shareChooser = createShareChooser(pager.getCurrentItem());
        if (shareChooser != null) startActivity(shareChooser);
        break;
      default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        // Code 2 comes from checkStoragePermission. On a grant, the wallpaper is set for whatever
        // page is current when the result arrives; a denial or an empty result, as when the
        // request is cancelled, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setWallpaper(pager.getCurrentItem());
        }
        return;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Reads the same key that onSaveInstanceState writes, with true as the default.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    if (bundle != null) {
      bundle.putBoolean("CaptionState", captionsVisible);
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
    setContentView(R.layout.photo_main);
  }

  /**
   * Takes one of three paths. If the permission is already held, the wallpaper is set at once. If
   * a rationale should be shown, a dialog asks first and requests the permission only on OK.
   * Otherwise the permission is requested directly, and the answer arrives in
   * onRequestPermissionsResult.
   */
  private void checkStoragePermission() {
    permissionRequestCode = 2;
    if (ContextCompat.checkSelfPermission(this,
            permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              permission.WRITE_EXTERNAL_STORAGE)) {
        showPermissionRationale(getString(R.string.file_save_permission_request), new OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Cancel shares this listener, so the button is checked and only the positive choice
            // triggers the request.
            if (which == DialogInterface.BUTTON_POSITIVE) {
              ActivityCompat.requestPermissions(Photogallery_1588088466_afe264f4b7_Content.this,
                      new String[]{permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
          }
        });
      } else {
        ActivityCompat.requestPermissions(this, new String[]{
                permission.WRITE_EXTERNAL_STORAGE}, 2);
      }
    } else {
      setWallpaper(pager.getCurrentItem());
    }
  }

  private void setFragmentCaptions(int position, boolean visible, boolean animate) {
    // Out-of-range positions are skipped, e.g. position + 1 from onPageScrolled on the last page,
    // or any position when the arrays are empty.
    if (!(position < 0 || position >= pagerAdapter.getCount())) {
      // instantiateItem serves as a lookup here: it returns the adapter's existing fragment for
      // the page and refreshes its weak reference.
      PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
      if (fragment != null) {
        fragment.setCaptionVisible(visible, animate);
      }
    }
  }

  private void showPermissionRationale(String rationale, OnClickListener listener) {
    // Both buttons get the same listener, which tells them apart by the which argument.
    new android.support.v7.app.AlertDialog.Builder(this)
            .setMessage(rationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
            .create().show();
  }

  /**
   * Streams the asset behind the descriptor into dst in 8 KB chunks. A failure is printed and
   * rethrown to the caller, and the finally block closes the input before the output.
   */
  private static void copyAsset(AssetFileDescriptor descriptor, File dst) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(descriptor.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dst));
      byte[] data = new byte[8192];
      int count;
      // read returns -1 at end of stream, and count can be smaller than the buffer, so only count
      // bytes are written.
      while ((count = in.read(data)) != -1) {
        out.write(data, 0, count);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  private Uri saveImageToPictures(int position, boolean isWallpaper) {
    final String photoFilePath = getPhotoPath(position);
    Uri fileUri = null;
    File file = null;
    if (photoFilePath != "") {
      final Uri photoUri = Uri.parse(photoFilePath);
      if (photoUri != null) {
        // The last segment of the asset path is the bare file name, e.g. "a.png", and its
        // extension is taken from the last dot.
        final String resourceSegment = photoUri.getLastPathSegment();
        String fileName = resourceSegment;
        String extension = resourceSegment.substring(resourceSegment.lastIndexOf("."));
        // A wallpaper copy keeps the source extension but is named "wallpaper", e.g. "a.png"
        // becomes "wallpaper.png"; other copies keep their own name, and the numbering comes from
        // buildUniqueFileUri.
        if (isWallpaper) {
          if (resourceSegment != null && !"".equals(resourceSegment)) {
            fileName = "wallpaper";
            extension = resourceSegment.substring(resourceSegment.lastIndexOf("."));
          } else {
            fileName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (resourceSegment == null || "".equals(resourceSegment)) {
            fileName = "image";
            extension = ".jpg";
          }
        }
        File appDir;
        // Uses the public Pictures directory where the API offers it, and otherwise builds the
        // same path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          appDir = new File(
                  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                  File.separator + "Captain Tsubasa");
        } else {
          appDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                  + File.separator + "Captain Tsubasa");
        }
        // Creates the folder and any missing parents the first time a photo is saved.
        if (appDir.exists() == false) {
          appDir.mkdirs();
        }
        final String localDir = appDir.getAbsolutePath();
        String fileUriString = null;
        if (localDir != null) {
          fileUriString = buildUniqueFileUri(localDir, fileName, extension);
        }
        if (fileUriString != null) {
          fileUri = Uri.parse(fileUriString);
          if (fileUri != null) {
            file = new File(fileUri.getPath());
          }
        }
        if (file != null) {
          try {
            copyAsset(getResources().getAssets().openFd(photoFilePath), file);
            // Asks the media scanner to index the new file, so the MediaStore lookup in
            // findMediaUri can match it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
          } catch (IOException e) {
            e.printStackTrace();
            // Deletes the partial copy and reports the failure to the user.
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return fileUri;
  }

  /**
   * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
   * its content Uri, e.g. id 42 becomes EXTERNAL_CONTENT_URI/42. If no row matches but the file
   * exists, it inserts a row with only DATA set and returns the insert's Uri; otherwise it returns
   * null.
   */
  private static Uri findMediaUri(Context context, File file) {
    final String filePath = file.getAbsolutePath();
    final ContentResolver resolver = context.getContentResolver();
    final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=? ",
            new String[]{filePath}, null);
    if (cursor != null && cursor.moveToFirst()) {
      final int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
      final int id = cursor.getInt(idIndex);
      cursor.close();
      return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }
    // Also closes the cursor on the no-match path, when moveToFirst failed on an empty result.
    if (cursor != null) {
      cursor.close();
    }
    if (file.exists()) {
      final ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DATA, filePath);
      return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    return null;
  }

  private static String buildUniqueFileUri(String localPath, String fileName, String extension) {
    String newFileName = fileName + extension;
    int fileCounter = 0;
    File file = new File(localPath, fileName + extension);
    while (file.exists()) {
      fileCounter++;
      newFileName = fileName + fileCounter + extension;
      file = new File(localPath, newFileName);
    }
    return "file://" + localPath + File.separator + newFileName;
  }

  /**
   * Copies the page's asset into the app's private files directory, under the current time in
   * milliseconds plus the source extension, e.g. "123456.png". It then exposes the copy through
   * FileProvider with the authority packageName + ".provider" and grants the receiver read access.
   */
  private Intent createShareIntent(int position) {
    if (shareEnabled) {
      final Intent shareIntent = new Intent(Intent.ACTION_SEND);
      shareIntent.setType("image/*");
      final String photoFilePath = getPhotoPath(position);
      if (photoFilePath != "") {
        final String extension = photoFilePath.substring(photoFilePath.lastIndexOf("."));
        final String name = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), name);
        try (InputStream is = getAssets().open(photoFilePath);
            FileOutputStream fos = new FileOutputStream(file)) {
          byte[] buf = new byte[1024];
          int len;
          // The loop ends when read returns -1 at end of stream; any non-positive count stops it.
          while ((len = is.read(buf, 0, buf.length)) > 0) {
            fos.write(buf, 0, len);
          }
          fos.close();
          is.close();
          final Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                  getPackageName() + ".provider", file);
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
          return shareIntent;
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  private Intent createShareChooser(int position) {
    if (shareEnabled) {
      final Intent intent = createShareIntent(position);
      if (intent != null) {
        // The share intent is wrapped in a chooser titled with share_using, and null from
        // createShareIntent is passed through.
        return Intent.createChooser(intent,
                getString(R.string.share_using));
      }
    }
    return null;
  }

  /**
   * Returns the empty string for a position outside the array or an empty entry, and callers test
   * for it before touching the assets.
   */
  private String getPhotoPath(int position) {
    final String[] photoFiles = getResources().getStringArray(R.array.Photogallery_1588088466_afe264f4b7_photo_files);
    if (position < 0 || position >= photoFiles.length
            || "".equals(photoFiles[position])) {
      return "";
    }
    return PHOTO_SOURCE_DIR + photoFiles[position];
  }

  private void setWallpaper(int position) {
    if (wallpaperEnabled) {
      // Takes the chooser route when the SDK check or WallpaperHelper selects it; otherwise the
      // asset is streamed directly into WallpaperManager.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
              WallpaperHelper.prefersChooser()) {
        setWallpaperWithChooser(position);
      } else {
        final String filePath = getPhotoPath(position);
        if (filePath != "") {
          try {
            // Set before writing, so the wallpaper-changed broadcast that follows is answered with
            // the success toast.
            wallpaperPending = true;
            try (InputStream is = getResources().getAssets().open(filePath)) {
              WallpaperManager.getInstance(this).setStream(is);
            }
            getActivityTitleForAnalytics();
          } catch (IOException e) {
            // Resets the flag, so a later wallpaper change made elsewhere gets no success toast.
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Saves a copy to Pictures, resolves its MediaStore content Uri and offers an ACTION_ATTACH_DATA
   * chooser with read and write grants. If no activity can handle the chooser, it falls back to
   * WallpaperHelper's alternative picker or to a direct setStream, as in setWallpaper.
   */
  private void setWallpaperWithChooser(int position) {
    if (wallpaperEnabled) {
      final String photoFilePath = getPhotoPath(position);
      if (photoFilePath != "") {
        // wallpaperEnabled is true inside this branch, so the copy is saved under the "wallpaper"
        // name.
        final Uri uri = saveImageToPictures(position, wallpaperEnabled);
        final Uri mediaUri = findMediaUri(this, new File(uri.getPath()));
        // Without a media Uri, nothing is offered and no message is shown.
        if (mediaUri != null) {
          final Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          setAsIntent.setDataAndType(mediaUri, "image/*");
          setAsIntent.putExtra("mimeType", "image/*");
          setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          final Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
          // The chooser is started in a new task.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException e) {
            // Reached only when starting the chooser throws ActivityNotFoundException.
            if (WallpaperHelper.hasAlternativePicker()) {
              WallpaperHelper.openAlternativePicker(this);
            } else {
              try {
                final String filePath = getPhotoPath(position);
                if (filePath != "") {
                  try {
                    // The flag follows the same rule as in setWallpaper: set before the direct
                    // write and cleared again on an IOException.
                    wallpaperPending = true;
                    try (InputStream is = getResources().getAssets().open(filePath)) {
                      WallpaperManager.getInstance(this).setStream(is);
                    }
                    getActivityTitleForAnalytics();
                  } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException en) {
              }
            }
          }
        }
      }
    }
  }
}
