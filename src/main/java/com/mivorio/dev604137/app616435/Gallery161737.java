/*
 * Shows a grid of photo thumbnails read from app assets and lets the user open, share or set one
 * as wallpaper. onCreate sizes square cells from the display and connects PhotoAdapter to a
 * RecyclerView. Each PhotoViewHolder reports taps to onPhotoClick and builds a context menu whose
 * group id names the action and whose item id carries the adapter position. Wallpaper requests
 * pass a write-storage permission check, with the position kept in pendingItemId, before
 * setAsWallpaper runs. wallpaperPending links setAsWallpaper to WallpaperChangeReceiver, which
 * shows a toast once the system reports the change.
 */
package com.mivorio.dev604137.app616435;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

public class Gallery161737 extends MivorioActivity implements PhotoClickListener {
	/**
	 * Static so that the static nested PhotoViewHolder can read it. Together with wallpaperEnabled
	 * it decides whether holders get a context menu at all, and which entries that menu shows.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Fixed once, when the class is initialised, from IntentUtils. Every wallpaper path checks it
	 * again before acting.
	 */
	private static boolean wallpaperEnabled = !IntentUtils.isWallpaperDisabled();

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery161737_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	private static MivorioActivity.NavigationHelper parentHelper = new MivorioActivity.NavigationHelper();

	@Override
	protected boolean isParentReachable() {
		return parentHelper.isParentReachable(this, "material");
	}

	/**
	 * -1 means not looked up yet. onCreate fills it from ParentIndexProvider only while it still
	 * holds -1.
	 */
	int parentIndex = -1;

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	private int defaultIndex = -1;

	/**
	 * Binds each name in the photo index array to a square thumbnail cell. The item count is the
	 * length of that array, which is read once in the constructor.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
				View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			private PhotoClickListener clickListener;

			/**
			 * thumbSize becomes both the width and the height of the thumbnail, so cells stay
			 * square whatever the image ratio.
			 */
			public PhotoViewHolder(View itemView, int thumbSize,
								   PhotoClickListener clickListener) {
				super(itemView);
				this.clickListener = clickListener;
				itemView.setOnClickListener(this);

				// With neither action enabled the long-press menu would be empty, so no listener
				// is attached.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public final void onClick(View view) {
				// getAdapterPosition can return NO_POSITION while the holder is being rebound or
				// removed. That value is passed on unchanged.
				if (clickListener != null) {
					int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View view,
											ContextMenu.ContextMenuInfo contextMenuInfo) {
				// The position is stored as the item id of each entry and the group id names the
				// action. onContextItemSelected splits them apart again.
				int position = getAdapterPosition();
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					contextMenu.add(MENU_GROUP_SET_AS_WALLPAPER, position, 0,
							R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					contextMenu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		@SuppressWarnings("CanBeFinal")
		private PhotoClickListener clickListener;
		private int thumbSize;
		private ImageLoader imageLoader = null;

		/**
		 * getPhotoPath in the activity reads R.array.Gallery161737_photo_files instead. Both
		 * arrays must list the photos in the same order for a position to mean the same photo in
		 * both places.
		 */
		int photoFilesArrayId = R.array.Gallery161737_photo_index_files;
		Resources resources;
		String photoFiles[];

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		public PhotoAdapter(final Context context, int thumbSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				// Each asset path is the shared PATH_TO_PHOTOS prefix plus the file name from the
				// array.
				String imageAssetPath = PATH_TO_PHOTOS + photoFiles[position];
				ThumbnailTask task = new ThumbnailTask(photoViewHolder.thumbnail, imageAssetPath);
				// The view is tagged with the path it now expects. When load hands back a drawable
				// straight away, that drawable is shown directly and the tag is cleared.
				photoViewHolder.thumbnail.setTag(imageAssetPath);
				BitmapDrawable bitmap = imageLoader.load(imageAssetPath, task);
				if (bitmap != null) {
					photoViewHolder.thumbnail.setImageDrawable(bitmap);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
																final int viewType) {
			// attachToRoot is false because RecyclerView attaches item views itself.
			View view =
					LayoutInflater.from(parent.getContext())
							.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, clickListener);
		}
	}

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	PhotoAdapter photoAdapter;
	int permissionRequestCode;

	private Uri exportToPictures(int selectedIndex, boolean isWallpaper) {
		// Get asset path
		String assetPath = getPhotoPath(selectedIndex);
		if ("".equals(assetPath)) {
			return null;
		}

		// Get name and extension from asset
		Uri parsed = Uri.parse(assetPath);
		if (parsed == null) {
			return null;
		}

		String sourceFilename = parsed.getLastPathSegment();
		// Keeps the dot, e.g. ".png" for "x.png".
		String sourceExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));

		String destinationBaseFilename;
		String destinationExtension;

		// Every wallpaper export uses the base name "wallpaper" with the source extension.
		// Repeated exports of "x.png" therefore become wallpaper.png, wallpaper1.png,
		// wallpaper2.png and so on.
		if (isWallpaper) {
			if (sourceFilename == null || "".equals(sourceFilename)) {
				destinationBaseFilename = "wallpaper";
				destinationExtension = ".jpg";
			} else {
				destinationBaseFilename = "wallpaper";
				destinationExtension = sourceFilename.substring(sourceFilename.lastIndexOf("."));
			}
		} else {
			if (sourceFilename == null || "".equals(sourceFilename)) {
				destinationBaseFilename = "image";
				destinationExtension = ".jpg";
			} else {
				destinationBaseFilename = sourceFilename;
				destinationExtension = sourceExtension;
			}
		}

		// Get pictures directory
		File directory;
		// getExternalStoragePublicDirectory exists from Froyo on. Earlier releases build a
		// "Pictures" folder by hand under the external storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			directory =
					new File(Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator
							+ "Frases para un Padre");
		} else {
			directory =
					new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Frases para un Padre");
		}

