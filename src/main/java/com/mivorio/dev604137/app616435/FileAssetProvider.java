package com.mivorio.dev604137.app616435;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Content provider to handle native files stored in app as assets
 */

public class FileAssetProvider extends ContentProvider {

    /** Our asset manager */
    private AssetManager assetManager;

    /** Helper method for generating error messages */
    private static String buildOpenErrorMessage(Uri uri) {
        // The message embeds the requested URI; every open failure below uses it.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Must override, but deleting is not supported
     */
    @Override
    public int delete(Uri uri, String whereClause, String[] selectionArgs) {
        return 0;
    }

    /**
     * Only JPEG assets are served.
     */
    @Override
    public String getType(Uri uri) {
        // Every URI reports this type, whatever the asset holds; query() reports the same value.
        return "image/jpeg";
    }

    /**
     * Inserts are not supported
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The asset manager is fetched once here and reused by every open and query call.
        assetManager = getContext().getAssets();
        return true;
    }

    /**
     * Opens the asset descriptor for read access
     * @param uri to open
     * @param mode to open with
     * @return the opened file
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Pull off leading slash
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // The path without its leading slash is the asset path, so a URI path /img/a.jpg opens
            // asset img/a.jpg. Any IOException, a missing asset included, becomes
            // FileNotFoundException.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {

        // This provider is only for asset files.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

        // Same as openAssetFile
        String filename = uri.getPath().substring(1);
        if (filename == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // mimeTypeFilter and opts are ignored; the asset is returned whatever type is asked
            // for.
            return assetManager.openFd(filename);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    /**
     * Asset file handler is also providing for some more limited querying
     * @param uri to query
     * @param projection not used since only the display name, size and type
     *                   are supplied
     * @param whereClause not used
     * @param selectionArgs not used
     * @param sortOrder not used
     * @return a cursor with the column data for the asset file if found or
     * just the filename (small hack)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String whereClause,
                        String[] selectionArgs, String sortOrder) {

        // Pull off leading slash
        String filename = uri.getPath().substring(1);

        // Try to get the file size (even if unsuccessful, cursor
        // should contain filename at least
        long fileSize = 0;
        if (filename != null) {
            try {
                // The descriptor is opened only to read its length, then closed.
                AssetFileDescriptor fd = assetManager.openFd(filename);
                if (fd != null) {
                    fileSize = fd.getLength();
                    fd.close();
                }
            } catch (IOException e) {
                // Size unknown; only the file name is returned.
            }
        }

        final String[] assetColumns = {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };

        final String[] fileNameColumns = {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };

        // A size of 0, from a failed open or an empty asset, drops the SIZE column, so read
        // columns by name, not index. For /img/a.jpg of 2048 bytes the row is a.jpg, 2048,
        // image/jpeg, a.jpg; if the asset is missing, it is a.jpg, image/jpeg, a.jpg.
        MatrixCursor cursor = new MatrixCursor(fileSize == 0 ? fileNameColumns : assetColumns);
        cursor.addRow(fileSize == 0
                ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    /**
     * Must override this but update is not supported here; asset files
     * are immutable.
     */
    @Override
    public int update(Uri uri, ContentValues values, String whereClause, String[] selectionArgs) {
        return 0;
    }
}
