/*
 * Exposes the creations table through a content provider. onCreate opens one writable database
 * from the helper singleton and keeps it in a static field that the row operations read, returning
 * null or zero when it is null. URIs are matched to the whole table, a single row by numeric id,
 * or a one-off migration action. After an insert or update carrying a preview path, the file goes
 * to the media scanner, whose callback starts a background task that looks up the MediaStore mini
 * thumbnail and writes its path back into the matching row. Successful writes notify observers of
 * the authority URI.
 */
package com.samsung.android.artstudio.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.database.migrate.MigrateCreationsToAndroidQ;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;
import java.lang.ref.WeakReference;

public class ArtStudioProvider extends ContentProvider {

    private static final String TAG = "KS:Database";

    /**
     * Appended to a path pattern, UriMatcher reads # as any run of digits, so creations/42 matches
     * CREATIONS_ID while creations/abc matches nothing.
     */
    private static final String URI_ID_IDENTIFIER = "/#";

    private static final int CREATIONS = 0;
    private static final int CREATIONS_ID = 1;
    private static final int MIGRATE_CREATIONS_ANDROID_Q = 2;

    /**
     * Unmatched URIs yield NO_MATCH; query then uses the caller's selection and sort order
     * unchanged, and update treats them like the whole table.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI("com.samsung.android.artstudio.database",
                "creations",
                CREATIONS);
        sURIMatcher.addURI("com.samsung.android.artstudio.database",
                "migrate_db_to_android_q",
                MIGRATE_CREATIONS_ANDROID_Q);
        sURIMatcher.addURI("com.samsung.android.artstudio.database",
                "creations" + URI_ID_IDENTIFIER,
                CREATIONS_ID);
    }

    /**
     * Static, so it is shared by every provider instance in the process and by the static
     * ThumbnailGenerator; it is assigned and cleared only under the class lock in
     * initializeDatabase and shutdownDatabase.
     */
    private static SQLiteDatabase sSQLiteDatabase = null;

    public static final long INVALID_MODIFIED_DATE = -1;

