/*
 * Serves read-only file descriptors for content URIs whose file_path query parameter holds an
 * absolute path, the form ArtStudioFileContract.encodeUriFromFilePath builds on API levels above
 * 28. Only openFile does real work. Query, insert, delete and update throw
 * UnsupportedOperationException and getType returns null, so a client can do nothing with these
 * URIs except open a stream.
 */
package com.samsung.android.artstudio.file;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Custom {@link android.content.ContentProvider} to share files to the drawing app.
 * The file path is encoded in the URI query param.
 * Example of URI: content://com.samsung.android.artstudio.file/?file_path=/storage/emulated/0/DCIM/test.JPG
 */
public class ArtStudioFileProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // No setup is needed because every request carries its full file path; returning true
        // reports the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Not supported by this provider
        throw new UnsupportedOperationException("Query method not implement.");
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Not supported by this provider
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // Not supported by this provider
        throw new UnsupportedOperationException("Insert method not implement.");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Not supported by this provider
        throw new UnsupportedOperationException("Delete method not implement.");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Not supported by this provider
        throw new UnsupportedOperationException("update method not implement.");
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // The mode argument is not consulted, so the file is always opened MODE_READ_ONLY. Any
        // failure, including the FileNotFoundException thrown below for a missing or empty
        // file_path, lands in the catch and is rethrown as a new FileNotFoundException, the only
        // checked exception openFile declares.
        try {
            KidsLog.i("KS:Application", "ArtStudioFileProvider.openFile() - uri: " + uri);
            String filePath = uri.getQueryParameter(ArtStudioFileContract.FILE_QUERY_PARAMETER);
            if (TextUtils.isEmpty(filePath)) {
                KidsLog.e("KS:Application", "Unable to open uri: " + uri);
                throw new FileNotFoundException(uri.toString());
            }

            return ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Exception unexpected) {
            KidsLog.e("KS:Application", "Unexpected exception when opening uri: " + uri, unexpected);
            throw new FileNotFoundException(unexpected.toString());
        }
    }
}