		// Prepare output URL
		if (!directory.exists()) {
			// The result of mkdirs is not checked. If the folder is still missing, opening the
			// output file throws an IOException, and the method then returns null.
			directory.mkdirs();
		}

		String publicLocation = directory.getAbsolutePath();
		if (publicLocation != null) {
			publicLocation = uniqueFileUrl(publicLocation, destinationBaseFilename, destinationExtension);
		}

		Uri publicUri = null;

		if (publicLocation != null) {
			publicUri = Uri.parse(publicLocation);
		}

		File publicFile = null;

		if (publicUri != null) {
			publicFile = new File(publicUri.getPath());
		}

		if (publicFile != null) {
			try {
				// openFd works only for assets stored uncompressed. A compressed asset raises an
				// IOException, which is logged here, and no Uri is returned.
				AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
				copyAssetStream(assetFd, publicFile);

				// Asks the media scanner to index the new file, so that a later MediaStore lookup
				// by path can find it.
				sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", publicUri));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		return publicUri;
	}

	private static String uniqueFileUrl(String dirLocation, String baseName, String ext) {
		String name = baseName + ext;
		File dir = new File(dirLocation);
		File file = new File(dir, name);

		int attempts = 0;

		while (file.exists()) {
			attempts++;
			name = baseName + attempts + ext;
			file = new File(dir, name);
		}

		return "file://" + dirLocation + File.separator + name;
	}

	/**
	 * Streams the asset into destinationFile through an 8 KB buffer. Both streams are closed in
	 * finally even when a read or write fails. Any IOException is logged and rethrown to the
	 * caller.
	 */
	private static void copyAssetStream(AssetFileDescriptor sourceDescriptor, File destinationFile)
			throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(sourceDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			int bytes;

			// read returns -1 only at end of stream, and only the bytes actually read are written.
			while ((bytes = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytes);
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();

			throw ioException;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					// Closing the buffered output stream also flushes its last partial buffer to
					// the file.
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();

				throw e;
			}
		}
	}

	/**
	 * These group ids are what onContextItemSelected switches on to pick the action.
	 */
	static final int MENU_GROUP_SET_AS_WALLPAPER = 1;
	static final int MENU_GROUP_SHARE = 3;

	/**
	 * onRequestPermissionsResult matches on this request code.
	 */
	static final int PERMISSION_CAN_WRITE_EXTERNAL_STORAGE = 2;

	private static final String PATH_TO_PHOTOS = "Gallery161737/gallery_616435_604137_161737/";

	/**
	 * Maps an index to its full asset path. An empty array entry stays empty, and callers treat
	 * that as no photo. An index outside the array throws.
	 */
	private String getPhotoPath(int index) {
		String[] photoFiles =
				getResources().getStringArray(R.array.Gallery161737_photo_files);
		String assetPath = photoFiles[index];
		if (!"".equals(assetPath)) {
			assetPath = PATH_TO_PHOTOS + assetPath;
		}
		return assetPath;
	}

