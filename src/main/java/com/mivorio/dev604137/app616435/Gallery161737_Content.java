/*
 * Shows photos bundled as app assets in a swipeable pager, with one fragment per entry of a
 * string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. The inner adapter builds each fragment from parallel file, title and caption arrays
 * and keeps weak references so that a caption toggle can reach pages already loaded. A wallpaper
 * request first passes a storage-permission check. It then copies the asset into a public Pictures
 * folder, registers it with MediaStore and offers a "set as" chooser, falling back to
 * WallpaperManager. The captionsVisible flag is shared by the menus, the page callbacks and the
 * saved state.
 */
package com.mivorio.dev604137.app616435;

import android.Manifest;
import android.app.AlertDialog;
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev604137.app616435.ads.AdConfig;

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

public class Gallery161737_Content extends MivorioActivity implements ViewPager.OnPageChangeListener{

	/**
	 * Static, so one helper serves every instance of this activity; here it only answers
	 * isParentReachable.
	 */
	private static MivorioActivity.NavigationHelper navHelper = new MivorioActivity.NavigationHelper();

	int pendingIndex = -1;


	/**
	 * The adapter that provides a fragment for each photo.
	 */
	PhotoPagerAdapter photoAdapter;
	
	/**
	 * The {@link android.support.v4.view.ViewPager} that will host the section contents.
	 */
	PhotoViewPager mViewPager; 

	/**
	 * When true, onCreate reads the "index_position" extra to choose the first page shown.
	 */
	private boolean useIntentIndex = true;
	
	/**
	 * Fixed when the activity is constructed; it gates the context-menu item, the options-menu
	 * item and setAsWallpaper.
	 */
	private boolean wallpaperEnabled  = !IntentUtils.isWallpaperDisabled();
	private boolean shareEnabled      = true;
	private boolean captionsEnabled   = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on IOException or by the
	 * receiver, so the success toast only follows a write made by this activity.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Only a starting value; onCreate and onRestoreInstanceState overwrite it from the
	 * "CaptionState" key.
	 */
	private boolean captionsVisible = captionsEnabled;

	/**
	 * Must equal the case handled in onRequestPermissionsResult, or a grant never reaches
	 * setAsWallpaper.
	 */
	private int permissionRequestCode;

	/**
	 * Assigned in onCreate before the adapter is created, so every fragment built by getItem
	 * receives this instance.
	 */
	private AdHelper adHelper = null;

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery161737_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		int result = super.getDetailOverridesResId();
		// Maps each unpinned detail style to its pinned counterpart; any other style id is
		// returned unchanged.
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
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
		return navHelper.isParentReachable(this, "material");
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

		// Make sure there is a current page.
		int page = mViewPager.getCurrentItem();
		if (page == -1) {
			return super.onContextItemSelected(item);
		}
		
