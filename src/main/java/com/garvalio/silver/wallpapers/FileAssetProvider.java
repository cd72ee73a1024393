/*
 * Serves files from the app's bundled assets through a content provider, mapping each URI path to
 * an asset path. query reports each file's name, a fixed JPEG MIME type and, when known, its
 * length. openAssetFile and openTypedAssetFile hand out the asset's file descriptor. Writes are
 * refused: insert returns null and update and delete report zero rows.
 */
package com.garvalio.silver.wallpapers;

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

public class FileAssetProvider extends ContentProvider {
    private static String getOpenFailureMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set in onCreate, which runs before any query or open call, so later methods can use it
     * directly.
     */
    private AssetManager assets = null;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return (true);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever its extension or whether the asset exists.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Dropping the leading slash turns the URI path into an asset-relative path, e.g.
        // "/images/a.jpg" becomes "images/a.jpg".
        String path = uri.getPath().substring(1);
        long size = 0;

        if (path != null) {
            try {
                // openFd throws IOException for an asset it cannot map, such as a missing or
                // compressed file; the size then stays 0 and the row still comes back.
                AssetFileDescriptor afd = assets.openFd(path);

                if (afd != null) {
                    // The length is read before the descriptor is closed, since only the size is
                    // needed here.
                    size = afd.getLength();

                    try {
                        afd.close();
                    } catch (IOException e) {
                        // No-op
                    }
                }
            } catch (IOException e) {
                // No-op
            }
        }

        // The size column is only reported when a non-zero length is known
        String[] cols = size == 0
                ? new String[]{OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA}
                : new String[]{OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(cols);

        // The row's values follow the chosen column order; the display name and data columns both
        // get the last path segment, e.g. "a.jpg".
        cursor.addRow(size == 0
                ? new Object[]{uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(),
                size,
                "image/jpeg",
                uri.getLastPathSegment()});

        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                // The caller owns the returned descriptor and must close it.
                return (assets.openFd(path));
            } catch (IOException e) {
                // Any failure to open the asset surfaces as FileNotFoundException carrying a
                // localized message with the URI.
                throw new FileNotFoundException(getOpenFailureMessage(uri));
            }
        }

        throw new FileNotFoundException(getOpenFailureMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);

        if (path != null) {
            try {
                // The MIME filter and options are ignored; this opens the same asset descriptor as
                // openAssetFile.
                return (assets.openFd(path));
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenFailureMessage(uri));
            }
        }

        throw new FileNotFoundException(getOpenFailureMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return (null);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return (null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        // No rows are ever changed, so zero is reported.
        return (0);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No rows are ever removed, so zero is reported.
        return (0);
    }
}
