/*
 * Robolectric tests that check how photos leave the app: by sharing, and by export as a wallpaper.
 * Sharing must start a send chooser whose stream is a content URI served by the app's provider.
 * The tests also check the provider's type, open and query answers for assets that exist and
 * assets that do not. A wallpaper export must copy the file into the public Pictures directory
 * before an attach-data chooser starts. Helpers read whole streams and assets into byte arrays so
 * served or exported bytes can be compared with the packaged asset, and pickFromGrid drives the
 * grid's long-press menu.
 */
package com.mivorio.dev604137.app616435;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {
	/**
	 * Content URI prefix: appending an asset path addresses that asset through the provider, so
	 * the expected stream for the first photo is PROVIDER + RED.
	 */
	private static final String PROVIDER = "content://com.mivorio.dev604137.app616435.provider.FileAssetProvider/";
	/**
	 * Asset path of the red photo; the other photos' paths are formed by replacing "red" with
	 * "blue" or "green".
	 */
	private static final String RED = "Gallery161737/gallery_616435_604137_161737/photo_red.jpg";

	@After
	public void resetGlide() {
		// Glide keeps its singleton in a static field; nulling it by reflection after each test
		// makes the next test build a fresh one against its own Robolectric application.
		ReflectionHelpers.setStaticField(Glide.class, "glide", null);
	}

	/**
	 * Copies the stream in 4096-byte chunks until read returns -1, then closes it, so callers can
	 * pass freshly opened streams inline without closing them.
	 */
	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static byte[] asset(String path) throws IOException {
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	/**
	 * Expected place of a wallpaper export: a fixed subfolder of the public Pictures directory,
	 * with the given file name.
	 */
	private static File export(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Frases para un Padre/" + name);
	}

	/** Long-presses the grid's entry and picks the context menu item with that title. */
	private static void pickFromGrid(Gallery161737 gallery, int position, String title) {
		RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		// A view holder must already be laid out at that position, or
		// findViewHolderForAdapterPosition returns null and this throws.
		grid.findViewHolderForAdapterPosition(position).itemView.performLongClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Menu entries are matched by their displayed text, and a title that matches no entry
		// fails the test with that title in the message.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (title.equals(menu.getAdapter().getItem(i).toString())) {
				menu.clickOnItem(i);
				return;
			}
		}
		fail("no " + title);
	}

	@Test
	public void sharedPhotoIsReadThroughTheProvider() throws Exception {
		// Opening the viewer at index 0 and sharing must yield the red photo, as the assertions
		// below require.
		Gallery161737_Content viewer = PhotoViewerTest.openViewer(0);
		shadowOf(viewer).clickMenuItem(R.id.share);
		// The started activity is a chooser; the actual send intent is wrapped inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(PROVIDER + RED, stream.toString());
		// Reading the stream through the content resolver must give exactly the bytes of the
		// packaged asset.
		assertArrayEquals(asset(RED), read(viewer.getContentResolver().openInputStream(stream)));

		// The grid's long-press menu shares the same way.
		Gallery161737 gallery = Robolectric.setupActivity(Gallery161737.class);
		// Grid position 2 is expected to share the blue photo.
		pickFromGrid(gallery, 2, "Share");
		share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(PROVIDER + RED.replace("red", "blue"),
				share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
	}

	/** The gallery with its first photo file entry empty, as a new string from the resources. */
	public static class GalleryWithEmptyEntry extends Gallery161737 {
		@Override
		public Resources getResources() {
			final Resources resources = super.getResources();
			// Wraps the real resources with the same assets, metrics and configuration, and
			// changes only what getStringArray returns.
			return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
				@Override
				public String[] getStringArray(int id) {
					String[] array = resources.getStringArray(id);
					if (id == R.array.Gallery161737_photo_files) {
						// new String gives an empty entry that is a distinct object and not the
						// interned literal, so the code under test must recognise it by its
						// content.
						array[0] = new String("");
					}
					return array;
				}
			};
		}
	}

	@Test
	public void emptyPhotoEntryIsNotShared() {
		Gallery161737 gallery = Robolectric.setupActivity(GalleryWithEmptyEntry.class);
		pickFromGrid(gallery, 0, "Share");
		// An empty photo entry must start no chooser at all.
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void providerDescribesAssetsAndRefusesMissingOnes() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri photo = Uri.parse(PROVIDER + RED);
		// The MIME type follows from the .jpg asset.
		assertEquals("image/jpeg", resolver.getType(photo));
		assertArrayEquals(asset(RED), read(resolver.openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()));
		Cursor cursor = resolver.query(photo, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("photo_red.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(asset(RED).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));

		// No asset exists at this path, yet a query still returns a row with the display name; the
		// SIZE column is absent and opening the URI throws.
		Uri missing = Uri.parse(PROVIDER + "Gallery161737/none.jpg");
		cursor = resolver.query(missing, null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		try {
			resolver.openInputStream(missing);
			fail();
		} catch (FileNotFoundException e) {
			// The exception message must contain the full URI that failed.
			assertEquals("Unable to open file " + missing, e.getMessage());
		}
	}

	@Test
	public void wallpaperExportsThePhotoAndOffersItFromBothScreens() throws Exception {
		// Granting the permission first lets the export go ahead with no prompt or rationale.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery161737 gallery = Robolectric.setupActivity(Gallery161737.class);
		pickFromGrid(gallery, 0, "Set as wallpaper");
		assertArrayEquals(asset(RED), read(new FileInputStream(export("wallpaper.jpg"))));
		Intent attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());

		Gallery161737_Content viewer = PhotoViewerTest.openViewer(1);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// The second export in the same test is expected under wallpaper1.jpg rather than
		// overwriting wallpaper.jpg.
		assertArrayEquals(asset(RED.replace("red", "green")), read(new FileInputStream(export("wallpaper1.jpg"))));
		attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
	}

	@Test
	public void deniedStoragePermissionExportsNothing() {
		Gallery161737 gallery = Robolectric.setupActivity(Gallery161737.class);
		// With the rationale flag set, the activity must explain itself in a dialog before it
		// requests the permission.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		pickFromGrid(gallery, 0, "Set as wallpaper");
		// The rationale comes first; its positive button asks for the permission.
		AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(gallery.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button click before the request is
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// Request code 2 is the code the activity later receives back in
		// onRequestPermissionsResult.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(export("wallpaper.jpg").exists());
		// The system's permission prompt, and no chooser after it.
		shadowOf(gallery).getNextStartedActivity();
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}
}
