/*
 * Copies the albums and media rows of the version 0 sideloaded provider into the given
 * SQLiteDatabase on a background thread. migrateAlbums must run first, because it fills the map
 * from old album ids to new row ids that migrateMedias uses to rewrite each media row's album_id.
 * Both steps add their row counts to totalItems, and removeMedias compares that sum with the
 * number of rows the provider reports deleted. The context is held weakly; the database object
 * comes from the caller and is used directly.
 */
package com.sec.kidsplat.media.provider.sideloaded.update.v1;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.SparseArray;

import com.sec.kidsplat.media.provider.sideloaded.update.Update;
import com.sec.kidsplat.media.provider.sideloaded.update.v1.SideLoadedContractV0toV1.AlbumColumnsContract;
import com.sec.kidsplat.media.provider.sideloaded.update.v1.SideLoadedContractV0toV1.SideLoadedColumnsContract;
import com.sec.kidsplat.media.provider.sideloaded.update.v1.SideLoadedContractV0toV1.SideLoadedImageColumnsContract;
import com.sec.kidsplat.media.provider.sideloaded.update.v1.SideLoadedContractV0toV1.SideLoadedVideoColumnsContract;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;

/**
 * Performs the database update using an asyncronous task to prevent UI
 * blocking or other tasks.
 *
 */
final class UpdateTask extends AsyncTask<Object, Integer, String> {
    private final WeakReference<Context> contextRef;

    /**
     * Each index is a position in the migrateMedias projection array, so any reorder of that array
     * must be matched here.
     */
    private static final int SIDE_LOADED_COLUMN_FILEPATH = 0;
    private static final int SIDE_LOADED_COLUMN_TYPE = 1;
    private static final int SIDE_LOADED_COLUMN_THUMBNAIL = 2;
    private static final int SIDE_LOADED_COLUMN_AVAILABLE = 3;
    private static final int SIDE_LOADED_COLUMN_KID_ID = 4;
    private static final int SIDE_LOADED_COLUMN_DATE = 5;
    private static final int SIDE_LOADED_COLUMN_IS_OPEN = 6;
    private static final int SIDE_LOADED_COLUMN_SEEK_TO = 7;
    private static final int SIDE_LOADED_COLUMN_ALBUM_ID = 8;
    private static final int SIDE_LOADED_COLUMN_MEDIA_ID = 9;
    private static final int SIDE_LOADED_COLUMN_LAST_MODIFICATION = 10;
    private static final int SIDE_LOADED_COLUMN_MIME_TYPE = 11;
    private static final int SIDE_LOADED_COLUMN_TITLE = 12;
    private static final int SIDE_LOADED_COLUMN_DISPLAY_NAME = 13;
    private static final int SIDE_LOADED_COLUMN_ALBUM = 14;
    private static final int SIDE_LOADED_COLUMN_ARTIST = 15;
    private static final int SIDE_LOADED_COLUMN_DURATION = 16;

    /**
     * The position of _ID, which is last in the projection; it is read only for the insert-failure
     * log message.
     */
    private static final int SIDE_LOADED_COLUMN_TABLE_MEDIA = 17;

    /**
     * Positions in the migrateAlbums projection; position 0 is _ID and is read directly as
     * cursor.getInt(0).
     */
    private static final int ALBUM_COLUMN_KID_ID = 1;
    private static final int ALBUM_COLUMN_PATH = 2;
    private static final int ALBUM_COLUMN_LABEL = 3;
    private static final int ALBUM_COLUMN_MEDIA_ID = 4;

    /**
     * Maps each old album _id (as an int key) to the row id insert returned in the new database.
     * It is created only when the old provider returns at least one album.
     */
    private SparseArray<Long> albumMap;

    /**
     * Sum of the album and media rows read, e.g. 3 albums plus 10 media gives 13.
     */
    private int totalItems;

    private SQLiteDatabase database;

    public UpdateTask(Context context, SQLiteDatabase database) {
        contextRef = new WeakReference<Context>(context);
        this.database = database;
    }

