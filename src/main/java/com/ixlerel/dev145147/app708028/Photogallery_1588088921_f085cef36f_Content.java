/*
 * Shows a swipeable gallery of photos bundled in the app's assets, one PhotoViewerFragment per
 * page, and lets the user toggle captions, share the current photo or set it as wallpaper. A
 * string array resource lists the file names, and both the adapter and getPhotoAssetPath prefix
 * them with the gallery's asset folder. Caption visibility lives in captionState: it is saved
 * across recreation, handed to each newly built fragment and pushed to live fragments through weak
 * references kept by the adapter. Setting a wallpaper first obtains storage write permission, then
 * copies the asset into the public Pictures folder, registers it with MediaStore and offers a "set
 * as" chooser, with WallpaperManager as a fallback. A wallpaper-changed receiver, registered in
 * onCreate and unregistered in onDestroy, shows a success toast only while wallpaperSetPending is
 * true.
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
 * The Photo Viewer Activity.
 */
public class Photogallery_1588088921_f085cef36f_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * Receives ACTION_WALLPAPER_CHANGED once onCreate registers it. Only the direct
	 * WallpaperManager paths set wallpaperSetPending, so a wallpaper change from elsewhere
	 * produces no toast.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared so that each direct set produces at most one success toast.
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * The Gallery has its own ViewPager implementation.
	 */
	PhotoViewPager viewPager;

	/**
	 * The viewPager's PagerAdapter.
	 */
	PhotoPagerAdapter pagerAdapter;

	/**
	 * Helper to allow reuse of Parent detection logic.
	 */
	private static AndromoActivity.ParentReachability reachability = new AndromoActivity.ParentReachability();

	int currentIndex = -1;

	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" extra.
	 */
	private boolean useIndexExtra = true;

	/**
	 * Evaluated once, when the activity is constructed. It gates the context and options menu
	 * entries and both wallpaper routines.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

	private boolean shareEnabled = true;

	private boolean captionsEnabled = true;

	/**
	 * Set to 2 before a permission request. onRequestPermissionsResult treats code 2 as the
	 * wallpaper request.
	 */
	private int permissionRequestCode;

	/**
	 * Held in a final field so onDestroy unregisters the same instance that onCreate registered.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	// Used to display the "Wallpaper set successfully" Toast.
	private boolean wallpaperSetPending = false;

	/**
	 * Remembers the state of the Gallery Activity. True => Captions ON, False =>
	 * Captions OFF. Handles the following cases:<br>
	 * 1. Set default state to ON or OFF to init the fragment.<br>
	 * 2. Toggle state to save or restore later (e.g. after device orientation
	 * change).<br>
	 */
	private boolean captionState = captionsEnabled;

	/**
	 * Stays null until onCreate assigns it. getItem passes it to every fragment, which is why
	 * onCreate assigns it before the adapter is attached.
	 */
	private ViewerSettings viewerSettings = null;

	/**
	 * Copies the image at the given position to the public Pictures folder
	 * under a unique name. Does NOT delete the original image, just adds a
	 * copy. Additionally broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the new
	 * Uri.
	 * 
	 * @param position
	 *            Index or array position of the image to copy.
	 * @return Uri of the new media item or null on failure.
	 */
	private Uri copyAssetToPictures(final int position, final boolean wallpaper)
	{
		// Remains null when the asset path is empty or no target file can be derived.
		Uri outputUri = null;
		// Returns "" for an out-of-range position or a blank array entry.
		final String asset = getPhotoAssetPath(position);
		if (asset != "")
		{
			final Uri assetUri = Uri.parse(asset);
			if (assetUri != null)
			{
				final String assetName = assetUri.getLastPathSegment();
				// The extension keeps its dot, so "beach.png" gives ".png".
				String extension = assetName.substring(assetName.lastIndexOf("."));
				String baseName;
				// Wallpaper copies all use the base name "wallpaper", so successive copies become
				// wallpaper.png, wallpaper1.png and so on.
				if (wallpaper)
				{
					if (assetName != null && !"".equals(assetName))
					{
						baseName = "wallpaper";
						extension = assetName.substring(assetName.lastIndexOf("."));
					}
					else
					{
						baseName = "wallpaper";
						extension = ".jpg";
					}
				}
				else
				{
					if (assetName != null && !"".equals(assetName))
					{
						baseName = assetName;
					}
					else
					{
						baseName = "image";
						extension = ".jpg";
					}
				}
				final File basePath;
				// getExternalStoragePublicDirectory exists only from API 8. Older systems build
				// the same Pictures path by hand, and both branches add the same subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					basePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Captain Tsubasa");
				}
				else
				{
					basePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Captain Tsubasa");
				}
				if (!basePath.exists())
				{
					basePath.mkdirs();
				}
				final String baseDir = basePath.getAbsolutePath();
				if (baseDir != null)
				{
					final String uniqueFileUri = uniqueFileUri(baseDir, baseName, extension);
					File target = null;
					if (uniqueFileUri != null)
					{
						outputUri = Uri.parse(uniqueFileUri);
						if (outputUri != null)
						{
							target = new File(outputUri.getPath());
						}
					}
					if (target != null)
					{
						try
						{
							// AssetManager.openFd works only on assets stored uncompressed. A
							// compressed asset throws FileNotFoundException, an IOException
							// handled below.
							final AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(asset);
							copyStream(assetFileDescriptor, target);
							// Asks the media scanner to index the new file so gallery apps can see
							// it.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
							// Removes any partly written copy before reporting the failure.
							target.delete();
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
		return outputUri;
	}

	/**
	 * Helper to find media Uris by path or insert them if they do not exist.
	 * 
	 * @param image
	 *            File representing the image that should become a wallpaper.
	 * @return Uri to the image in MediaStore or null if it cannot be found or
	 *         added.
	 */
	private static Uri findOrInsertMediaUri(final Context context, final File image)
	{
		Uri uri = null;
		final String imageFilePath = image.getAbsolutePath();
		final String[] proj =
		{ MediaStore.Images.Media._ID };
		// Matches rows whose DATA column equals the absolute file path exactly.
		final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Images.Media.DATA + "=? ",
				new String[]
				{ imageFilePath }, null);
		if ((cursor != null) && cursor.moveToFirst())
		{
			// Builds a content Uri such as .../images/media/42 from the row's _ID.
			final int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
		}
		else if (image.exists())
		{
			final ContentValues cv = new ContentValues();
			cv.put(MediaStore.Images.Media.DATA, imageFilePath);
			uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
		}
		// The cursor is closed on every path, including the insert branch.
		if (cursor != null)
		{
			cursor.close();
		}
		return uri;
	}

	private static String uniqueFileUri(final String dir, final String baseName, final String extension)
	{
		String newName = baseName + extension;
		File newFile = new File(dir, newName);
		int indexer = 0;
		while (newFile.exists())
		{
			indexer++;
			newName = baseName + indexer + extension;
			newFile = new File(dir, newName);
		}
		return "file://" + dir + File.separator + newName;
	}

	/**
	 * If WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once.
	 * Otherwise it requests the permission, first showing a rationale dialog when the system asks
	 * for one. onRequestPermissionsResult continues the flow under code 2.
	 */
	private void setWallpaperWithPermission()
	{
		permissionRequestCode = 2;
		boolean granted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if (!granted)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// OK and Cancel share this listener. Only OK requests the permission, and
						// Cancel just closes the dialog.
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							ActivityCompat.requestPermissions(Photogallery_1588088921_f085cef36f_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
					}
				});
			}
			else
			{
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		}
		else
		{
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	/**
	 * The range check absorbs calls such as position+1 on the last page. The adapter's
	 * instantiateItem supplies the fragment and also records its weak reference.
	 */
	private void updateFragment(final int position, final boolean captionState, final boolean animate)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null)
			{
				fragment.setCaptionVisible(captionState, animate);
			}
		}
	}

	/**
	 * Copies in 8 KB chunks. A failure is printed and rethrown, and the caller then deletes the
	 * target file.
	 */
	private static void copyStream(final AssetFileDescriptor src, final File destFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			final byte[] buffer = new byte[8192];
			int bytesRead = -1;
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			while ((bytesRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Both buttons report to the same listener, which tells them apart by the "which" argument.
	 */
	private void showPermissionRationale(final String prompt, final DialogInterface.OnClickListener listener)
	{
		new android.support.v7.app.AlertDialog.Builder(this).setMessage(prompt).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
	}

	/**
	 * Copies the asset into the app's private files directory under a millisecond-timestamp name,
	 * for example <millis>.png. It exposes the copy through FileProvider and grants read access to
	 * whichever app receives it. It returns null when sharing is off, the path is empty or any
	 * step throws.
	 */
	private Intent createShareIntent(final int position)
	{
		if (shareEnabled)
		{
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			final String asset = getPhotoAssetPath(position);
			if (asset != "")
			{
				Uri outputUri = null;
				final String extension = asset.substring(asset.lastIndexOf("."));
				final String tempName = System.currentTimeMillis() + extension;
				final File outputFile = new File(getFilesDir(), tempName);
				try (InputStream inputStream = getAssets().open(asset);
						FileOutputStream outputStream = new FileOutputStream(outputFile))
				{
					int size = 0;
					byte[] buffer = new byte[1024];
					// Reads in chunks of up to 1 KB until the stream reports no more bytes.
					while ((size = inputStream.read(buffer, 0, 1024)) > 0)
					{
						outputStream.write(buffer, 0, size);
					}
					outputStream.close();
					inputStream.close();
					// getUriForFile needs a FileProvider declared for this authority. Any
					// exception it throws is caught below and yields null.
					outputUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, outputUri);
					return shareIntent;
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the share intent in a chooser titled share_using. A null share intent makes this
	 * method return null as well.
	 */
	private Intent createChooserIntent(final int position)
	{
		if (shareEnabled)
		{
			final Intent shareIntent = createShareIntent(position);
			if (shareIntent != null)
			{
				return Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Reads the file-name array on every call. An entry "a.jpg" at index 0 becomes
	 * "Photogallery_1588088921_f085cef36f/gallery_10/a.jpg".
	 */
	private String getPhotoAssetPath(final int position)
	{
		String[] files = getResources().getStringArray(R.array.Photogallery_1588088921_f085cef36f_photo_files);
		String asset = "";
		if (position >= 0 && position < files.length && !"".equals(files[position]))
		{
			asset = "Photogallery_1588088921_f085cef36f/gallery_10/" + files[position];
		}
		return asset;
	}

	/**
	 * On API 9 and above, or when WallpaperHelper prefers a chooser, the intent route is used.
	 * Only older systems write the stream straight to WallpaperManager.
	 */
	private void setWallpaper(final int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.prefersChooser())
			{
				setWallpaperViaIntent(position);
			}
			else
			{
				final String asset = getPhotoAssetPath(position);
				if (asset != "")
				{
					try
					{
						// The flag is raised before setStream, so the receiver finds it set when
						// the resulting broadcast arrives. It is lowered again if the asset cannot
						// be read.
						wallpaperSetPending = true;
						try (InputStream inputStream = getResources().getAssets().open(asset))
						{
							@SuppressWarnings("deprecation")
							final WallpaperManager manager = WallpaperManager.getInstance(this);
							manager.setStream(inputStream);
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the asset into Pictures, resolves or inserts its MediaStore Uri and offers an
	 * ACTION_ATTACH_DATA chooser for "set as". wallpaperEnabled is always true past the first
	 * check, so the copy is always named as a wallpaper.
	 */
	private void setWallpaperViaIntent(final int position)
	{
		if (wallpaperEnabled)
		{
			final String asset = getPhotoAssetPath(position);
			if (asset != "")
			{
				final Uri outputUri = copyAssetToPictures(position, wallpaperEnabled);
				final String mime = "image/*";
				final File imageFile = new File(outputUri.getPath());
				final Uri mediaUri = findOrInsertMediaUri(this, imageFile);
				// With no MediaStore Uri, the method ends without showing a chooser or a message.
				if (mediaUri != null)
				{
					final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, mime);
					intent.putExtra("mimeType", mime);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException ex)
					{
						if (WallpaperHelper.hasAlternativePicker())
						{
							WallpaperHelper.openAlternativePicker(this);
						}
						else
						{
							// No activity handles the chooser, set the wallpaper directly
							try
							{
								if (asset != "")
								{
									try
									{
										wallpaperSetPending = true;
										try (InputStream inputStream = getResources().getAssets().open(asset))
										{
											@SuppressWarnings("deprecation")
											final WallpaperManager manager = WallpaperManager.getInstance(this);
											manager.setStream(inputStream);
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException e)
									{
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException ignore)
							{
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Photogallery_1588088921_f085cef36f_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}

	/**
	 * Maps both unpinned detail styles to their pinned counterparts. Any other style id is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int overridesRes = super.getDetailOverridesResId();
		if (overridesRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			overridesRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (overridesRes == R.style.DetailOverrides_UnpinnedNoImage)
		{
			overridesRes = R.style.DetailOverrides_PinnedNoImage;
		}
		return overridesRes;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}

	/**
	 * Delegates to the shared static ParentReachability with the "material" key.
	 */
	@Override
	protected boolean isParentReachable()
	{
		return reachability.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Dispatches on the group ids assigned in onCreateContextMenu: 1 for wallpaper and 3 for
	 * share. Group 2 is consumed with no action, and any other group goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int currentItem = viewPager.getCurrentItem();
		if (currentItem != -1)
		{
			switch (item.getGroupId())
			{
			case 1: // Wallpaper
				if (wallpaperEnabled)
				{
					setWallpaperWithPermission();
				}
				break;

			case 2:
				break;

			case 3: // Share
				if (shareEnabled)
				{
					Intent chooser = createChooserIntent(currentItem);
					if (chooser != null)
					{
						startActivity(chooser);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}
		}
		else
		{
			return super.onContextItemSelected(item);
		}

		return true;
	}

	/**
	 * Order matters here. captionState and viewerSettings are filled in before the adapter is
	 * attached, because getItem reads both when it builds the first pages.
	 */
	@SuppressWarnings("unused")
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Photogallery_1588088921_f085cef36f_activity_title);
		// A saved bundle without the key defaults to captions on.
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		viewerSettings = ViewerSettings.from(this);
		final IntentFilter wallpaperChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperChangeReceiver, wallpaperChangedIntentFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels; at a display density of 2.0 the margin is 32 px.
		final int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMarginPx);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		if (useIndexExtra)
		{
			Bundle extras = getIntent().getExtras();
			// The value -1 means no start page was passed, and the pager then stays on page 0.
			int startIndex = extras != null ? extras.getInt("index_position", -1) : -1;
			if (startIndex != -1)
			{
				viewPager.setCurrentItem(startIndex, false);
			}
		}
		final LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);
	}

	/**
	 * Both entries use item id 0, so onContextItemSelected tells them apart by group id alone.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled)
		{
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	/**
	 * Inflated items for disabled features are removed. The share item is added in code and always
	 * shown as an action with an icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null)
		{
			if (!captionsEnabled)
			{
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled)
			{
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled)
		{
			final MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null)
			{
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareMenuItem != null)
				{
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Loads the content banner into the same layout that onCreate uses.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);
	}

	/**
	 * Pairs with the registerReceiver call in onCreate. Each activity instance registers exactly
	 * once.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle all of the possible menu actions.
		switch (item.getItemId())
		{
		// No wallpaperEnabled check is needed here, because onCreateOptionsMenu removes this item
		// when wallpapers are off.
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;
		case R.id.share:
			final Intent chooser = createChooserIntent(viewPager.getCurrentItem());
			if (chooser != null)
			{
				startActivity(chooser);
			}
			return true;
		case R.id.captions:
			// The visible page animates its caption change. Other live pages, reached through
			// the adapter's weak references, update without animation. Pages not yet built read
			// captionState in getItem.
			captionState = !captionState;
			final int selectedIndex = viewPager.getCurrentItem();
			updateFragment(selectedIndex, captionState, true);
			for (int index = 0; index < pagerAdapter.getCount(); index++)
			{
				Fragment fragment = null;
				// Entries are keyed by page position. A page removed through destroyItem has a
				// cleared reference, so get() returns null and that page is skipped.
				final WeakReference<Fragment> weakReference = pagerAdapter.fragmentRefs.get(index);
				if (weakReference != null)
				{
					fragment = weakReference.get();
				}
				final PhotoViewerFragment fragmentAtIndex = (PhotoViewerFragment) fragment;
				if (index != selectedIndex && fragmentAtIndex != null)
				{
					fragmentAtIndex.setCaptionVisible(captionState, false);
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Called while the pager scrolls
	@Override
	public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels)
	{
		// Ensure caption state
		updateFragment(position, captionState, false);
		// Mid-swipe, both the page at position and the next one can be on screen, so both receive
		// the current caption state.
		updateFragment(position + 1, captionState, false);
	}

	// Called when a page becomes selected
	@Override
	public void onPageSelected(final int position)
	{
		// Resets the pager's pendingSelection once a page has actually been selected.
		viewPager.pendingSelection = null;
		// Ensure caption state
		updateFragment(position, captionState, false);
	}

	// Called when the scroll state changes
	@Override
	public void onPageScrollStateChanged(final int state)
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * On a grant for code 2, the wallpaper is set for whichever page is current when the result
	 * arrives. A denial does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		switch (requestCode)
		{
		case 2:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setWallpaper(viewPager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Reads the same "CaptionState" key that onSaveInstanceState writes, defaulting to true.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Stores captionState under "CaptionState", which onCreate and onRestoreInstanceState read
	 * back.
	 */
	@Override
	public void onSaveInstanceState(final Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
		{
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	/**
	 * The photo_main layout must contain the R.id.pager and R.id.contentAdLayout views that
	 * onCreate looks up.
	 */
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}

	/**
	 * Helper class to initialize the PhotoViewerFragments of the PhotoViewPager.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * Maps each position to the fragment last instantiated there. The references are weak so
		 * the map does not keep destroyed fragments alive, and the caption toggle reads them.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(final FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Clears the reference but keeps the map entry, so a later lookup for this position yields
		 * null.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			final WeakReference<Fragment> weakReference = fragmentRefs.get(position);
			if (weakReference != null)
			{
				weakReference.clear();
			}
		}

		/**
		 * Re-reads the file-name array on every call. getItem indexes the title and caption arrays
		 * with the same position, so each of those must be at least as long as this one.
		 */
		@Override
		public int getCount()
		{
			return getResources().getStringArray(R.array.Photogallery_1588088921_f085cef36f_photo_files).length;
		}

		/**
		 * Builds each fragment with its full asset path, title, caption, the caption state at
		 * build time and viewerSettings. It returns null only if resources are unavailable.
		 */
		@Override
		public Fragment getItem(final int i)
		{
			Fragment result = null;
			final Resources resources = getResources();
			if (resources != null)
			{
				final String[] photoFiles = resources.getStringArray(R.array.Photogallery_1588088921_f085cef36f_photo_files);
				final String[] photoTitles = resources.getStringArray(R.array.Photogallery_1588088921_f085cef36f_photo_titles);
				final String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1588088921_f085cef36f_photo_captions);
				if (photoFiles != null && photoTitles != null && photoCaptions != null)
				{
					result = PhotoViewerFragment.newInstance("Photogallery_1588088921_f085cef36f/gallery_10/" + photoFiles[i], photoTitles[i], photoCaptions[i], captionState, viewerSettings);
				}
			}
			return result;
		}

		/**
		 * Replaces any earlier reference held for this position. The cast holds because getItem
		 * only ever builds PhotoViewerFragments.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object object = super.instantiateItem(container, position);
			if (object != null)
			{
				PhotoViewerFragment newFragment = (PhotoViewerFragment) object;
				final WeakReference<Fragment> weakReference = fragmentRefs.get(position);
				if (weakReference != null)
				{
					weakReference.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(newFragment));
			}
			return object;
		}
	}
}
