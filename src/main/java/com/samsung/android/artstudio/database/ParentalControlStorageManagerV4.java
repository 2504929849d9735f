/*
 * Plays the same role as ParentalControlStorageManager on API 29 and higher. Here the provider row
 * locates each preview by volume name, relative path and display name instead of one file path,
 * and it stores the kid id and creation date in their own columns. Writing copies these three
 * location parts from PreviewData, and selecting by preview requires all three of them. Reading a
 * row rebuilds an image Uri from the three parts through MediaStoreUtils.getImageUri, which is why
 * getCreationFromCursor needs a Context.
 */
package com.samsung.android.artstudio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.MediaStoreUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.sec.android.kidsproviders.CreationsContractV4;

/**
 * Storage manager to handle creations stored in Parental Controls database for devices with
 * Android 10 (API 29) and higher.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class ParentalControlStorageManagerV4 extends AbstractStorageManager {

    @Nullable
    @Override
    protected ContentValues getContentValues(@NonNull Creation creation) {
        PreviewData previewData = creation.getPreviewData();
        ContentValues contentValues = null;

        if (previewData != null) {
            contentValues = new ContentValues();
            // Unlike the older manager, kid_id is written here, and the modified date goes into
            // "creation_date" instead of "date".
            contentValues.put("kid_id", creation.getKidID());
            contentValues.put("creation_date", creation.getModifiedDate());
            contentValues.put("available", Boolean.toString(true));
            // These three parts form the key that getSelectionData(PreviewData) later matches on.
            contentValues.put("volume_name",
                    previewData.getVolumeName());
            contentValues.put("relative_path",
                    previewData.getRelativePath());
            contentValues.put("display_name", previewData.getDisplayName());
        } else {
            KidsLog.e("KS:Database", "Unable to get content values. PreviewData is null.");
        }

        return contentValues;
    }

    @NonNull
    @Override
    public Uri getUri() {
        // Taken from CreationsContractV4, not from the contract of the older provider.
        return CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI;
    }

    @Override
    protected long getRowId(@NonNull Creation creation) {
        return creation.getParentalId();
    }

    @Override
    @Nullable
    protected SelectionData getSelectionData(@Nullable PreviewData previewData) {
        SelectionData selectionData = null;

        // If any of the three parts is null or empty, the selection is null, because a partial key
        // could match files in other folders.
        if (previewData != null && !TextUtils.isEmpty(previewData.getVolumeName()) &&
                !TextUtils.isEmpty(previewData.getRelativePath()) &&
                !TextUtils.isEmpty(previewData.getDisplayName())) {

            // For example, volume "external_primary", path "Pictures/Art/" and name "a.png" match
            // only the row with all three values equal.
            String selection = "volume_name" +
                    " = ? AND " + "relative_path" +
                    " = ? AND " + "display_name" +
                    " = ?";

            String[] selectionArgs = {previewData.getVolumeName(), previewData.getRelativePath(),
                    previewData.getDisplayName()};

            selectionData = new SelectionData(selection, selectionArgs);
        } else {
            KidsLog.e("KS:Database", "Unable to get selection data. PreviewData is" +
                    " null.");
        }

        return selectionData;
    }

    @Nullable
    @Override
    protected SelectionData getSelectionData(int kidId) {
        // Same filter as the older manager: kid 3 gives {"3", "drawing", "true"}, so only
        // available drawings of that kid are returned.
        String selection = "kid_id" + " = ? AND " +
                "media_type" +
                " = ? AND " + "available" + " = ?";

        String[] selectionArgs = {String.valueOf(kidId), "drawing",
                Boolean.toString(true)};

        return new SelectionData(selection, selectionArgs);
    }

    @Override
    @Nullable
    public Creation getCreationFromCursor(@NonNull Cursor cursor,
                                          @NonNull Context context) throws IllegalArgumentException {
        // The display name, not a full path, is what isStudioCreation checks here, and rows it
        // rejects give null.
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        Creation creation = null;

        if (isStudioCreation(displayName)) {
            creation = new Creation();

            // _id and kid_id are read with getInt and creation_date with getLong. A missing column
            // throws IllegalArgumentException.
            creation.setParentalId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
            creation.setKidID(cursor.getInt(cursor.getColumnIndexOrThrow("kid_id")) );
            creation.setModifiedDate(cursor.getLong(cursor.getColumnIndexOrThrow("creation_date") ));

            String volumeName = cursor.getString(cursor.getColumnIndexOrThrow("volume_name"));
            String relativePath = cursor.getString(cursor.getColumnIndexOrThrow("relative_path"));

            // Builds the image Uri from the three stored parts. The Context is needed for this
            // lookup.
            Uri fileUri = MediaStoreUtils.getImageUri(
                    context, volumeName, relativePath, displayName);

            // Keeps both the Uri and its three parts, so the same PreviewData can later be written
            // back or used for selection.
            PreviewData previewData = new PreviewData(fileUri, volumeName, relativePath, displayName);
            creation.setPreviewData(previewData);
        }

        return creation;
    }

    @Nullable
    public String getOrderBy() {
        // Newest first by creation_date, the column written in getContentValues.
        return "creation_date" + " DESC";
    }
}