    @Override
    protected String doInBackground(Object... params) {
        // Nothing runs once the context is gone. Each step has its own transaction, and a failed
        // migration step does not stop the next; the old data is removed only when both succeed.
        Context context = contextRef.get();
        if (context != null) {
            boolean albumsMigrated = migrateAlbums();
            boolean mediasMigrated = migrateMedias();
            if (albumsMigrated && mediasMigrated) {
                removeMedias();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    private boolean removeMedias() {
        Context context = contextRef.get();

        // Deletes through the video extra URI with the query parameter NULL_KEY=NULL and no
        // selection, so the provider decides which rows that covers.
        Uri removeAllUri = InternalContractV0toV1.SIDELOADED_CONTENT_VIDEO_EXTRA_URI.buildUpon()//
                .appendQueryParameter("NULL_KEY", "NULL")//
                .build();

        int result = context.getContentResolver().delete(removeAllUri, null, null);

        // A mismatch is only logged, e.g. 13 migrated against 10 deleted; nothing is retried.
        if (result != totalItems) {
            KidsLog.d(Update.TAG, "Unable to properly clear the sideloaded provider, removed: " + result + " totalItems: " + totalItems);
        }
        return false;
    }

    private boolean migrateAlbums() {
        Uri albumsUri = SideLoadedContractV0toV1.SIDELOADED_CONTENT_ALBUM_URI;

        // This order fixes the ALBUM_COLUMN_* indexes.
        final String[] projection = { //
                BaseColumns._ID, //
                AlbumColumnsContract.KID_ID, //
                AlbumColumnsContract.PATH, //
                AlbumColumnsContract.LABEL, //
                AlbumColumnsContract.MEDIA_ID //
        };

        // Expects the context to be reachable; doInBackground checks it before calling this.
        ContentResolver contentResolver = contextRef.get().getContentResolver();
        if (contentResolver != null) {

            // Ascending _ID order hands SparseArray.append keys in increasing order, which is its
            // fast path.
            final Cursor cursor = contentResolver.query(albumsUri, projection, null, null, BaseColumns._ID + " ASC");
            // A null or empty result migrates nothing, leaves albumMap null and still counts as
            // success.
            if (cursor != null && cursor.getCount() > 0) {

                final ContentValues values = new ContentValues();
                this.totalItems += cursor.getCount();

                this.albumMap = new SparseArray<Long>();
                try {
                    // All album inserts share one transaction. Any exception skips
                    // setTransactionSuccessful, so endTransaction rolls everything back and the
                    // method returns false; finally always closes the cursor.
                    database.beginTransaction();

                    while (cursor.moveToNext()) {
                        values.clear();
                        // Only kid id, path, label and media id are copied; the old _id is not, so
                        // the new table assigns its own.
                        values.put(SideLoadedColumnsContract.KID_ID, cursor.getInt(ALBUM_COLUMN_KID_ID));
                        values.put(SideLoadedColumnsContract.FILEPATH, cursor.getString(ALBUM_COLUMN_PATH));
                        values.put(AlbumColumnsContract.LABEL, cursor.getString(ALBUM_COLUMN_LABEL));
                        if (!cursor.isNull(ALBUM_COLUMN_MEDIA_ID)) {
                            values.put(SideLoadedColumnsContract.MEDIA_ID, cursor.getLong(ALBUM_COLUMN_MEDIA_ID));
                        }
                        long albumId = database.insert("albums", null, values);
                        // insert returns -1 on failure. That album is logged and left out of the
                        // map, so its media get no album_id, while the other rows still commit.
                        if (albumId !=  - 1) {
                            // For example, old album 7 inserted as row 2 adds {7 -> 2}.
                            this.albumMap.append(cursor.getInt(0), albumId);
                        } else {
                            KidsLog.d(Update.TAG, "Unable to insert the item with id: " + cursor.getLong(0)
                                    + " into the gallery db (new sideloaded provider)");
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    KidsLog.e(Update.TAG, "Unable to migrate albums during database upgrade.", e);
                    return false;
                } finally {
                    database.endTransaction();
                    cursor.close();
                }
                return true;
            }
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

    private boolean migrateMedias() {
        Uri mediasUri = SideLoadedContractV0toV1.SIDELOADED_CONTENT_MEDIA_URI;

        // This order fixes the SIDE_LOADED_COLUMN_* indexes, with _ID last at position 17.
        final String[] projection = { //
                SideLoadedColumnsContract.FILEPATH, //
                SideLoadedColumnsContract.TYPE, //
                SideLoadedColumnsContract.THUMBNAIL, //
                SideLoadedColumnsContract.AVAILABLE, //
                SideLoadedColumnsContract.KID_ID, //
                SideLoadedColumnsContract.DATE, //
                SideLoadedColumnsContract.IS_OPEN, //
                SideLoadedColumnsContract.SEEK_TO, //
                SideLoadedColumnsContract.ALBUM_ID, //
                SideLoadedColumnsContract.MEDIA_ID, //
                SideLoadedColumnsContract.LAST_MODIFICATION, //
                SideLoadedImageColumnsContract.MIME_TYPE, //
                SideLoadedImageColumnsContract.TITLE, //
                SideLoadedImageColumnsContract.DISPLAY_NAME, //
                SideLoadedVideoColumnsContract.ALBUM, //
                SideLoadedVideoColumnsContract.ARTIST, //
                SideLoadedVideoColumnsContract.DURATION, //
                BaseColumns._ID //
        };

        ContentResolver contentResolver = contextRef.get().getContentResolver();
        if (contentResolver != null) {

            final Cursor cursor = contentResolver.query(mediasUri, projection, null, null, BaseColumns._ID + " ASC");
            if (cursor != null && cursor.getCount() > 0) {

                final ContentValues values = new ContentValues();
                this.totalItems += cursor.getCount();

                try {
                    // All media inserts share one transaction, with the same rollback-and-false
                    // behaviour as migrateAlbums.
                    database.beginTransaction();

                    while (cursor.moveToNext()) {
                        values.clear();

                        values.put(SideLoadedColumnsContract.FILEPATH, cursor.getString(SIDE_LOADED_COLUMN_FILEPATH));
                        values.put(SideLoadedColumnsContract.TYPE, cursor.getString(SIDE_LOADED_COLUMN_TYPE));
                        values.put(SideLoadedColumnsContract.THUMBNAIL, cursor.getString(SIDE_LOADED_COLUMN_THUMBNAIL));
                        values.put(SideLoadedColumnsContract.AVAILABLE, cursor.getInt(SIDE_LOADED_COLUMN_AVAILABLE));
                        values.put(SideLoadedColumnsContract.KID_ID, cursor.getInt(SIDE_LOADED_COLUMN_KID_ID));
                        values.put(SideLoadedColumnsContract.DATE, cursor.getString(SIDE_LOADED_COLUMN_DATE));
                        values.put(SideLoadedColumnsContract.IS_OPEN, cursor.getInt(SIDE_LOADED_COLUMN_IS_OPEN));
                        values.put(SideLoadedColumnsContract.SEEK_TO, cursor.getInt(SIDE_LOADED_COLUMN_SEEK_TO));

                        // No album map exists when the old provider had no albums.
                        Long albumId = albumMap != null ? albumMap.get(cursor.getInt(SIDE_LOADED_COLUMN_ALBUM_ID)) : null;
                        // For example, a row with old album_id 7 and a map entry {7 -> 2} is
                        // stored with album_id 2. A missing entry leaves the column out and logs a
                        // warning.
                        if (albumId != null) {
                            values.put(SideLoadedColumnsContract.ALBUM_ID, albumId);
                        } else {
                            KidsLog.w(Update.TAG, "Invalid albumId.");
                        }
                        if (!cursor.isNull(SIDE_LOADED_COLUMN_MEDIA_ID)) {
                            values.put(SideLoadedColumnsContract.MEDIA_ID, cursor.getLong(SIDE_LOADED_COLUMN_MEDIA_ID));
                        }
                        values.put(SideLoadedColumnsContract.LAST_MODIFICATION, cursor.getInt(SIDE_LOADED_COLUMN_LAST_MODIFICATION));
                        values.put(SideLoadedImageColumnsContract.MIME_TYPE, cursor.getString(SIDE_LOADED_COLUMN_MIME_TYPE));
                        values.put(SideLoadedImageColumnsContract.TITLE, cursor.getString(SIDE_LOADED_COLUMN_TITLE));
                        values.put(SideLoadedImageColumnsContract.DISPLAY_NAME, cursor.getString(SIDE_LOADED_COLUMN_DISPLAY_NAME));
                        values.put(SideLoadedVideoColumnsContract.ALBUM, cursor.getString(SIDE_LOADED_COLUMN_ALBUM));
                        values.put(SideLoadedVideoColumnsContract.ARTIST, cursor.getString(SIDE_LOADED_COLUMN_ARTIST));
                        values.put(SideLoadedVideoColumnsContract.DURATION, cursor.getInt(SIDE_LOADED_COLUMN_DURATION));


                        // A failed insert is logged with the old _id and skipped; the loop goes on
                        // to the next row.
                        long newId = database.insert("media", null, values);
                        if (newId == -1) {
                            KidsLog.d(Update.TAG, "Unable to insert the item with id: " + cursor.getLong(SIDE_LOADED_COLUMN_TABLE_MEDIA)
                                    + " into the gallery db (new sideloaded provider)");
                        }
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    KidsLog.e(Update.TAG, "Unable to migrate medias during database upgrade.", e);
                    // Returning false here means doInBackground will not call removeMedias.
                    return false;
                } finally {
                    database.endTransaction();
                    cursor.close();
                }
                return true;
            }
            if (cursor != null)
                cursor.close();
        }
        return true;
    }

}