		// Context menu current item has been selected. 
		Intent i;
		// Group ids match those given in onCreateContextMenu. Group 2 is consumed without any
		// action.
		switch (item.getGroupId()) {
			case Gallery161737.MENU_GROUP_SET_AS_WALLPAPER:
				// Routes through the permission check, which later acts on the pager's current
				// item rather than on the local page value.
				if (wallpaperEnabled) {
					ensureStoragePermission();
				}
				break;
			case 2:
				break;
			case Gallery161737.MENU_GROUP_SHARE:
				if (shareEnabled) {
			        // A null intent means the page has no asset path, so nothing is started.
			        i = createShareIntent(page);
			        if (i != null) {
			        	startActivity(i);
			        }
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery161737_activity_title);
		
		if (savedInstanceState != null) {
			// A bundle without the key restores captions as visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsVisible = captionsEnabled;
		}

		adHelper = AdHelper.getInstance(this);

		// Listen for system wallpaper changes.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver in onDestroy; unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
		// Create the adapter that will return a fragment for each photo.
		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// px.
		mViewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics()));
		mViewPager.setAdapter(photoAdapter);
		mViewPager.setOnPageChangeListener(this);

		// Start at the page passed in the intent, if any.
		if (useIntentIndex) {
			Bundle intentExtras = getIntent().getExtras();
			int startPage = -1;
			
			if (intentExtras != null) {
				// A missing extra leaves -1, so the pager stays on page 0; an index_position of 3
				// opens the fourth photo with no scroll animation.
				startPage = intentExtras.getInt("index_position", -1);
			}
			if (startPage != -1) {
				mViewPager.setCurrentItem(startPage, false);
			}
		}

		// The same banner load is repeated in onDelayedAdLoad.
		AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if (wallpaperEnabled) {
			// Both items use item id 0, so onContextItemSelected tells them apart only by group
			// id.
			menu.add(Gallery161737.MENU_GROUP_SET_AS_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(Gallery161737.MENU_GROUP_SHARE, 0, 0, R.string.photo_context_menu_share);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null) {
			// Removes inflated items for features that are turned off, so their cases in
			// onOptionsItemSelected cannot be reached.
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Added in code rather than inflated, with SHOW_AS_ACTION_ALWAYS so it stays in the
			// action bar.
			MenuItem share = menu.add(Menu.NONE, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
		    	share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		    	share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.captions:
				// Only the visible page animates its change; the other loaded pages switch
				// instantly in the loop below.
				captionsVisible = !captionsVisible;
				int activePage = mViewPager.getCurrentItem();
				setFragmentCaptions(activePage, captionsVisible, true);
				// Apply the caption state to the other loaded pages without animation.
				for (int i = 0; i < photoAdapter.getCount(); i++) {
					Fragment fragment = null;
					// Only positions seen by instantiateItem have an entry, and cleared references
					// yield null, so destroyed pages are skipped; they read captionsVisible again
					// in getItem when recreated.
					WeakReference<Fragment> wr = photoAdapter.fragmentRefs.get(i);
					if (wr != null) {
						fragment = wr.get();
					}
					PhotoViewerFragment f = (PhotoViewerFragment)fragment; 
					if (i != activePage && f != null) {
						f.setCaptionsVisible(captionsVisible, false);
					}
				}
				return true;
			case R.id.share:
				Intent shareIntent = createShareIntent(mViewPager.getCurrentItem());
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			case R.id.set_as_wallpaper:
				ensureStoragePermission();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Ensure captions for the current and the next pages are set.
		setFragmentCaptions(position, captionsVisible, false);
		// The next page may not exist; on the last page (index 9 of 10), index 10 fails the bounds
		// check in setFragmentCaptions and is ignored.
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		mViewPager.pageChangeListener = null;
		
		setFragmentCaptions(position, captionsVisible, false);
	}
	
	private void ensureStoragePermission() {
		// Set before any branch, so the later result callback always matches the case handled in
		// onRequestPermissionsResult.
		permissionRequestCode = Gallery161737.PERMISSION_CAN_WRITE_EXTERNAL_STORAGE;

		if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(mViewPager.getCurrentItem());
		} else {
			// Both dialog buttons share one listener, but only BUTTON_POSITIVE issues the request,
			// so Cancel just closes the dialog.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user asynchronously -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				String message = getString(R.string.file_save_permission_request);
				
				DialogInterface.OnClickListener requestPermsOnClick = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery161737_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
						}
					}
				};
				new AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, requestPermsOnClick)
					.setNegativeButton(android.R.string.cancel, requestPermsOnClick)
					.create()
					.show();
				
			} else {
				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
			}
		}
	}

	/**
	 * Callback from request for Manifest.permission.WRITE_EXTERNAL_STORAGE.
	 * Sets the current photo as wallpaper once the permission is granted.
	 * @param requestCode The integer request code originally supplied to
	 *                    requestPermissions
	 * @param permissions The requested permissions.
	 * @param grantResults The grant results for the corresponding permissions
	 *     which is either PERMISSION_GRANTED or PERMISSION_DENIED.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case Gallery161737.PERMISSION_CAN_WRITE_EXTERNAL_STORAGE: {
				// An empty result array means the request was interrupted and is treated as a
				// denial; a grant acts on whatever page is current when the result arrives.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(mViewPager.getCurrentItem());
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}



	private Uri exportToPictures(int  position, boolean isWallpaper) {

		String assetPath = getPhotoPath(position);

		String assetFileName = "";
		String assetFileExtension = "";
		String saveFileName;
		String saveFileExtension;
		File saveFile = null;
		File saveDirIfNeeded = null;
		String pictureDirPath = null;
		String dirName = "Frases para un Padre";
		if (assetPath != "") {
			Uri sourceUri = Uri.parse(assetPath);
			if (sourceUri != null) {
				assetFileName = sourceUri.getLastPathSegment();
				assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
			
				if (isWallpaper) {
					saveFileName = "wallpaper";
					if (assetFileName == null || "".equals(assetFileName)) {
						saveFileExtension = ".jpg";
					} else {
						saveFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
					}
				} else {
					if (assetFileName == null || "".equals(assetFileName)) {
						saveFileName = "image";
						saveFileExtension = ".jpg";
					} else {
						saveFileName = assetFileName;
						saveFileExtension = assetFileExtension;
					}
				}
		
				// From API 8 the platform supplies the public Pictures directory; older builds
				// compose the same path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					saveDirIfNeeded = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), 
							File.separator + dirName);
				} else {
					saveDirIfNeeded = new File(Environment.getExternalStorageDirectory() +
							File.separator + "Pictures" + File.separator + dirName);
				}
				
				if (!saveDirIfNeeded.exists()) {
					// Creates the folder and any missing parents.
					saveDirIfNeeded.mkdirs();
				}

				pictureDirPath = saveDirIfNeeded.getAbsolutePath();
				if (pictureDirPath != null) {
					pictureDirPath = uniqueFileUrl(pictureDirPath, saveFileName, saveFileExtension);
				}
				Uri newImageFileUri = null;
				if (pictureDirPath != null) {
					newImageFileUri = Uri.parse(pictureDirPath);
					if (newImageFileUri != null) {
						saveFile = new File(newImageFileUri.getPath());
					}
				}
		
				if (saveFile != null) {
					try {
						// openFd only works for assets stored uncompressed in the package; a
						// compressed asset throws an IOException here, which makes this method
						// return null.
						AssetFileDescriptor assetFD = getResources().getAssets().openFd(assetPath);
						copyAssetStream(assetFD, saveFile);
						// The scan runs asynchronously, so setAsWallpaper may not yet find a
						// MediaStore row and then inserts one itself.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageFileUri);
						sendBroadcast(mediaScanIntent);
						return newImageFileUri;
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
		
				return newImageFileUri;
			}
		}
		
		return null;
	}
	
	private static String uniqueFileUrl(String dirName, String fileName, String extension) {
		String suffix = fileName + extension;
		File existTest = new File(dirName, suffix);
		int i = 0;
		while (existTest.exists()) {
			i++;
			suffix = fileName + Integer.toString(i) + extension;
			existTest = new File(dirName, suffix);
		}
		
		return "file://" + dirName + File.separator + suffix;
	}

	/**
	 * instantiateItem returns the fragment already attached at index or creates one through
	 * getItem, and it also refreshes fragmentRefs; indexes outside 0..count-1 are ignored.
	 */
	private void setFragmentCaptions(int index, boolean captionsVisible, boolean animate) {
		if (index >= 0 && index < photoAdapter.getCount() ) {
			PhotoViewerFragment f = (PhotoViewerFragment)photoAdapter.instantiateItem(mViewPager, index);
			if (f != null) {
				f.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Runs after onStart and reads the same key as onCreate, with the same default of
			// visible.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key must match the one read in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Keyed by page position; the weak references keep destroyed fragments from being held in
		 * memory, and entries are cleared on destroy or on replacement.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

	    public PhotoPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> wr = fragmentRefs.get(position);
			if (wr != null) {
				wr.clear();
			}
		}

	    @Override
	    public final int getCount() {
	        // The page count is the length of the files array; getItem indexes the title and
	        // caption arrays by the same position, so they need at least as many entries.
	        return getResources().getStringArray(R.array.Gallery161737_photo_files).length;
	    }
	
	    @Override
	    public final Fragment getItem(int position) {
			Resources r = getResources();
			
			if (r != null) {
				String[] files    = r.getStringArray(R.array.Gallery161737_photo_files);
				String[] titles   = r.getStringArray(R.array.Gallery161737_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery161737_photo_captions);

				if (files != null&& titles != null && captions != null) {
					// The asset prefix must match the one in getPhotoPath. A new page takes the
					// current captionsVisible, so it appears in the state the user last chose.
					return PhotoViewerFragment.newInstance("Gallery161737/gallery_616435_604137_161737/" + files[position], titles[position], captions[position], captionsVisible, adHelper);
				}
			}
					 
			return null;
	    }

	    @Override
	    public final Object instantiateItem(ViewGroup container, int position) {
		    // The cast below relies on getItem only ever creating PhotoViewerFragment instances.
		    Object o = super.instantiateItem(container, position);
		    if (o != null) {
			    PhotoViewerFragment f = (PhotoViewerFragment) o;
			    WeakReference<Fragment> wr = fragmentRefs.get(position);
			    if (wr != null) {
				    wr.clear();
			    }
			    // Replaces any older reference held for this position.
			    fragmentRefs.put(position, new WeakReference<Fragment>(f));
		    }
		    return o;
	    }
	}

	/**
	 * Returns a chooser that wraps an ACTION_SEND whose stream is a content Uri built from the
	 * app's asset provider authority plus the asset path. It returns null when sharing is off or
	 * the index has no photo.
	 */
	private Intent createShareIntent(int index) {
		Intent result = null;
		
		if (shareEnabled) {
			result = new Intent(Intent.ACTION_SEND);
			result.setType("image/jpeg");
			String photoPath = getPhotoPath(index);
			if (photoPath != "") {
				result.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev604137.app616435.provider.FileAssetProvider/" + photoPath));
			} else {
				result = null;
			}
				
			if (result != null) {
				result = Intent.createChooser(result, getString(R.string.share_using));
			}
		}
		
		return result;
	}
	
	/* Returns the asset path of the photo at the given index, or "" if there is none. */
	private String getPhotoPath(int index) {
		Resources r = getResources();
		String[] files = r.getStringArray(R.array.Gallery161737_photo_files);
		// An empty array entry counts as no photo, so callers treat it like an index out of range.
		if (index >= 0 && index < files.length && !"".equals(files[index])) {
			return "Gallery161737/gallery_616435_604137_161737/" + files[index];
		} else {
			return "";
		}
	}
	
	// Set As Wallpaper receivers
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Fires on every system wallpaper change; the toast appears only while a write from
			// this activity is pending.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Exports the photo, finds or inserts its MediaStore row and offers a "set as" chooser for
	 * that Uri. If no app handles it, WallpaperFallback opens the settings where needed, otherwise the asset
	 * is written through WallpaperManager. Below API 9 without helper support, the asset is
	 * written directly.
	 */
	private void setAsWallpaper(int index) {

		if (wallpaperEnabled) {
			Uri newWallpaper = null;
			
			// Takes the export-and-chooser route on API 9 and later, or on devices the fallback
			// helper reports as legacy; otherwise it skips to the direct write at the end.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isLegacyDevice()) {

				if (wallpaperEnabled) {
					String photoPath = getPhotoPath(index);
					if (photoPath != "") {
						newWallpaper = exportToPictures(index, wallpaperEnabled);
						if (newWallpaper == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File wallpaperFile = new File(newWallpaper.getPath());
						String filePath = wallpaperFile.getAbsolutePath();

						// Looks up an existing MediaStore row whose DATA column equals the
						// exported file's absolute path.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);

						Uri photoUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							// Builds the content Uri by appending the row id to the external
							// images Uri.
							final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (wallpaperFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (photoUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(photoUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grant flags let the app chosen by the user open the content Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException noAppEx) {
								// Reached only when no activity can handle the chooser.
								if (WallpaperFallback.needsSettingsFallback()) {
									// Delegate to the settings fallback.
									WallpaperFallback.openSettingsFallback(this);
									return;
								} else {
							
									// No app to handle the chooser, set the wallpaper directly.
									try {
										if (photoPath != "") {
											try {
												// Set before the write, so the wallpaper-changed
												// broadcast that follows produces the success toast.
												wallpaperPending = true;
												InputStream in = getResources().getAssets().open(photoPath);
												WallpaperManager wm = WallpaperManager.getInstance(this);
												
												try {
													wm.setStream(in);
												} finally {
													// Closing in finally releases the asset stream even
													// when setStream throws.
													in.close();
												}
											} catch (IOException e2) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e3) {
										// Ignored.
									}
								}
							}
						}
					}
				}
			} else if (wallpaperEnabled) {
				// This path writes the asset straight to the wallpaper, without exporting or using
				// MediaStore.
				String photoPath = getPhotoPath(index);
				if (photoPath != "") {
					try {
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(photoPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						
						try {
							wm.setStream(in);
						} finally {
							in.close();
						}
					} catch (IOException e2) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/* Auxiliary methods */
	private static void copyAssetStream(AssetFileDescriptor assetFD, File outputFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
	
			int read;
			in = new BufferedInputStream(assetFD.createInputStream());
	    	out = new BufferedOutputStream(new FileOutputStream(outputFile));
	
			while((read = in.read(buffer)) != -1) {
			  out.write(buffer, 0, read);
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
			} catch (IOException e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	
	}

}
