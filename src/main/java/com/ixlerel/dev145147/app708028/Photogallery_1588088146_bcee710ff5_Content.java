/*
 * Shows a fixed set of bundled photos in a swipeable pager, where each page is a viewer fragment
 * built from three parallel string-array resources of file names, titles and captions. The options
 * and context menus let the user toggle captions on all pages, share the current photo, or set it
 * as wallpaper. Sharing copies the asset into private app storage and hands it out through a
 * FileProvider URI. Setting a wallpaper first needs storage write permission, then copies the
 * asset into a public Pictures folder, resolves a MediaStore URI and offers an attach-data
 * chooser, with direct WallpaperManager writes as fallbacks. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, shows a success toast when a wallpaper change arrives
 * while a direct write is pending.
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

public class Photogallery_1588088146_bcee710ff5_Content extends AndromoActivity
	implements ViewPager.OnPageChangeListener {

	PhotoViewPager viewPager;
	PhotoPagerAdapter pagerAdapter;
	int pendingIndex = -1;
	
	// behavior switches
	private boolean restoreIndexFromIntent = true;
	/**
	 * False when DeviceCapabilities reports wallpaper unsupported; it then hides the menu and
	 * context items, and setWallpaper and setAsWallpaperImage return at once.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Caption visibility used when there is no saved state; when false, the captions toggle is
	 * also removed from the options menu.
	 */
	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on IOException or by the
	 * receiver after it shows the success toast, so a wallpaper change started elsewhere shows no
	 * toast unless a direct write is still pending.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Field initializers run in textual order, so captionsDefault is already assigned when this
	 * copies it.
	 */
	private boolean captionsVisible = captionsDefault;
	private ViewerSettings viewerSettings = null;

	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static AndromoActivity.ParentReachability reachabilityChecker = new AndromoActivity.ParentReachability();
	
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }
	
	@Override
	protected boolean isParentReachable() {
		
		return reachabilityChecker.isReachable(this, "material");
	}

	@Override
    protected void setContentView() {

        setContentView(R.layout.photo_main);
	}

	@Override
	protected int getDetailOverridesResId() {
		
		int overridesResId = super.getDetailOverridesResId();
		
		// Swaps each unpinned detail style for its pinned counterpart, so this screen always gets
		// a pinned toolbar; any other style id is returned unchanged.
		if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			overridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		
		return overridesResId;
	}
	
	@Override
	protected boolean isToolbarEnabled() { return true; }
	@Override
	protected boolean isDetailActivity() { return true; }

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTypeForAnalytics() { return "Photo"; }
	@Override
	protected String getActivityTitleForAnalytics() {
		
		return getString(R.string.Photogallery_1588088146_bcee710ff5_activity_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Photogallery_1588088146_bcee710ff5_activity_title);
		
		// A saved bundle without the key yields true, not captionsDefault.
		captionsVisible = (savedInstanceState != null)
                ? savedInstanceState.getBoolean(CAPTION_STATE, true)
                : captionsDefault;
		
		viewerSettings = ViewerSettings.from(this);
        
        // The receiver must stay registered for the life of the activity; onDestroy unregisters
        // it, and registering twice without that would leak it.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);

		// The adapter reads captionsVisible and viewerSettings when it builds pages, so both are
		// set above before the adapter is attached.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		
		viewPager = findViewById(R.id.pager);
		
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// px.
		final int pageMarginPx = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
		
		viewPager.setPageMargin(pageMarginPx);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		
		// The caller passes the start page as the "index_position" extra; -1 means absent, and the
		// jump is made without animation so the first page is never shown first.
		if (restoreIndexFromIntent) {
			final int startIndex = getIntentData();
			if (startIndex != -1)
				viewPager.setCurrentItem(startIndex, false);
		}
		
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the banner again into the same layout when the base activity triggers a delayed ad
		// load.
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout),
				AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		final MenuInflater inflater = getMenuInflater();
		// Items are inflated first and then removed, so the menu resource must define both the
		// captions and wallpaper entries.
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
				
		if (menu != null) {
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		// Share is added in code rather than from the menu resource and is always shown as an
		// action-bar icon.
		if (shareEnabled) {
			// menu item for share
			MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
					R.string.options_menu_share);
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
			setWallpaperWithPermission();
			
			return true;
		case R.id.share:
			final Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
			if (shareChooser != null) startActivity(shareChooser);
			
			return true;
		case R.id.captions:
            // The current page is refreshed through updateFragmentState, which may create its
            // fragment; other pages are updated only if a live fragment is still held in the
            // cache, without refresh.
            captionsVisible = !captionsVisible;
            
            final int currentPage = viewPager.getCurrentItem();
            updateFragmentState(currentPage, captionsVisible, true);
            
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                // Positions never created have no entry, and destroyed ones hold a cleared
                // reference, so both give null and are skipped.
                final Fragment fragment = pagerAdapter.fragmentCache.get(i) != null ?
                        pagerAdapter.fragmentCache.get(i).get() : null;
                
                if ((i != currentPage) && (fragment != null)) {
                	((PhotoViewerFragment)fragment).setCaptionVisible(captionsVisible, false);
                }
            }
            
			return true;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Bundle key under which caption visibility is saved and restored.
	 */
	private static final String CAPTION_STATE = "CaptionState";
    private static final int menu_photo_wallpaper = 0;
    private static final int menu_photo_share = 0;
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
        
        // Wallpaper and share items are told apart by group id, 1 and 3, which
        // onContextItemSelected switches on instead of the item id.
        if (wallpaperEnabled) {
        	menu.add(1, menu_photo_wallpaper, 0, R.string.photo_context_menu_wallpaper);
        }
        
        if (shareEnabled) {
        	menu.add(3, menu_photo_share, 0, R.string.photo_context_menu_share);
        }
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

        final int currentItem = viewPager.getCurrentItem();
        // Nothing to act on without a current page, so the item goes to the base class.
        if (currentItem == -1) {
            return super.onContextItemSelected(item);
        }
        
        // Group 2 is accepted and consumed without any action; unknown groups go to the base
        // class.
        switch (item.getGroupId()) {
        case 1:
        	if (wallpaperEnabled) {
        		setWallpaperWithPermission();
        	}
        	
        	break;
        case 2:
        	break;
        case 3:
        	if (shareEnabled) {
        		final Intent shareIntent = createShareChooser(currentItem);
            	if (shareIntent != null) {
            		startActivity(shareIntent);
            	}
        	}
        	break;
        default:
            return super.onContextItemSelected(item);
        }
        
        return true;
	}
		
	private int storagePermissionRequestCode;
	private static final int PHOTO_FRAGMENT_PERMISSIONS_REQUEST = 2;
	
	/**
	 * If the permission is granted the wallpaper is set at once; otherwise either a rationale
	 * dialog asks again only on OK, or the request is made directly. Either way the outcome
	 * arrives in onRequestPermissionsResult, which retries setWallpaper on grant.
	 */
	private void setWallpaperWithPermission() {
		storagePermissionRequestCode = PHOTO_FRAGMENT_PERMISSIONS_REQUEST;
		
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        		!= PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    // try to request again
                                    ActivityCompat.requestPermissions(Photogallery_1588088146_bcee710ff5_Content.this,
                                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            storagePermissionRequestCode);
                                }
                            }
                        }
                        );
				
				return;
			}
			
			ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PHOTO_FRAGMENT_PERMISSIONS_REQUEST);
			
			return;
		}
		
		setWallpaper(viewPager.getCurrentItem());
	}
		
	/**
	 * Pages outside 0..count-1 are ignored, so callers may pass position + 1 on the last page.
	 */
	private void updateFragmentState(int currentPage, boolean captionsVisible, boolean refresh) {

		if ((currentPage < 0) || (currentPage >= pagerAdapter.getCount())) {
            return;
        }
		
		// instantiateItem returns the fragment the pager already holds or creates one, and the
		// override below records it in fragmentCache.
		final PhotoViewerFragment fragment = (PhotoViewerFragment)
                pagerAdapter.instantiateItem(viewPager, currentPage);
		
		if (fragment != null) {
			fragment.setCaptionVisible(captionsVisible, refresh);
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
		// Pairs with the registration in onCreate.
		this.unregisterReceiver(wallpaperReceiver);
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
	 * Returns -1 when the intent has no extras or no "index_position" key.
	 */
	private int getIntentData() {
		// retrieving intent extras
		int pageNumber = -1;

        final Bundle extras = getIntent().getExtras();
        
        if (extras != null) {
            pageNumber = extras.getInt("index_position", -1);
        }
        
        return pageNumber;
	}

	/**
	 * Copies the asset into the app's files directory under a timestamped name that keeps its
	 * extension, so a time of 1234 ms and asset "a.jpg" give "1234.jpg". The file is exposed
	 * through FileProvider with authority package name plus ".provider", and read permission is
	 * granted to the receiver. Any exception during copy or URI lookup returns null, so no chooser
	 * opens.
	 */
	private Intent buildShareIntent(int currentPage) {
		if (!shareEnabled) return null;
		
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

		final String assetPath = getPhotoPath(currentPage);
 
		if (assetPath == "") return null;
                
		final String extension = assetPath.substring(assetPath.lastIndexOf("."));
		final String destName = System.currentTimeMillis() + extension;
        
        final File file = new File(getFilesDir(), destName);

        try (InputStream is = getAssets().open(assetPath);
                OutputStream fout = new FileOutputStream(file)) {
	        final byte[] buffer = new byte[1024];
	        
	        // Stops when read returns 0 or -1, copying in 1024-byte chunks.
	        for (int count; (count = is.read(buffer, 0, 1024)) > 0;) {
	            fout.write(buffer, 0, count);
	        }

	        fout.close();
	        is.close();
	     
	        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
	                getPackageName() + ".provider", file);
	        
	        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        } catch (Exception e) {
        	return null;
        }
        
        return shareIntent;
	}
	
	/**
	 * Wraps the share intent in a system chooser titled with share_using, or returns null if
	 * sharing is off or the copy failed.
	 */
	private Intent createShareChooser(int currentPage) {
		if (!shareEnabled) return null;
		
		final Intent shareIntent = buildShareIntent(currentPage);
		
		return shareIntent != null ? Intent.createChooser(shareIntent,
				getString(R.string.share_using)) : null;
	}

	private String getPhotoPath(int currentPage) {
		final Resources res = Photogallery_1588088146_bcee710ff5_Content.this.getResources();
		final String[] photo_files = res.getStringArray(
				R.array.Photogallery_1588088146_bcee710ff5_photo_files);

		final int pageCount = photo_files.length;
		
		String assetPath = "";
		
		if ((currentPage < 0) || (currentPage >= pageCount)) return assetPath;
		
		// resolve asset path to photo
		final String photo_file = photo_files[currentPage];
		
		if ("".equals(photo_file)) return assetPath;
		
		final String subDir = "gallery_1";
		assetPath = "Photogallery_1588088146_bcee710ff5" + "/" + subDir + "/" + photo_file;
		
		return assetPath;
	}

	private void setAsWallpaperImage(final int currentPage) {
    	if (!wallpaperEnabled) return;
    	
    	final String assetPath = getPhotoPath(currentPage);
		if (assetPath == "") return;
		
		// The copy in public Pictures is looked up or inserted in MediaStore so the chooser gets a
		// content URI; if the copy failed, the file is gone and getMediaStoreUri returns null, so
		// nothing is shown.
		final Uri pictureUri = copyImageToPictures(currentPage, wallpaperEnabled);
		final Uri mediaUri = getMediaStoreUri(this, new File(pictureUri.getPath()));

        if (mediaUri != null) {
	        // ACTION_ATTACH_DATA with an image MIME type asks other apps to use the image, such as
	        // a set-as-wallpaper handler.
	        final Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
	        i.setDataAndType(mediaUri, "image/*");
	        i.putExtra("mimeType", "image/*");
	        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
	                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        
	        final Intent chooser = Intent.createChooser(i,
	                getString(R.string.set_as_chooser_title));
	        
	        // NEW_TASK lets the chooser start its target in a separate task.
	        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        getActivityTitleForAnalytics();
	        
	        // When no app handles the chooser, an alternative picker is tried, and only without
	        // one is the asset streamed straight into WallpaperManager.
	        try {
		        startActivity(chooser);
		    } catch (ActivityNotFoundException e) {
		    	if (WallpaperHelper.hasAlternativePicker()) {
		    		WallpaperHelper.openAlternativePicker(this);
		    	} else {
		    		// no chooser available, set the wallpaper directly
		    		try {
		    			if (assetPath != "") {
		    				try {
		    					wallpaperSetPending = true;
		    					try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
			    					WallpaperManager.getInstance(this).setStream(inputStream);
		    					}
		    					getActivityTitleForAnalytics();
		    				} catch (IOException ioe) {
		    					wallpaperSetPending = false;
		    					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		    				}
		    			}
		    		} catch (NullPointerException npe) {
		    			
		    		}
				}
			}
        }
	}
	
	/**
	 * Picks the destination name: with ensureExtension the base becomes "wallpaper" and keeps the
	 * asset's extension, so "a.png" becomes "wallpaper.png". Without it the asset name is kept.
	 * uniqueFileUrl then adds a number if that file exists. On copy failure the partial file is
	 * deleted and a toast shown, but the URI is still returned.
	 */
	private Uri copyImageToPictures(int currentPage, boolean ensureExtension) {
		final String assetPath = getPhotoPath(currentPage);
		if (assetPath == "") return null;
		
		final Uri wallpaperUri = Uri.parse(assetPath);
		if (wallpaperUri == null) return null;
        
		String filename = wallpaperUri.getLastPathSegment();
		String extension = filename.substring(filename.lastIndexOf("."));
		
		if (ensureExtension) {
	    	if ((filename != null) && !"".equals(filename)) {
	    		extension = filename.substring(filename.lastIndexOf("."));
	    		filename = "wallpaper";
	    	} else {
	    		extension = ".jpg";
	    		filename = "wallpaper";
	    	}
		} else {
			if ((filename == null) || "".equals(filename)) {
				extension = ".jpg";
				filename = "image";
			}
		}
		
		final File pictureFolder;
        
		// API 8 and later have a direct call for the public Pictures directory; older devices
		// build the same path from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			pictureFolder = new File(
			        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			        File.separator + "Captain Tsubasa");
        } else { // Build.VERSION.SDK_INT < 8
        	pictureFolder = new File(
			        Environment.getExternalStorageDirectory()
			        + File.separator + Environment.DIRECTORY_PICTURES
			        + File.separator + "Captain Tsubasa");
        }
        
        // mkdirs creates any missing parent folders.
        if (!pictureFolder.exists()) {
            pictureFolder.mkdirs();
        }
        
        String uniqueFilePath = pictureFolder.getAbsolutePath();
        if (uniqueFilePath != null) {
            uniqueFilePath = uniqueFileUrl(uniqueFilePath, filename, extension);
        }
        
        final Uri sdPhotoUri = uniqueFilePath != null ? Uri.parse(uniqueFilePath) : null;
        
        final File destFile = sdPhotoUri != null ? new File(sdPhotoUri.getPath()) : null;
        
        if (destFile != null) { // photo copy to storage
        	try {
	        	copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
	            // Asks the media scanner to index the new file so it can appear in MediaStore and
	            // galleries.
	            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sdPhotoUri));
	        } catch (IOException iex) {
	            iex.printStackTrace();
	            destFile.delete();
	            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        }
        }
        
        return sdPhotoUri;
    }
	
	/**
	 * Looks up an image row whose DATA column equals the file's absolute path; a match with id 42
	 * gives EXTERNAL_CONTENT_URI/42. With no match, a new row is inserted if the file exists, else
	 * null is returned. The cursor is closed on both branches.
	 */
	private static Uri getMediaStoreUri(final Context context, final File file) {
        final String filePath = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        if (cursor != null && cursor.moveToFirst()) {
            final int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        } else {
            if (cursor != null) cursor.close();
            if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
	
    private static String uniqueFileUrl(String destinationFolder, String fileName, String ext) {
    	int n = 0;

    	File file = new File(destinationFolder, fileName + ext);

        while (file.exists()) {
        	n++;
            // put a number at the end of the file to make unique
        	file = new File(destinationFolder, fileName + n + ext);
        }

        return "file://" + destinationFolder + File.separator + file.getName();
    }
	
    /**
     * Streams the asset through 8 KB buffers into destFile. Read and write errors are printed and
     * rethrown, and both streams are closed in finally, where a close error is also rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            for (int bytesRead = 0; (bytesRead = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException iex) {
            iex.printStackTrace();
            throw iex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException iex) {
                iex.printStackTrace();
                throw iex;
            }
        }
    }
    
	/**
	 * On API 9 and later, or when WallpaperHelper prefers a chooser, the chooser path is used;
	 * otherwise the asset is written straight to WallpaperManager.
	 */
	private void setWallpaper(final int currentPage) {
    	if (!wallpaperEnabled) return;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
    			|| WallpaperHelper.prefersChooser())
    	{
    		setAsWallpaperImage(currentPage);
    		return;
    	}
    	
		final String assetPath = getPhotoPath(currentPage);
		if (assetPath == "") return;
		
		try {
			wallpaperSetPending = true;
			try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
				WallpaperManager.getInstance(this).setStream(inputStream);
			}
			
			getActivityTitleForAnalytics();
		} catch (IOException ioe) {
			wallpaperSetPending = false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}
    
    /**
     * Inner class so it can read and clear the activity's wallpaperSetPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
    }
    
    /**
     * Both buttons share one listener, so the callback must check which button was pressed.
     */
    private void showPermissionRationale(String rationale,
    		DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request code is handled here; other codes go to the base class.
        if (requestCode != PHOTO_FRAGMENT_PERMISSIONS_REQUEST) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        
        // The result arrays are empty when the request was interrupted, so length is checked
        // before reading the first result.
        if ((grantResults.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            setWallpaper(viewPager.getCurrentItem());
        }
    }
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reapplies the saved caption state before the base class restores view and fragment
		// state.
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}
	    super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves caption visibility so onCreate and onRestoreInstanceState can restore it after
		// recreation.
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
	        savedInstanceState.putBoolean(CAPTION_STATE, captionsVisible);
		}
	}

	// FragmentStatePagerAdapter Class
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        
        /**
         * Weak references by page position to the fragments the pager currently holds, used to
         * reach off-screen pages without keeping them alive.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Page count is the length of the photo_files array, read from resources on each call.
		 */
		@Override
		public int getCount() {
			
			final Resources res = Photogallery_1588088146_bcee710ff5_Content.this.getResources();
			return res.getStringArray(R.array.Photogallery_1588088146_bcee710ff5_photo_files).length;
		}
		
		@Override
		public Fragment getItem(int position) {
			// creates a new fragment
			final Resources res = Photogallery_1588088146_bcee710ff5_Content.this.getResources();
			if (res == null) return null;
			
			final String[] photo_files = res.getStringArray(R.array.Photogallery_1588088146_bcee710ff5_photo_files);
			final String[] photo_titles = res.getStringArray(R.array.Photogallery_1588088146_bcee710ff5_photo_titles);
			final String[] photo_captions = res.getStringArray(R.array.Photogallery_1588088146_bcee710ff5_photo_captions);
			
			if ((photo_files == null) || (photo_titles == null) || (photo_captions == null))
				return null;
			
			// The three arrays are indexed by the same position, so titles and captions must be at
			// least as long as photo_files. New pages take the current caption state.
			return PhotoViewerFragment.newInstance("Photogallery_1588088146_bcee710ff5" + "/"
					+ "gallery_1" + "/" +	photo_files[position], photo_titles[position],
					photo_captions[position], captionsVisible, viewerSettings);
		}
		
		@Override
	    public Object instantiateItem(ViewGroup container, int position) {
	        // Any older reference at this position is cleared before the new fragment is stored.
	        final Object item = super.instantiateItem(container, position);
	        if (item != null) {
	            final PhotoViewerFragment fragment = (PhotoViewerFragment)item;
	            final WeakReference<Fragment> frcache = fragmentCache.get(position);
	            if (frcache != null) {
	                frcache.clear();
	            }
	            fragmentCache.put(position, new WeakReference<Fragment>(fragment));
	        }
	        return item;
	    }
	    
	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        super.destroyItem(container, position, object);
	        // The map entry remains but is cleared, so later lookups get null from get().
	        final WeakReference<Fragment> frcache = fragmentCache.get(position);
	        if (frcache != null) {
	            frcache.clear();
	        }
	    }
	}

	@Override
	public void onPageScrollStateChanged(final int state) {}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
        // While swiping, both the left page and the one coming in from the right get the current
        // caption state without refresh; position + 1 past the end is ignored.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(final int position) {
		// Clears the pager's pending selection once a page is actually selected.
		viewPager.pendingSelection = null;
        updateFragmentState(position, captionsVisible, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
