/*
 * Looks up an image in MediaStore by volume, relative path and display name and returns its
 * content URI, or null when nothing matches or the query fails. The class is limited to Android Q
 * and later because the RELATIVE_PATH and VOLUME_NAME columns are only available from that level.
 */
package com.samsung.android.artstudio.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.samsung.android.artstudio.util.log.KidsLog;

@RequiresApi(Build.VERSION_CODES.Q)
public class MediaStoreUtils {

    @Nullable
    public static Uri getImageUri(@NonNull final Context context,
                                  @NonNull final String volumeName,
                                  @NonNull final String relativePath,
                                  @NonNull final String displayName) {
        String selection = MediaStore.Images.Media.RELATIVE_PATH + " = ? AND " +
                MediaStore.Images.Media.DISPLAY_NAME + " = ? AND " +
                MediaStore.Images.Media.VOLUME_NAME + " = ?";

        // Values are bound to the three placeholders in order, so this order must match the
        // selection string.
        String[] selectionArgs = {
                relativePath,
                displayName,
                volumeName
        };

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
        };

        Uri uri = null;

        final Uri contentUri = MediaStore.Images.Media.getContentUri(volumeName);

        try (final Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null)) {

            if (cursor != null) {
                // When several rows match, only the first is used.
                if (cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                    final long id = cursor.getInt(idColumn);

                    // The row id is appended to the volume's content URI, e.g. id 42 gives that
                    // URI followed by '/42'.
                    uri = ContentUris.withAppendedId(contentUri, id);
                }
            }
        } catch (Exception e) {
            KidsLog.e("KS:FileManager", "getImageUri failed", e);
        }

        KidsLog.i("KS:FileManager", "getImageUri: " + uri);

        return uri;
    }

}
