/*
 * Maps Creation objects to and from rows of the parental controls drawing provider, which
 * identifies each row by its full preview file path in the "data" column. getContentValues builds
 * a row to write. The two getSelectionData overloads build WHERE clauses that match either one
 * preview path or all available drawings of a kid. getCreationFromCursor turns a row back into a
 * Creation, and getOrderBy sorts rows newest first. Together these methods fill in the hooks that
 * AbstractStorageManager declares.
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
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Storage manager to handle creations stored in Parental Controls database.
 */
public class ParentalControlStorageManager extends AbstractStorageManager {

    @Nullable
    @Override
    protected ContentValues getContentValues(@NonNull Creation creation) {
        // Without preview data there is no path for "data", so null is returned instead of a
        // partial row.
        PreviewData previewData = creation.getPreviewData();
        ContentValues contentValues = null;

        if (previewData != null) {
            contentValues = new ContentValues();
            contentValues.put("data", previewData.getPreviewPath());
            contentValues.put("media_type",
                    "drawing");
            contentValues.put("date", creation.getModifiedDate());
            // Stored as the string "true", which is the same string the kid query in
            // getSelectionData(int) compares against.
            contentValues.put("available", Boolean.toString(true));
        } else {
            KidsLog.e("KS:Database", "Unable to get content values. PreviewData is null.");
        }

        return contentValues;
    }

    @NonNull
    @Override
    public Uri getUri() {
        // Fully qualified because it is the provider's contract in another package, not the
        // CreationsContract of this package.
        return com.sec.kidsplat.media.provider.contract.CreationsContract.CREATIONS_CONTENT_DRAWING_URI;
    }

    @Override
    protected long getRowId(@NonNull Creation creation) {
        // The provider's _id, which getCreationFromCursor stores as the parental id.
        return creation.getParentalId();
    }

    @Override
    @Nullable
    protected SelectionData getSelectionData(@Nullable PreviewData previewData) {
        SelectionData selectionData = null;

        // A null or empty path yields a null selection, so an empty "data" value is never used as
        // a match key.
        if (previewData != null && !TextUtils.isEmpty(previewData.getPreviewPath())) {

            String selection = "data = ?";
            String[] selectionArgs = {previewData.getPreviewPath()};
            selectionData = new SelectionData(selection, selectionArgs);

        } else {
            KidsLog.e("KS:Database", "Unable to get selection data. Invalid " +
                    "PreviewData: " + previewData);
        }

        return selectionData;
    }

    @Nullable
    @Override
    protected SelectionData getSelectionData(int kidId) {
        // KID_ID resolves to "kid_id". For kid 3 the arguments are {"3", "drawing", "true"}, which
        // matches only available drawings of that kid.
        String selection = CreationsContract.Columns.KID_ID + " = ? AND " +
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
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, and the
        // throws clause passes that exception to the caller.
        String filePath = cursor.getString(cursor.getColumnIndexOrThrow("data"));
        Creation creation = null;

        // Rows that isStudioCreation rejects give null, so callers must skip null results.
        if (isStudioCreation(filePath)) {
            creation = new Creation();

            creation.setParentalId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")) );

            PreviewData previewData = new PreviewData(filePath);
            creation.setPreviewData(previewData);

            creation.setModifiedDate(cursor.getLong(cursor.getColumnIndexOrThrow("date") ));
        }

        return creation;
    }

    @Nullable
    public String getOrderBy() {
        // Newest first, for example date 200 before date 100.
        return "date" + " DESC";
    }
}