    /**
     * A listener to complete the media scan. Once completed, the thumbnail will be generated.
     */
    private final MediaScannerConnection.OnScanCompletedListener mOnScanCompletedListener =
            new MediaScannerConnection.OnScanCompletedListener() {
                // The scanner reports a content URI whose trailing id is the MediaStore image id;
                // that id, not a creations row id, is what the thumbnail task queries. A null URI
                // means the file was not indexed, so no thumbnail is attempted.
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (uri != null) {
                        new ThumbnailGenerator(getContext(), path)
                                .execute(ContentUris.parseId(uri));
                    } else {
                        KidsLog.e(TAG, "Media scanner failed to scan for file " + path);
                    }
                }
            };

    /**
     * A background task to query the thumbnail path and write it to the database.
     */
    private static class ThumbnailGenerator extends AsyncTask<Long, Void, File> {
        /**
         * Weak so a task still running after the context goes away does not keep it alive; both
         * doInBackground and onPostExecute handle it being cleared.
         */
        private final WeakReference<Context> mWeakReference;
        /**
         * Preview file path used later as the key to find the creations row, because the id from
         * the scanner belongs to MediaStore, not to this table.
         */
        private final String mMediaPath;

        ThumbnailGenerator(Context context, String mediaPath) {
            mWeakReference = new WeakReference<>(context);
            mMediaPath = mediaPath;
        }

        @Override
        protected File doInBackground(Long... args) {
            String thumbnailPath = null;

            Context context = mWeakReference.get();

            if (args != null && args.length > 0 && context != null) {
                long id = args[0];

                // The returned bitmap is discarded; the call is made so that a mini thumbnail
                // exists before the query below looks up its file path.
                MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(),
                        id,
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null);

                String[] mediaStoreThumbnailProjection = { MediaStore.Images.Thumbnails.DATA };

                try (Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
                        context.getContentResolver(),
                        id,
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        mediaStoreThumbnailProjection)) {
                    // Only the first row is read; a null or empty cursor leaves the path null, so
                    // onPostExecute just logs.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
                        thumbnailPath = cursor.getString(columnIndex);
                    } else {
                        KidsLog.e(TAG,
                                "Failed to query thumbnail for preview path " + mMediaPath);
                    }
                } catch (IllegalArgumentException e) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks
                    // the DATA column; the path then stays null.
                    KidsLog.e(TAG,
                            "Failed to find index for column " + MediaStore.Images.Thumbnails.DATA);
                }
            } else {
                KidsLog.e(TAG, "Failed to generate thumbnail. "
                        + (context != null ?
                            "Given parameters are invalid."
                            : "Context reference is no longer available."));
            }

            // Wrapping the path in a File lets onPostExecute check existence and readability on
            // the main thread before touching the database.
            return thumbnailPath != null ? new File(thumbnailPath) : null;
        }

        @Override
        protected void onPostExecute(@Nullable File file) {
            if (file != null) {
                if (file.exists() && file.canRead()) {
                    String thumbnailPath = file.getPath();

                    KidsLog.i(TAG, "onPostExecute() - thumbnailPath: " + thumbnailPath
                            + " | mMediaPath: " + mMediaPath);

                    // Skips the write when the provider was shut down while the task ran.
                    if (sSQLiteDatabase != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("gallery_thumbnail_filepath",
                                thumbnailPath);

                        // Matches on preview_filepath, so every row with this preview path
                        // receives the thumbnail path; a zero count is only logged.
                        int rowsUpdated = updateRows(
                                contentValues,
                                "preview_filepath = ?",
                                new String[]{mMediaPath},
                                mWeakReference.get());

                        if (rowsUpdated == 0) {
                            KidsLog.e(TAG, "Failed to update thumbnail info for row where preview"
                                    + " path is " + mMediaPath);
                        }
                    }
                } else {
                    KidsLog.e(TAG, "Failed to update thumbnail info. "
                            + "file.exists(): " + file.exists()
                            + " | file.canRead(): " + file.canRead());
                }
            } else {
                KidsLog.e(TAG, "onPostExecute() - file is null!");
            }
        }
    }

    @Override
    public boolean onCreate() {
        boolean created = true;
        try {
            // A SQLiteException here makes onCreate return false and leaves the static database
            // unassigned, so later calls return null or zero instead of crashing.
            initializeDatabase(getContext());
        } catch (SQLiteException e) {
            KidsLog.e(TAG, "Failed to open database.", e);
            created = false;
        }

        return created;
    }

    @Nullable
    @Override
    public Cursor query(
            @NonNull Uri uri,
            @Nullable String[] projection,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable String sortOrder) {
        switch (sURIMatcher.match(uri)) {
            case CREATIONS:
                // The default ascending _id order applies only to whole-table queries given no
                // sort order.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id ASC";
                }
                break;
            case CREATIONS_ID:
                // For an id URI the caller's selection and arguments are replaced, not combined,
                // so extra filters sent with creations/42 are ignored.
                selection = "_id = ?";
                selectionArgs = new String[]{ uri.getLastPathSegment() };
                break;
            default:
                // No-op
        }

        Cursor retCursor = null;
        if (sSQLiteDatabase != null) {
            retCursor = sSQLiteDatabase.query("creations",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);
        }

        return retCursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // -1 is SQLiteDatabase.insert's failure value, so it also serves as the result when no
        // database is open.
        long id = -1;
        if (sSQLiteDatabase != null) {
            // The uri argument is not consulted; every insert goes into the creations table.
            id = sSQLiteDatabase.insert("creations",
                    null,
                    values);
        }

        Uri ret = null;

        // values is checked here because it is read again for the preview path below.
        if (id != -1 && values != null) {
            //noinspection ConstantConditions
            ret = ContentUris.withAppendedId(CreationsContract.AUTHORITY_URI, id);

            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(CreationsContract.AUTHORITY_URI, null);
            }

            String previewFilepath = (String) values.get("preview_filepath");
            // Scanning starts only when a non-empty preview path was inserted; the scan callback
            // then chains into ThumbnailGenerator.
            if (!TextUtils.isEmpty(previewFilepath)) {
                // Now that we have the full picture written to disk, update the media scanner
                // to generate a proper thumbnail.
                MediaScannerConnection.scanFile(
                        getContext(),
                        new String[] { previewFilepath },
                        null,
                        mOnScanCompletedListener);
            }
        }

        return ret;
    }

    @Override
    public int delete(
            @NonNull Uri uri,
            @Nullable String selection,
            @Nullable String[] selectionArgs) {
        int noOfRowsDeleted = 0;
        if (sSQLiteDatabase != null) {
            // Try delete from the database
            try {
                // Whole-table deletes use the caller's selection as given; a null selection
                // removes every row.
                if (sURIMatcher.match(uri) == CREATIONS_ID) {
                    selection = "_id = ?";
                    selectionArgs = new String[]{uri.getLastPathSegment()};
                }

                noOfRowsDeleted = sSQLiteDatabase.delete("creations",
                        selection,
                        selectionArgs);
            } catch (SQLiteFullException e) {
                // Only a full-disk failure is caught and turned into zero rows; other SQLite
                // errors propagate to the caller.
                KidsLog.e(TAG, "Fail to delete the current selection from database ", e);
            }
        }

        // Observers are notified only when at least one row was actually removed.
        if (noOfRowsDeleted > 0 && getContext() != null) {
            getContext().getContentResolver().notifyChange(CreationsContract.AUTHORITY_URI, null);
        }

        return noOfRowsDeleted;
    }

    @Override
    public int update(
            @NonNull Uri uri,
            @Nullable ContentValues values,
            @Nullable String selection,
            @Nullable String[] selectionArgs) {

        int noOfRowsUpdated = 0;

        switch (sURIMatcher.match(uri)) {
            case MIGRATE_CREATIONS_ANDROID_Q:
                // Migrates the stored creations for Android Q
                noOfRowsUpdated = new MigrateCreationsToAndroidQ().migrate(
                        sSQLiteDatabase,
                        getContext());
                break;

            case CREATIONS_ID:
                // Changes the values of Selection and SelectionArgs parameters
                // so that the correct setting is passes into the update operation
                selection = "_id = ?";
                selectionArgs = new String[] { uri.getLastPathSegment() };
                // *** INTENTIONAL FALL-THROUGH ***
            case CREATIONS:
            default:
                // Both id and whole-table URIs reach here; updateRows already sends the change
                // notification, so the rest of this branch handles only the MediaStore follow-up.
                noOfRowsUpdated = updateRows(values, selection, selectionArgs, getContext());

                if (noOfRowsUpdated > 0 && values != null) {
                    // The follow-up runs only when the update matched rows and set a non-empty
                    // preview_filepath.
                    String previewPath =
                            (String) values.get("preview_filepath");
                    Context context = getContext();
                    if (!TextUtils.isEmpty(previewPath) && context != null) {
                        String thumbnailPath =
                                (String) values.get("gallery_thumbnail_filepath");
                        if (thumbnailPath != null) {
                            // Deletes the MediaStore thumbnail record whose DATA column equals the
                            // gallery thumbnail path sent in the same values, before the preview
                            // is rescanned; a zero count is only logged.
                            int noOfRowsDeleted = context.getContentResolver().delete(
                                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + " = ?",
                                    new String[] { thumbnailPath });

                            if (noOfRowsDeleted == 0) {
                                KidsLog.w(TAG, "Failed to delete record in MediaStore for thumbnail "
                                        + thumbnailPath);
                            }
                        } else {
                            KidsLog.w(TAG, "Failed to find thumbnail for preview file " + previewPath);
                        }

                        // Now that we have the full picture written to disk, update the media scanner
                        // to generate a proper thumbnail.
                        MediaScannerConnection.scanFile(
                                getContext(),
                                new String[]{previewPath},
                                null,
                                mOnScanCompletedListener);
                    }
                }

                break;
        }

        return noOfRowsUpdated;
    }

    /**
     * Static so the background thumbnail task can call it without a provider instance; it takes
     * the context explicitly, and a null context only skips the change notification.
     */
    private static int updateRows(
            @Nullable ContentValues values,
            @Nullable String selection,
            @Nullable String[] selectionArgs,
            @Nullable Context context) {
        int noOfRowsUpdated = 0;
        if (sSQLiteDatabase != null) {
            noOfRowsUpdated = sSQLiteDatabase.update("creations",
                    values,
                    selection,
                    selectionArgs);
        }

        if (noOfRowsUpdated > 0 && context != null) {
            context.getContentResolver().notifyChange(CreationsContract.AUTHORITY_URI, null);
        }

        return noOfRowsUpdated;
    }

    @Override
    public void shutdown() {
        // Closes the shared database before the base shutdown; afterwards the row operations
        // return null or zero until initializeDatabase runs again.
        shutdownDatabase();

        super.shutdown();
    }

    /**
     * Synchronized on the class lock together with shutdownDatabase so opening and closing cannot
     * interleave. getWritableDatabase is where the helper's onCreate or onUpgrade runs, and it
     * throws SQLiteException when the database cannot be opened.
     */
    private static synchronized void initializeDatabase(Context context) {
        //ArtStudioDbHelper is a Singleton instance
        sSQLiteDatabase = ArtStudioDbHelper.getInstance(context).getWritableDatabase();
    }

    /**
     * Checks isOpen first so a second shutdown does nothing, and always nulls the field so later
     * calls see no database.
     */
    private static synchronized void shutdownDatabase() {
        // close DB in a thread-safe manner
        if (sSQLiteDatabase != null && sSQLiteDatabase.isOpen()) {
            sSQLiteDatabase.close();
        }
        sSQLiteDatabase = null;
    }
}
