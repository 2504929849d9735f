/*
 * Maps Creation objects to and from rows of the creations table using only file-path columns. It
 * supplies the table URI, row id, selections and sort order that the abstract storage manager asks
 * for. Rows are matched to a preview by preview_filepath and to a child by kid_id, and are listed
 * newest first by modified_date. The preview_file_* location columns are neither written nor read
 * here.
 */
package com.samsung.android.artstudio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Use this class instead of {@link ArtStudioStorageManagerV4} for all Android
 * versions less than Q.
 */

public class ArtStudioStorageManager extends AbstractStorageManager {

    private static final String TAG = "KS:Database";

    @Nullable
    @Override
    protected ContentValues getContentValues(@NonNull Creation creation) {
        ContentValues values;
        PreviewData previewData = creation.getPreviewData();

        // Returns null when the creation has no preview data, since preview_filepath is NOT NULL
        // in the schema. _id is never put, so the database assigns it on insert.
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

            values.put("preview_filepath", previewData.getPreviewPath());
        } else {
            KidsLog.e(TAG, "Unable to get content values. PreviewData is null.");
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
        // A missing or empty preview path yields null instead of a selection with an empty
        // argument.
        if (previewData != null && !TextUtils.isEmpty(previewData.getPreviewPath())) {
            data = new SelectionData(
                    "preview_filepath = ?",
                    new String[] { previewData.getPreviewPath() });
        } else {
            KidsLog.e(TAG, "Unable to get SelectionData. Invalid PreviewData: " + previewData);
            data = null;
        }

        return data;
    }

    @Nullable
    @Override
    protected SelectionData getSelectionData(int kidId) {
        // The id is bound as a string; SQLite's column affinity converts it for comparison with
        // the INTEGER column, so "3" matches 3.
        return new SelectionData("kid_id = ?",
                new String[] { String.valueOf(kidId) });
    }

    @Nullable
    @Override
    protected String getOrderBy() {
        // Newest first: a row with modified_date 200 comes before one with 100.
        return "modified_date DESC";
    }

    @NonNull
    public Creation getCreationFromCursor(@NonNull Cursor cursor) throws IllegalArgumentException {
        // Each getColumnIndexOrThrow throws IllegalArgumentException when the cursor's projection
        // lacks that column, so the query must include all the columns read here.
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

        // Only the file path is passed to PreviewData; the volume, relative path and display name
        // columns are not read.
        creation.setPreviewData(new PreviewData(cursor.getString(cursor.getColumnIndexOrThrow(
                "preview_filepath"))));

        creation.setGalleryThumbnailFilePath(cursor.getString(cursor.getColumnIndexOrThrow(
                "gallery_thumbnail_filepath")));
        creation.setCameraThumbnailFilePath(cursor.getString(cursor.getColumnIndexOrThrow(
                "camera_thumbnail_filepath")));
        creation.setModifiedDate(cursor.getLong(cursor.getColumnIndexOrThrow(
                "modified_date")));

        creation.setStickerPath(cursor.getString(cursor.getColumnIndexOrThrow(
                "sticker_filepath")));
        return creation;
    }

    @NonNull
    @Override
    protected Creation getCreationFromCursor(@NonNull Cursor cursor, @NonNull Context context)
            throws IllegalArgumentException {
        // The context is not used; the call delegates to the cursor-only method.
        return getCreationFromCursor(cursor);
    }
}
