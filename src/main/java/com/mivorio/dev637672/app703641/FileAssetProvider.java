/*
 * Content provider that serves files from the application's assets, taking the asset path from the
 * URI path without its leading slash. query reports one row of name, optional size, type and data
 * for the URI. openAssetFile and openTypedAssetFile hand out a descriptor from
 * AssetManager.openFd. Every asset is reported as image/jpeg, and insert, delete and update change
 * nothing.
 */
package com.mivorio.dev637672.app703641;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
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

    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        assetManager = context.getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Query assets info
        long assetSize = 0;
        // Drops the leading slash, so a URI path of /images/a.jpg gives the asset path
        // images/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // The descriptor is opened only to read its length and is closed right away; if
                // opening fails, the size stays 0.
                AssetFileDescriptor afd = assetManager.openFd(assetPath);
                if (afd != null) {
                    assetSize = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                        // Ignored
                    }
                }
            } catch (IOException ex) {
                // Ignore
            }
        }

        // If there is no asset, leave out the asset size
        String[] cols = assetSize == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA
            }
            : new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };

        // A size of 0, whether from a failed open or an empty asset, leaves out the SIZE column,
        // so the cursor then has three columns instead of four.
        MatrixCursor cursor = new MatrixCursor(cols);
        if (assetSize == 0) {
            // Both the display name and the data column hold the last path segment, so
            // images/a.jpg is listed as a.jpg.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment() });
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed type for every URI, whatever the asset actually contains.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null; // Not supported
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;   // Not supported
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;   // Not supported
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // Descriptor from openFd; an IOException falls through to the FileNotFoundException
            // below.
            return assetManager.openFd(assetPath);
        } catch (IOException ex) { }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // Same lookup as openAssetFile; the MIME filter and options are not consulted.
            return assetManager.openFd(assetPath);
        } catch (IOException ex) {
            // Ignore
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    private static String buildErrorMessage(Uri uri) {
        // Formats the localized error text with the URI through the application instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

}
