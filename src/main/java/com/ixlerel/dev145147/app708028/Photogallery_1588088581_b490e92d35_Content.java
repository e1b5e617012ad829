/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * with captions, sharing and set-as-wallpaper actions. The pager adapter builds each page from
 * three parallel string arrays and keeps weak references to the fragments it creates, so a caption
 * toggle can reach pages that already exist. Sharing copies the selected asset into app-private
 * storage and hands a FileProvider URI to a chooser. Setting the wallpaper first checks the
 * write-storage permission, then either copies the asset into the public Pictures folder and
 * offers an ACTION_ATTACH_DATA chooser, or streams it straight to WallpaperManager. A registered
 * broadcast receiver shows a success message only after a direct wallpaper write raised the
 * pending flag.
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

public class Photogallery_1588088581_b490e92d35_Content extends AndromoActivity
		implements ViewPager.OnPageChangeListener {

	/**
	 * Shared by every instance of this activity and read only by isParentReachable with the
	 * "material" key.
	 */
	private static ParentReachability parentReachability = new ParentReachability();

	int selectedIndex = -1;
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	/**
	 * When true, onCreate opens the pager on the page given by the "index_position" extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Evaluated once for each instance from the device capabilities. It gates the menu items and
	 * both wallpaper paths.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsDefault = true;
	/**
	 * Set to 2 before each request, and onRequestPermissionsResult matches on that same literal.
	 */
	private int permissionRequestCode;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Raised just before a direct WallpaperManager write and cleared either by the change receiver
	 * or on IOException. This way the success toast only follows writes this activity started.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Starts as captionsDefault and is then overwritten from saved state in onCreate and
	 * onRestoreInstanceState. New pages read it in getItem.
	 */
	private boolean captionsVisible = captionsDefault;
	/**
	 * Built in onCreate and passed to every fragment that getItem creates.
	 */
	private ViewerSettings captionSettings = null;

	private Uri saveImageToGallery(int currentItem, boolean wallpaperSetting) {
		String filePath = getPhotoPath(currentItem);
		if (filePath == "") return null;
		Uri sourceUri = Uri.parse(filePath);
		if (sourceUri == null) return null;
		String filename = sourceUri.getLastPathSegment();
		String extension = filename.substring(filename.lastIndexOf("."));
		if (wallpaperSetting) {
			if (filename == null || "".equals(filename)) {
				filename = "wallpaper";
				extension = ".jpg";
			} else {
				extension = filename.substring(filename.lastIndexOf("."));
				filename = "wallpaper";
			}
		} else {
			if (filename == null || "".equals(filename)) {
				filename = "image";
				extension = ".jpg";
			}
		}
		File dir;
		// getExternalStoragePublicDirectory exists only from Froyo on, so on older devices the
		// Pictures path is built by hand under the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
		} else {
			dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String targetFileUri = dir.getAbsolutePath();
		if (targetFileUri != null) {
			targetFileUri = uniqueFileUri(targetFileUri, filename, extension);
		}

		Uri targetUri = null;
		File targetFile = null;
		if (targetFileUri != null) {
			targetUri = Uri.parse(targetFileUri);
			if (targetUri != null) {
				targetFile = new File(targetUri.getPath());
			}
		}
		if (targetFile != null) {
			try {
				// openFd takes the path relative to the assets root and needs the asset to be
				// stored uncompressed. A compressed asset throws an IOException, which lands in
				// the catch below.
				AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
				copyAssetToFile(afd, targetFile);
				// Asks the media scanner to index the new file so gallery apps can see it.
				Intent scanFile = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
				this.sendBroadcast(scanFile);
			} catch (IOException e) {
				e.printStackTrace();
				targetFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}

		return targetUri;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * builds a content URI from its _ID. If no row matches but the file exists, it inserts a row
	 * holding just the path and returns that URI. Otherwise it returns null. Any cursor obtained
	 * is closed before returning.
	 */
	private static Uri findOrInsertMediaUri(Context context, File targetFile) {
		String targetFilePath = targetFile.getAbsolutePath();
		ContentResolver contentResolver = context.getContentResolver();
		Uri targetUri;
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[] { targetFilePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else if (targetFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, targetFilePath);
			targetUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			targetUri = null;
		}
		if (cursor != null) cursor.close();
		return targetUri;
	}

	private static String uniqueFileUri(String dirName, String name, String extension) {
		File dir = new File(dirName);
		int copy = 0;
		String filename = name + extension;
		File file = new File(dir, filename);

		while (file.exists()) {
			copy++;
			filename = name + copy + extension;
			file = new File(dir, filename);
		}

		return "file://" + dirName + File.separator + filename;
	}

	/**
	 * Entry point for both wallpaper menu actions. If the permission is already granted, the
	 * wallpaper is set at once. Otherwise the permission is requested, after a rationale dialog
	 * when the system says one is due, and the flow continues in onRequestPermissionsResult under
	 * code 2.
	 */
	private void checkPermissionAndSetWallpaper() {
		permissionRequestCode = 2;
		int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String rationale = getString(R.string.file_save_permission_request);
				showPermissionRationale(rationale, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The same listener serves both buttons, so only OK leads to the request
						// and Cancel simply closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Photogallery_1588088581_b490e92d35_Content.this, new String[] {
											Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE },
						permissionRequestCode);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Streams the asset into the target file through 8 KB buffered reads. Errors are logged and
	 * rethrown so the caller can delete the target. Closing the buffered output stream flushes its
	 * remaining bytes to the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcFd, File target) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192 /* 8K cache */];
			is = new BufferedInputStream(srcFd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(target));
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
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
	 * A single listener is attached to both buttons, and callers tell them apart by the which
	 * argument.
	 */
	private void showPermissionRationale(String rationale, android.content.DialogInterface.OnClickListener onClickListener) {
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(rationale)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.setNegativeButton(android.R.string.cancel, onClickListener)
				.create()
				.show();
	}

	/**
	 * Maps a page index to its asset path under the gallery folder. Out-of-range indexes and empty
	 * array entries both return "", which callers treat as meaning no photo.
	 */
	private String getPhotoPath(final int position) {
		String [] photos = getResources().getStringArray(R.array.Photogallery_1588088581_b490e92d35_photo_files);
		if (position >= 0 && position < photos.length) {
			if (!"".equals(photos[position])) {
				return "Photogallery_1588088581_b490e92d35/gallery_6/" + photos[position];
			}
		}
		return "";
	}

	/**
	 * Copies the page's asset into the app's private files folder under a millisecond-timestamp
	 * name that keeps the source extension, such as <millis>.png. It then wraps the file in a
	 * FileProvider content URI. Any exception, including an authority other than getPackageName()
	 * + ".provider" being unknown, returns null so that no chooser is shown.
	 */
	private Intent createShareIntent(int currentItem) {
		if (!shareEnabled) return null;

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		String filePath = getPhotoPath(currentItem);
		if (filePath == "") {
			return null;
		} else {
			String extension = filePath.substring(filePath.lastIndexOf("."));

			String filename = System.currentTimeMillis() + extension;
			File shareFile = new File(getFilesDir(), filename);

			try (InputStream inputStream = getAssets().open(filePath);
					FileOutputStream outputStream = new FileOutputStream(shareFile)) {
				byte[] buffer = new byte[1024];
				int read = 0;
				while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
					outputStream.write(buffer, 0, read);
				}
				// Closing here, before the URI is built, makes sure the copy is complete. The
				// later close by try-with-resources has no further effect.
				outputStream.close();
				inputStream.close();

				Uri shareUri = FileProvider.getUriForFile(
						getApplicationContext(),
						getPackageName() + ".provider",
						shareFile);
				// Without this flag the receiving app could not open the content URI.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);

				return shareIntent;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Wraps the share intent in a system chooser titled with share_using. Returns null when
	 * sharing is off or the intent could not be built.
	 */
	private Intent createShareChooser(int currentItem) {
		if (!shareEnabled) return null;

		Intent shareIntent = createShareIntent(currentItem);
		if (shareIntent != null) {
			String dialogTitle = getString(R.string.share_using);
			return Intent.createChooser(shareIntent, dialogTitle);
		} else {
			return null;
		}
	}

	/**
	 * instantiateItem returns the fragment the adapter already holds for that position, or builds
	 * one through getItem, so the caption change reaches the live page. Positions outside 0 to
	 * count-1 are ignored.
	 */
	private void updateFragmentAt(int position, boolean visible, boolean animated) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animated);
			}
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
	protected int getDetailOverridesResId() {
		// Swaps the two unpinned detail styles for their pinned counterparts. Any other style
		// passes through unchanged.
		int detailOverridesResId = super.getDetailOverridesResId();
		switch (detailOverridesResId)
		{
			case R.style.DetailOverrides_UnpinnedNoImage:
				detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
				break;

			case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
				detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
				break;
		}
		return detailOverridesResId;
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
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Load banner ad
		AdLoader.loadBanner(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Photogallery_1588088581_b490e92d35_activity_title);

		// A saved state wins over captionsDefault, and true is used if the saved bundle lacks the
		// key.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
		captionSettings = ViewerSettings.from(this);

		// Listen for wallpaper changes
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, which ties the receiver to the activity's
		// whole lifetime.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Leaves a 16dp gap between pages, converted to pixels for the current screen density.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// A value of -1 means the extra is absent. setCurrentItem runs without animation so the
		// pager opens directly on the requested photo.
		if (useIntentIndex) {
			Bundle extras = getIntent().getExtras();
			int scrollTo = -1;
			if (extras != null) {
				scrollTo = extras.getInt("index_position", -1);
			}
			if (scrollTo != -1) {
				pager.setCurrentItem(scrollTo, false);
			}
		}

		// Load banner ad
		AdLoader.loadBanner(this,
				findViewById(R.id.contentAdLayout),
				AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The group id carries the action: 1 for wallpaper and 3 for share, while every item id is
		// 0. onContextItemSelected switches on the group.
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = pager.getCurrentItem();
		if (currentItem != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						checkPermissionAndSetWallpaper();
					}
					return true;
				// Group 2 is consumed without any action. onCreateContextMenu here adds no item in
				// that group.
				case 2:
					return true;
				case 3:
					if (shareEnabled) {
						Intent shareChooser = createShareChooser(currentItem);
						if (shareChooser != null) {
							startActivity(shareChooser);
						}
					}
					return true;
				default:
					break;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
		// Removes the captions item when captions are off by default and the wallpaper item when
		// wallpaper is unsupported. It then adds a share action that always shows in the toolbar.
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
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				checkPermissionAndSetWallpaper();
				return true;

			case R.id.share:
				int currentItem = pager.getCurrentItem();
				Intent shareChooser = createShareChooser(currentItem);
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;

			// The current page's caption changes with animation, and other fragments still
			// referenced by the adapter change instantly. Pages created later pick up
			// captionsVisible in getItem.
			case R.id.captions:
				captionsVisible = !captionsVisible;
				int currentPosition = pager.getCurrentItem();
				updateFragmentAt(currentPosition, captionsVisible, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					Fragment fragment = null;
					// A reference may have been cleared by destroyItem or collected by the garbage
					// collector. In that case the page is skipped, and it gets the current flag
					// when it is rebuilt.
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					if (ref != null) {
						fragment = ref.get();
					}
					PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
					if (i == currentPosition) continue;
					if (frag != null) {
						frag.setCaptionVisible(captionsVisible, false);
					}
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
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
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
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved under "CaptionState", which onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Code 2 is the one checkPermissionAndSetWallpaper sets. A denial or an empty result
			// ends silently.
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Reads the same key onCreate already read, falling back to true when the key is
			// absent.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	// Keeps the captions of the visible pages in sync while scrolling.
	@Override
	public final void onPageScrolled(int index, float offset, int positionOffsetPixels) {
		updateFragmentAt(index, captionsVisible, false);
		// On the last page index+1 equals the count, and updateFragmentAt ignores it.
		updateFragmentAt(index + 1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int index) {
		pager.pendingSelection = null;
		updateFragmentAt(index, captionsVisible, false);
	}

	/**
	 * On Gingerbread and later, or when WallpaperHelper prefers a chooser, this hands off to the
	 * intent route. Otherwise it streams the asset straight into WallpaperManager, raising
	 * wallpaperSetPending first so the change broadcast produces the success toast.
	 */
	private void setWallpaper(int currentItem) {
		if (!wallpaperEnabled) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
			setWallpaperViaIntent(currentItem);
		} else {
			String filePath = getPhotoPath(currentItem);
			if (filePath == "") return;
			try {
				wallpaperSetPending = true;
				try (InputStream in = getResources().getAssets().open(filePath)) {
					WallpaperManager.getInstance(this).setStream(in);
				}

				getActivityTitleForAnalytics();
			} catch (final IOException e) {
				wallpaperSetPending = false;
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Saves a gallery copy, resolves its MediaStore content URI and offers it through an
	 * ACTION_ATTACH_DATA chooser, where the user picks the wallpaper app or another set-as target.
	 * If no activity handles the chooser, it falls back to WallpaperHelper's alternative picker,
	 * or failing that to a direct WallpaperManager write like the one in setWallpaper.
	 */
	private void setWallpaperViaIntent(int currentItem) {
		if (!wallpaperEnabled) {
			return;
		}
		String filePath = getPhotoPath(currentItem);
		if (filePath == "") return;
		// wallpaperEnabled is true at this point, so the copy is always named "wallpaper" plus the
		// source extension.
		Uri sourceUri = saveImageToGallery(currentItem, wallpaperEnabled);
		Uri mediaUri = findOrInsertMediaUri(this, new File(sourceUri.getPath()));
		if (mediaUri != null) {
			Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			wallpaperIntent.setDataAndType(mediaUri, "image/*");
			wallpaperIntent.putExtra("mimeType", "image/*");
			wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			String title = getString(R.string.set_as_chooser_title);
			Intent wallpaperChooser = Intent.createChooser(wallpaperIntent, title);
			// NEW_TASK lets the chosen activity start in its own task.
			wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivityTitleForAnalytics();

			try {
				startActivity(wallpaperChooser);
			} catch (ActivityNotFoundException exc) {
				if (WallpaperHelper.hasAlternativePicker()) {
					WallpaperHelper.openAlternativePicker(this);
				} else {
					try {
						if (filePath == "") return;
						try {
							// As in setWallpaper, the flag is raised before the write so the
							// receiver can confirm it, and it is dropped again if the asset cannot
							// be read.
							wallpaperSetPending = true;
							try (InputStream in = getResources().getAssets().open(filePath)) {
								WallpaperManager.getInstance(this).setStream(in);
							}

							getActivityTitleForAnalytics();
						} catch (final IOException e) {
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					} catch (NullPointerException exc2) {
						// Do nothing
					}
				}
			}
		}
	}

	/**
	 * Fires on every system wallpaper change but shows a toast only when this activity raised
	 * wallpaperSetPending. It then clears the flag, so a later change by another app shows
	 * nothing.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1588088581_b490e92d35_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Builds pages from the parallel photo, title and caption arrays. Because getCount uses only
	 * the photo array, the title and caption arrays must be at least as long. fragmentRefs maps
	 * positions to live fragments so the caption toggle can reach them without creating new ones.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clears the reference once the base adapter has removed the fragment, so the caption
			// loop skips destroyed pages.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public int getCount() {
			return Photogallery_1588088581_b490e92d35_Content.this.getResources()
					.getStringArray(R.array.Photogallery_1588088581_b490e92d35_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Resources res = Photogallery_1588088581_b490e92d35_Content.this.getResources();
			if (res != null) {
				String[] photos = res.getStringArray(R.array.Photogallery_1588088581_b490e92d35_photo_files);
				String[] titles = res.getStringArray(R.array.Photogallery_1588088581_b490e92d35_photo_titles);
				String[] captions = res.getStringArray(R.array.Photogallery_1588088581_b490e92d35_photo_captions);
				if (photos != null && titles != null && captions != null) {
					// Every fragment receives the caption flag as it is at creation time, together
					// with the shared settings.
					return PhotoViewerFragment.newInstance("Photogallery_1588088581_b490e92d35/gallery_6/" + photos[position], titles[position], captions[position], captionsVisible, captionSettings);
				}
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base adapter returns the existing fragment or one newly built by getItem. Either
			// way, the old weak reference for the position is cleared and replaced.
			Object object = super.instantiateItem(container, position);
			if (object != null) {
				PhotoViewerFragment f = (PhotoViewerFragment) object;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return object;
		}
	}
}
