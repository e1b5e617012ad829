/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page,
 * with menu actions to toggle captions, share the current photo or set it as wallpaper. The pager
 * adapter builds each page from three parallel string-array resources (files, titles, captions)
 * indexed by page position, and keeps weak references to live fragments so a caption toggle can
 * reach pages already created. Sharing copies the asset into the app's files directory and hands a
 * FileProvider URI to a chooser. Setting a wallpaper first checks storage-write permission, then
 * either exports the asset to the public Pictures folder and offers an attach-data chooser, or
 * streams it straight into WallpaperManager. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, shows a success toast for wallpaper changes this activity started.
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

public class Photogallery_1588088697_768d9cedbb_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int selectedIndex = -1;

	/**
	 * When true, onCreate opens the pager at the launching intent's "index_position" extra.
	 */
	private boolean restoreIndexFromIntent = true;

	/**
	 * Gates both menus and both wallpaper paths, so wallpaper actions appear only where
	 * DeviceCapabilities does not report wallpaper as unsupported.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabledByDefault = true;

	/**
	 * Set to 2 before each request; the rationale dialog's callback passes it on, and
	 * onRequestPermissionsResult only handles code 2.
	 */
	private int permissionRequestCode;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so
	 * wallpaper changes made elsewhere produce no toast.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * Only an initial value; onCreate replaces it from saved state or the default.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;

	private ViewerSettings viewerSettings = null;

	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static AndromoActivity.ParentReachability parentChecker = new AndromoActivity.ParentReachability();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1588088697_768d9cedbb_activity_title);
		// Saved state wins over the default, so the caption toggle survives recreation such as
		// rotation; a missing key reads as true.
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledByDefault;
		viewerSettings = ViewerSettings.from(this);

		// Registration here must stay paired with unregisterReceiver in onDestroy, which throws
		// for a receiver that was never registered.
		IntentFilter intentFilters = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, intentFilters);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the current density, e.g. 32 px at density 2.0.
		int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(this);

		if (restoreIndexFromIntent) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();

			int selectedPosition = -1;
			if (extras != null) {
				selectedPosition = extras.getInt("index_position", -1);
			}

			// -1 means the extra was absent, leaving the pager on page 0; passing false jumps to
			// the page without a scroll animation.
			if (selectedPosition != -1) {
				viewPager.setCurrentItem(selectedPosition, false);
			}
		}
		
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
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

	/**
	 * Reads the caption flag before calling super, so it is already set when the superclass
	 * restores views and fragments.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			captionsVisible = state.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	/**
	 * A grant retries the wallpaper action for the page now shown; a denial or empty result does
	 * nothing. Other request codes go to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch(requestCode) {
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(viewPager.getCurrentItem());
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The captions and wallpaper items come from the menu resource and are removed when disabled;
	 * the share item is added in code instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabledByDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		if (shareEnabled) {
			MenuItem menuItem;
			menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
				if (menuItem != null) {
					menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
					menuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The shown page animates its caption change, and every other page whose fragment is still
		// referenced changes without animation. Pages created later read captionsVisible in
		// getItem, so they match too.
		case R.id.captions:
			captionsVisible = !captionsVisible;
			int currentItem = viewPager.getCurrentItem();
			applyCaptionState(currentItem, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); ++i) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.getFragment(i);
				if (i != currentItem && fragment != null) {
					fragment.setCaptionVisible(captionsVisible, false);
				}
			}
			return true;
		// Starts the permission flow, which ends in setAsWallpaper once write access is held.
		case R.id.set_as_wallpaper:
			requestStoragePermission();
			return true;
		case R.id.share:
			Intent shareChooserIntent = buildShareChooser(viewPager.getCurrentItem());
			if (shareChooserIntent != null) startActivity(shareChooserIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// Every item gets the same item id; they are told apart only by group id, 1 for wallpaper
		// and 3 for share, which onContextItemSelected switches on.
		int itemIndex = Menu.NONE;
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			menu.add(1, itemIndex, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, itemIndex, Menu.NONE, R.string.photo_context_menu_share);
		}
    }

	@Override
    public boolean onContextItemSelected(MenuItem item) {
		// Acts on the page currently shown, read from the pager rather than from the field of the
		// same name.
		int selectedIndex = viewPager.getCurrentItem();
        if (selectedIndex != -1) {
			Intent shareChooserIntent;
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						requestStoragePermission();
					}
					return true;
				case 2:
					// Group 2 has no action here.
	                return true;
				case 3:
					if (shareEnabled) {
						shareChooserIntent = buildShareChooser(selectedIndex);
						if (shareChooserIntent != null)
							startActivity(shareChooserIntent);
					}
	                return true;
			}
		}
        return super.onContextItemSelected(item);
    }

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Swaps the unpinned detail styles for their pinned counterparts; any other style id is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int overridesResId = super.getDetailOverridesResId();
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
			overridesResId = R.style.DetailOverrides_PinnedNoImage;
		return overridesResId;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1588088697_768d9cedbb_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	/**
	 * While dragging, both the outgoing page at position and the incoming one at position+1 get
	 * the current caption state; applyCaptionState ignores position+1 past the last page.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position+1, captionsVisible, false);
	}

	@Override
	public final void onPageSelected(int pageIndex) {
		viewPager.pendingSelection = null;
		applyCaptionState(pageIndex, captionsVisible, false);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Runs on every ACTION_WALLPAPER_CHANGED broadcast, but reads and clears the activity's
	 * wallpaperPending so only a change started here shows the toast.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		private WallpaperSetReceiver() {
		}

		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * FragmentStatePagerAdapter destroys and recreates page fragments as the user swipes, so live
	 * fragments are tracked by position through weak references that never keep a destroyed page
	 * alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Entry per position, replaced on each instantiateItem and cleared in destroyItem;
		 * getFragment returns null for positions never built or already destroyed.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] items = resources
						.getStringArray(R.array.Photogallery_1588088697_768d9cedbb_photo_files);
				String[] titles = resources
						.getStringArray(R.array.Photogallery_1588088697_768d9cedbb_photo_titles);
				String[] captions = resources
						.getStringArray(R.array.Photogallery_1588088697_768d9cedbb_photo_captions);
				if (items != null && titles != null && captions != null) {
					String filePath = "Photogallery_1588088697_768d9cedbb" + "/"
							+ "gallery_8" + "/" + items[position];
					return PhotoViewerFragment.newInstance(filePath, titles[position],
							captions[position], captionsVisible, viewerSettings);
				}
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may hand back a fragment the manager already holds; the old reference is
			// cleared before the new one replaces it.
			PhotoViewerFragment f = (PhotoViewerFragment) super.instantiateItem(container, position);
			if (f != null) {
				WeakReference<Fragment> wf = fragmentRefs.get(position);
				if (wf != null)
					wf.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			return f;
		}

		public Fragment getFragment(int position) {
			WeakReference<Fragment> wf = fragmentRefs.get(position);
			if (wf != null) {
				return wf.get();
			}
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> wf = fragmentRefs.get(position);
			if (wf != null)
				wf.clear();
		}

		/**
		 * Re-reads the resource on every call; the files array alone decides the page count.
		 */
		@Override
		public int getCount() {
			return getResources()
					.getStringArray(R.array.Photogallery_1588088697_768d9cedbb_photo_files).length;
		}
	}

	/**
	 * Three outcomes: rationale dialog when the system suggests one, a direct permission request
	 * otherwise, or straight to setAsWallpaper if write access is already held.
	 */
	private void requestStoragePermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Photogallery_1588088697_768d9cedbb_Content.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;
								}
							}
						});
			} else {
				// The literal 2 must equal permissionRequestCode and the case in
				// onRequestPermissionsResult.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			setAsWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * Both buttons share one listener, which acts only on BUTTON_POSITIVE, so Cancel just closes
	 * the dialog.
	 */
	private void showPermissionRationale(final String message, final DialogInterface.OnClickListener closeListener) {
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, closeListener).setNegativeButton(android.R.string.cancel, closeListener).create().show();
	}

	/**
	 * Out-of-range positions are ignored. instantiateItem returns the fragment already held for
	 * the position, or builds it through getItem, and also refreshes fragmentRefs.
	 */
	private void applyCaptionState(int position, boolean captionsVisible, boolean animate) {
		if (position < 0 || position >= pagerAdapter.getCount())
			return;
		PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
		if (fragment != null)
			fragment.setCaptionVisible(captionsVisible, animate);
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Both streams are closed in finally; any
	 * IOException is logged and rethrown so the caller can delete the partial file.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor assetDesc, final File file) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			final byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(assetDesc.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));

			int n = 0;
			while (-1 != (n = inputStream.read(buffer))) {
				outputStream.write(buffer, 0, n);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Looks up the MediaStore entry for the given file, inserting one if the file exists but is
	 * not indexed yet.
	 */
	private static Uri findOrInsertMediaUri(Context context, File mediaFile) {
		final String mediaPath = mediaFile.getAbsolutePath();

		ContentResolver cr = context.getContentResolver();
		Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		String[] projections = new String[] { MediaStore.Images.Media._ID };
		String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
		String[] selectionArgs = new String[] { mediaPath };

		Cursor cursor = cr.query(externalUri, projections, selection, selectionArgs, null);
		// Only the first matching row is used; e.g. _ID 42 yields the external images URI with
		// "/42" appended.
		if (cursor != null && cursor.moveToFirst()) {
			int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			cursor.close();
			return Uri.withAppendedPath(externalUri, String.valueOf(_id));
		} else {
			if (cursor != null) cursor.close();
			// The new row carries only the DATA path; if the file does not exist the method
			// returns null.
			if (mediaFile.exists()) {
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Images.ImageColumns.DATA, mediaPath);
				return cr.insert(externalUri, cv);
			}
		}

		return null;
	}

	/**
	 * Copies the asset into the private files directory under a millisecond timestamp name, e.g.
	 * "a/b/beach.png" copied at time 1234567890123 becomes "1234567890123.png", then shares it
	 * through a FileProvider URI.
	 */
	private Intent buildShareIntent(int selectedIndex) {
		Intent shareIntent = null;

		if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

			try {
				String path = getPhotoAssetPath(selectedIndex);
				if (path == "")
					return null;
				// Takes everything from the last dot, e.g. ".png"; a name with no dot throws, and
				// the catch below turns that into null.
				String extension = path.substring(path.lastIndexOf("."));
				String timestamp = "" + System.currentTimeMillis();
				String fileName = timestamp + extension;
				File file = new File(getFilesDir(), fileName);
				try (InputStream in = getAssets().open(path);
						FileOutputStream out = new FileOutputStream(file)) {
					int count = 0;
					int size = 1024;
					byte[] buffer = new byte[size];
					// Copies in 1 KB chunks and stops once read returns -1 or 0.
					while ((count = in.read(buffer, 0, size)) > 0) {
						out.write(buffer, 0, count);
					}
				}
				// The authority is the package name plus ".provider"; the read grant lets the
				// receiving app open the content URI.
				Uri photoUri = FileProvider.getUriForFile(
						getApplicationContext(),
						getPackageName() + ".provider",
						file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
			} catch (Exception e) {
				return null;
			}
		}

		return shareIntent;
    }

	/**
	 * Returns null when sharing is off or the copy failed; both callers check before starting it.
	 */
	private Intent buildShareChooser(int selectedIndex) {
		Intent chooserIntent = null;
		if (shareEnabled) {
			Intent shareIntent = buildShareIntent(selectedIndex);
			if (shareIntent != null) {
				chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return chooserIntent;
	}

	private Uri exportPhotoToPictures(int index, boolean forWallpaper) {
		String filePath = getPhotoAssetPath(index);
		if (filePath == "")
			return null;
		Uri originalImageUri = Uri.parse(filePath);
		if (originalImageUri != null) {
			String lastPathSegment = originalImageUri.getLastPathSegment();
			String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
			if (forWallpaper) {
				if (lastPathSegment == null || "".equals(lastPathSegment)) {
					lastPathSegment = "wallpaper";
					extension = ".jpg";
				} else {
					extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
					lastPathSegment = "wallpaper";
				}
			} else {
				if (lastPathSegment == null || "".equals(lastPathSegment)) {
					lastPathSegment = "image";
					extension = ".jpg";
				}
			}

			File folder = null;
			// The public Pictures directory API needs FROYO; older devices build the same path by
			// hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
			} else {
				folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
			}
			// mkdirs also creates any missing parent directories.
			if (!folder.exists()) {
				folder.mkdirs();
			}
			String fileUriString = folder.getAbsolutePath();
			if (fileUriString != null) {
				fileUriString = buildUniquePath(fileUriString, lastPathSegment, extension);
			}
			Uri fileUri = null;
			File file = null;
			if (fileUriString != null) {
				fileUri = Uri.parse(fileUriString);
				if (fileUri != null) {
					file = new File(fileUri.getPath());
				}
			}
			if (file != null) {
				try {
					AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
					copyAssetToFile(afd, file);
					// Asks the media scanner to index the new file so MediaStore can find it
					// later.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
				} catch (IOException ioe) {
					ioe.printStackTrace();
					// On a failed copy the partial file is deleted, but its URI is still returned.
					file.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return fileUri;
		}
		return null;
	}

	private static String buildUniquePath(String folderPath, String baseName, String extension) {
		String fileName = baseName + extension;
		int index = 0;
		File testFile = new File(folderPath, fileName);
		while (testFile.exists()) {
			index++;
			fileName = baseName + index + extension;
			testFile = new File(folderPath, fileName);
		}
		return "file://" + folderPath + File.separator + fileName;
	}

	/**
	 * On GINGERBREAD and later, or when WallpaperHelper prefers a chooser, the attach-data path is
	 * used; only otherwise is the asset streamed straight into WallpaperManager.
	 */
	private void setAsWallpaper(int selectedIndex) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser()) {
				launchSetAsIntent(selectedIndex);
			} else {
				String filePath = getPhotoAssetPath(selectedIndex);
				if (filePath == "")
					return;
				try {
					// Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast it triggers
					// shows the success toast.
					wallpaperPending = true;
										try (InputStream inputStream = getResources().getAssets().open(filePath)) {
						WallpaperManager.getInstance(this).setStream(inputStream);
					}
					getActivityTitleForAnalytics();
				} catch (IOException ioe) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private void launchSetAsIntent(int selectedIndex) {
		if (wallpaperEnabled) {
			String filePath = getPhotoAssetPath(selectedIndex);
			if (filePath == "")
				return;
			// Exports with forWallpaper set from wallpaperEnabled, which is true inside this
			// branch, so the file is named "wallpaper" plus the asset's extension.
			Uri photoUri = exportPhotoToPictures(selectedIndex, wallpaperEnabled);
			photoUri = findOrInsertMediaUri(this, new File(photoUri.getPath()));
			if (photoUri != null) {
				Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				setAsIntent.setDataAndType(photoUri, "image/*");
				setAsIntent.putExtra("mimeType", "image/*");
				setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// NEW_TASK starts the chooser in its own task.
				Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooserIntent);
					return;
				} catch(ActivityNotFoundException anfe) {
					// With no app able to handle the chooser, an alternative picker is tried
					// first, then the same direct setStream path as in setAsWallpaper.
					if (WallpaperHelper.hasAlternativePicker()) {
						WallpaperHelper.openAlternativePicker(this);
						return;
					}
					try {
						if (filePath == "")
							return;
						try {
							wallpaperPending = true;
														try (InputStream inputStream = getResources().getAssets().open(filePath)) {
								WallpaperManager.getInstance(this).setStream(inputStream);
							}
							getActivityTitleForAnalytics();
						} catch (IOException ioe) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					} catch (NullPointerException npe) {}
				}
			}
		}
	}

	/**
	 * Returns "" for an index outside the files array or an empty entry; every caller checks for
	 * that before touching assets.
	 */
	private String getPhotoAssetPath(int selectedIndex) {
		String[] files = getResources().getStringArray(R.array.Photogallery_1588088697_768d9cedbb_photo_files);
		if (selectedIndex >= 0 && selectedIndex < files.length) {
			String fileName = files[selectedIndex];
			if (!"".equals(fileName)) {
				return "Photogallery_1588088697_768d9cedbb" + "/" + "gallery_8" + "/" + fileName;
			}
		}
		return "";
	}
}