	/**
	 * Holds the position while a permission request is open. onRequestPermissionsResult reads it
	 * back.
	 */
	private int pendingItemId;

	/**
	 * Sets the photo at selectedIndex as wallpaper. Below Gingerbread, unless
	 * WallpaperFallback.isLegacyDevice() is true, the asset is streamed straight into
	 * WallpaperManager. In every other case the photo is exported, given a MediaStore content Uri
	 * and offered to other apps through an ACTION_ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int selectedIndex) {
		if (!wallpaperEnabled) {
			return;
		}

		// Use WallpaperManager directly below API level 9
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isLegacyDevice()) {
			String assetPath = getPhotoPath(selectedIndex);
			if (!"".equals(assetPath)) {
				try {
					// Set before setStream so that WallpaperChangeReceiver knows to show the
					// success toast when the change broadcast arrives. It is cleared again if
					// opening the asset or setStream throws.
					wallpaperPending = true;
					InputStream inputStream = getResources().getAssets().open(assetPath);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					try {
						manager.setStream(inputStream);
					} finally {
						inputStream.close();
					}
				} catch (IOException ioException) {
					wallpaperPending = false;

					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return;
		}

		// Nothing to set without an asset path
		String assetPath = getPhotoPath(selectedIndex);
		if ("".equals(assetPath)) {
			return;
		}

		// wallpaperEnabled is always true at this point because of the check at the top, so the
		// export uses the "wallpaper" naming.
		Uri wallpaperLocation = exportToPictures(selectedIndex, wallpaperEnabled);
		if (wallpaperLocation == null) {
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			return;
		}

		Uri contentUri;

		File wallpaperImageFile = new File(wallpaperLocation.getPath());

		String wallpaperImagePath = wallpaperImageFile.getAbsolutePath();

		// Looks for an existing MediaStore row whose DATA column equals the exported file path. If
		// one is found, its id builds the content Uri.
		Cursor imageCursor =
				getContentResolver()
						.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
										MediaStore.Images.Media._ID
								}, MediaStore.Images.Media.DATA + "=? ",
								new String[] {
										wallpaperImagePath
								}, null);

		if (imageCursor != null && imageCursor.moveToFirst()) {
			int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
			contentUri =
					Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			// With no matching row, a new row holding only the path is inserted, which yields a
			// content Uri. If the file does not exist, contentUri stays null and no chooser is
			// shown.
			if (wallpaperImageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, wallpaperImagePath);

				contentUri =
						getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				contentUri = null;
			}
		}
		if (imageCursor != null) {
			imageCursor.close();
		}

		if (contentUri != null) {
			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

			intent.setDataAndType(contentUri, "image/*");
			intent.putExtra("mimeType", "image/*");
			// Lets the app the user picks read and write the content Uri.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			Intent chooser =
					Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				startActivity(chooser);
			} catch (ActivityNotFoundException ignored) {
				// Runs when no app can take the image. Either the settings fallback is opened, or
				// the asset is streamed into WallpaperManager as on old releases.
				if (WallpaperFallback.needsSettingsFallback()) {
					WallpaperFallback.openSettingsFallback(this);
				} else {
					try {
						if (!"".equals(assetPath)) {
							try {
								wallpaperPending = true;
								InputStream inputStream = getResources().getAssets().open(assetPath);
								WallpaperManager manager = WallpaperManager.getInstance(this);
								try {
									manager.setStream(inputStream);
								} finally {
									inputStream.close();
								}
							} catch (IOException ioException) {
								wallpaperPending = false;

								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					} catch (NullPointerException ignored2) {
					}
				}
			}
		}
	}

	@Override
	public final void onPhotoClick(int index) {
		try {
			Class contentActivityClass =
					Class.forName("com.mivorio.dev604137.app616435.Gallery161737_Content");
			Intent photoContentIntent = new Intent(this, contentActivityClass);

			photoContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			photoContentIntent.putExtra("index_position", index);
			NavigationUtils.open(this, photoContentIntent);
		} catch (ClassNotFoundException ignored) {
		}
	}

	/**
	 * True from a setStream call until the next wallpaper-changed broadcast.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Registered for WALLPAPER_CHANGED in onCreate and unregistered in onDestroy. It shows a toast
	 * only while wallpaperPending is set, then clears the flag so that later changes stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id is the adapter position stored in onCreateContextMenu.
		final int position = item.getItemId();
		// NO_POSITION means the holder had no adapter position when the menu opened, so the item
		// is passed to the superclass.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {
			case MENU_GROUP_SET_AS_WALLPAPER: {
				if (!wallpaperEnabled) {
					break;
				}

				// The position is saved before asking, because the answer arrives later in
				// onRequestPermissionsResult.
				permissionRequestCode = PERMISSION_CAN_WRITE_EXTERNAL_STORAGE;
				pendingItemId = position;
				if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					// If the user declined before, a dialog explains the need first. Only OK sends
					// the request; Cancel drops it.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE: {
										ActivityCompat
												.requestPermissions(Gallery161737.this,
														new String[] {
																android.Manifest.permission.WRITE_EXTERNAL_STORAGE
														}, permissionRequestCode);
										break;
									}
								}
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Gallery161737.this);
						builder.setMessage(getString(R.string.file_save_permission_request));
						builder.setPositiveButton(android.R.string.ok, listener);
						builder.setNegativeButton(android.R.string.cancel, listener);
						builder.create().show();
					} else {
						ActivityCompat.requestPermissions(Gallery161737.this, new String[] {
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE
						}, PERMISSION_CAN_WRITE_EXTERNAL_STORAGE);
					}
				} else {
					// The permission is already held, so the wallpaper is set at once.
					setAsWallpaper(pendingItemId);
				}
				break;
			}

			case 2:
				break;

			case MENU_GROUP_SHARE: {
				if (!shareEnabled) {
					break;
				}

				Intent share = null;
				if (shareEnabled) {
					share = new Intent(Intent.ACTION_SEND);
					share.setType("image/jpeg");
					String assetPath = getPhotoPath(position);
					if (!"".equals(assetPath)) {
						// No file is exported for sharing. The receiving app gets a content Uri
						// built from the provider authority and the asset path.
						share.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("content://com.mivorio.dev604137.app616435.provider.FileAssetProvider/"
										+ assetPath));
						share = Intent.createChooser(share, getResources()
								.getString(R.string.share_using));
					} else {
						share = null;
					}
				}

				if (share != null) {
					startActivity(share);
				}
				break;
			}

			// Any other group goes to the superclass.
			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with unregisterReceiver in onDestroy.
		IntentFilter wallpaperIntent = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");

		registerReceiver(wallpaperReceiver, wallpaperIntent);
		if (parentIndex == -1) {
			parentIndex = ParentIndexProvider.getParentIndex(this);
		}

		setToolbarTitle(R.string.Gallery161737_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();

			// For a 1000x1500 display, min(333, 500) gives 333, and 1000/333 gives 3 columns.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbSize;

			// Rounds the column count up when the width does not divide evenly. In the example, 3
			// < 3.003, so there are 4 columns.
			if (columnCount < (double) display.getWidth() / thumbSize) {
				columnCount += 1;
			}

			// Widens cells to fill the row exactly. In the example, 1000/4 gives 250. For
			// 1080x1920 the values are 360, then 3 columns, then 360 unchanged.
			thumbSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode) {
				case LayoutManager.VERTICAL: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}

				case LayoutManager.GRID: {
					layoutManager = new ColumnGridLayoutManager(this, columnCount);
					break;
				}

				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			photoAdapter = new PhotoAdapter(this, thumbSize, this);

			// Spacing is added only in grid mode, with a margin of 4.
			if (layoutMode == LayoutManager.GRID) {
				float itemMargin = 4;
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, itemMargin));
			}

			recyclerView.setAdapter(photoAdapter);
		}

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The same banner load runs again in onDelayedAdLoad.
		AdBanner.load(this, adLayout, AdConfig.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout, AdConfig.CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Matches registerReceiver in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	private int thumbSize = 0;
	private int columnCount = 0;
	/**
	 * GRID by default, so onCreate builds the column grid.
	 */
	private int layoutMode = LayoutManager.GRID;

	private static final class LayoutManager {
		static final int VERTICAL = 0;
		static final int GRID = 1;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[],
										   int[] grantResults) {
		if (requestCode != PERMISSION_CAN_WRITE_EXTERNAL_STORAGE) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		// An empty results array means the request was interrupted. In that case nothing happens
		// and pendingItemId keeps its value.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setAsWallpaper(pendingItemId);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
}
