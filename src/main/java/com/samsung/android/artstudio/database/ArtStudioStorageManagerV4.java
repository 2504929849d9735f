/*
 * Maps Creation objects to and from rows of the creations table for MediaStore-based storage,
 * identifying a preview by its volume name, relative path and display name rather than by a file
 * path. It supplies the table URI, row id, selections and sort order that the abstract storage
 * manager asks for. It writes all three preview_file_* columns alongside the shared ones. On
 * reading, it rebuilds the preview's image URI from those three values through MediaStoreUtils,
 * which is why the cursor mapping needs a Context.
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
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.MediaStoreUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Use this class instead of {@link ArtStudioStorageManager} for Android versions
 * equal to or greater than Q.
 */

@RequiresApi(Build.VERSION_CODES.Q)
public class ArtStudioStorageManagerV4 extends AbstractStorageManager {

    private static final String TAG = "KS:Database";

    @Nullable
    @Override
    protected ContentValues getContentValues(@NonNull Creation creation) {
        ContentValues values;
        PreviewData previewData = creation.getPreviewData();

        // Returns null when there is no preview data, because preview_filepath is NOT NULL and the
        // location columns come only from it.
        if (previewData != null) {
            values = new ContentValues();
            values.put("kid_id", creation.getKidID());
            // The mode is stored as its int value and turned back into a Mode by
            // getModeFromIntValue when read.
            values.put("project_type", creation.getModeType().intValue());
            values.put("project_name", creation.getProjectName());
            values.put("project_filepath", creation.getZipFilePath());
            values.put("gallery_thumbnail_filepath",
                    creation.getGalleryThumbnailPath());
            values.put("camera_thumbnail_filepath",
                    creation.getCameraThumbnailPath());
            values.put("modified_date", creation.getModifiedDate());
            values.put("sticker_filepath", creation.getStickerPath());

            // preview_filepath is still written because the schema requires it; a null value here
            // makes the insert fail the NOT NULL constraint.
            values.put("preview_filepath",
                    previewData.getPreviewPath());
            values.put("preview_file_volume_name",
                    previewData.getVolumeName());
            values.put("preview_file_relative_path",
                    previewData.getRelativePath());
            values.put("preview_file_display_name",
                    previewData.getDisplayName());
        } else {
            KidsLog.e(TAG, "Unable to get ContentValues. PreviewData is null.");
            values = null;
        }

        return values;
    }

    @NonNull
    @Override
    protected Uri getUri() {
        return CreationsContract.AUTHORITY_URI;
    }

    @Override
    protected long getRowId(@NonNull Creation creation) {
        return creation.getStudioId();
    }

    @Nullable
    @Override
    protected SelectionData getSelectionData(@Nullable PreviewData previewData) {
        SelectionData data;
        // All three location parts must be non-empty; if any is missing the method returns null
        // rather than a selection comparing a column with an empty or null argument.
        if (previewData == null || TextUtils.isEmpty(previewData.getVolumeName())
                || TextUtils.isEmpty(previewData.getRelativePath())
                || TextUtils.isEmpty(previewData.getDisplayName())) {
            KidsLog.e(TAG, "Unable to get selection data. Invalid PreviewData: " + previewData);
            data = null;
        } else {
            // The three equalities must hold together, so a row whose display name matches but
            // whose relative path differs is not selected.
            data = new SelectionData(
                    "preview_file_volume_name = ?" + " AND "
                            + "preview_file_relative_path = ?" + " AND "
                            + "preview_file_display_name = ?",
                    new String[]{
                            previewData.getVolumeName(),
                            previewData.getRelativePath(),
                            previewData.getDisplayName()});
        }

        return data;
    }

    @Nullable
    @Override
    protected SelectionData getSelectionData(int kidId) {
        // The id is bound as a string; SQLite's column affinity converts it for comparison with
        // the INTEGER column.
        return new SelectionData("kid_id = ?",
                new String[] { String.valueOf(kidId) });
    }

    @Nullable
    @Override
    protected String getOrderBy() {
        // Newest first by modified_date, matching the other storage manager.
        return "modified_date DESC";
    }

    @NonNull
    @Override
    public Creation getCreationFromCursor(
            @NonNull Cursor cursor,
            @NonNull Context context) throws IllegalArgumentException {
        // Each getColumnIndexOrThrow throws IllegalArgumentException when the cursor's projection
        // lacks that column, so the query must include every column read here, including the three
        // location columns.
        Creation creation = new Creation();
        creation.setStudioId(cursor.getInt(cursor.getColumnIndexOrThrow(
                "_id")));
        creation.setKidID(cursor.getInt(cursor.getColumnIndexOrThrow(
                "kid_id")));
        creation.setModeType(Mode.getModeFromIntValue(
                cursor.getInt(cursor.getColumnIndexOrThrow("project_type"))));
        creation.setProjectName(cursor.getString(cursor.getColumnIndexOrThrow(
                "project_name")));
        creation.setZipFilePath(cursor.getString(cursor.getColumnIndexOrThrow(
                "project_filepath")));

        creation.setGalleryThumbnailFilePath(cursor.getString(cursor.getColumnIndexOrThrow(
                "gallery_thumbnail_filepath")));
        creation.setCameraThumbnailFilePath(cursor.getString(cursor.getColumnIndexOrThrow(
                "camera_thumbnail_filepath")));
        creation.setModifiedDate(cursor.getLong(cursor.getColumnIndexOrThrow(
                "modified_date")));

        creation.setStickerPath(cursor.getString(cursor.getColumnIndexOrThrow(
                "sticker_filepath")));

        // These location columns are nullable; any null read here is passed unchanged to
        // getImageUri and to PreviewData.
        String volumeName = cursor.getString(cursor.getColumnIndexOrThrow(
                "preview_file_volume_name"));
        String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(
                "preview_file_relative_path"));
        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(
                "preview_file_display_name"));

        // The stored preview_filepath is not read back; the preview is located by the URI built
        // from the three location parts instead.
        creation.setPreviewData(
                new PreviewData(
                        MediaStoreUtils.getImageUri(context, volumeName, relativePath, displayName),
                        volumeName,
                        relativePath,
                        displayName));

        return creation;
    }
}
