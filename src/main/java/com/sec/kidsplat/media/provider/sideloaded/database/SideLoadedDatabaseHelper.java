/*
 * Creates and upgrades the sideloaded.db schema at version 3: a media table whose album_id points
 * into an albums table, with a unique index on (kid_id, File_Path). onConfigure turns on
 * foreign-key enforcement for each connection, so the ON DELETE CASCADE from media to albums takes
 * effect. For a new database, onCreate builds the full version 3 schema in one step. onUpgrade
 * handles only the move from version 2. It adds the album summary columns and fills them from each
 * album's media rows.
 */
package com.sec.kidsplat.media.provider.sideloaded.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.kidsplat.media.provider.sideloaded.update.Update;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;

class SideLoadedDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sideloaded.db";
    private static final String TAG = "DATABASE_HELPER";
    /**
     * A weak reference, so the helper does not keep the context alive; onCreate checks it for null
     * before use.
     */
    private final WeakReference<Context> contextReference;

    public SideLoadedDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 3);
        this.contextReference = new WeakReference<>(context);
    }

    @Override
    public void close() {
        try {
            KidsLog.d(TAG, "Sideloaded DB connection closed.");
            super.close();
        } catch (Exception ex) {
            KidsLog.e(TAG, "Error on closing database connection.", ex);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Read before the tables are created so the same reference is used for the Update call at
        // the end.
        Context context = this.contextReference.get();
        // Deleting an album row deletes its media rows through the cascade, but only while
        // onConfigure's foreign-key setting is on.
        db.execSQL("create table media(_id integer primary key autoincrement, File_Path text not null, Media_Type text not null, thumbnail text null, available integer not null default 1, kid_id integer not null, Creation_Date text not null, isopen integer not null default 0, seekto integer not null default 0, album_id integer, media_id integer, last_modification integer not null default 0, mime_type text null, title text null, _display_name text null, album text null , artist text null, duration integer null default 0, foreign key(album_id) references albums( _id ) ON DELETE CASCADE);");
        db.execSQL("create table albums(_id integer primary key autoincrement, kid_id integer, File_Path text not null, label text not null, media_id integer, thumbnail text null, thumbnail_media_path text null, thumbnail_media_type text null, media_count integer not null default 0, only_video integer not null default 0, only_music integer not null default 0);");
        // Rejects a second media row with the same File_Path for the same kid_id.
        db.execSQL("CREATE UNIQUE INDEX idx_kidid_data ON media(kid_id,File_Path)");
        if (context != null) {
            // Called only when the context is still reachable, with the new database and the
            // values 0 and 1.
            Update.checkUpdateAvailable(context, db, 0, 1);
        }
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite applies foreign-key enforcement per connection, so it is set here each time a
        // connection is configured.
        db.setForeignKeyConstraintsEnabled(true);
        super.onConfigure(db);
    }

    // From version 2: adds the album summary columns and fills them from each album's media.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other oldVersion falls through with no change.
        if (oldVersion == 2) {
            Cursor mediaCursor = null;
            Cursor albumCursor = null;
            try {
                // All the ALTERs and album updates share one transaction, so an exception rolls
                // them all back. The exception is logged rather than rethrown.
                db.beginTransaction();
                db.execSQL("alter table albums add column thumbnail text null;");
                db.execSQL("alter table albums add column thumbnail_media_path text null;");
                db.execSQL("alter table albums add column thumbnail_media_type text null;");
                db.execSQL("alter table albums add column media_count integer not null default 0;");
                db.execSQL("alter table albums add column only_video integer not null default 0;");
                db.execSQL("alter table albums add column only_music integer not null default 0;");
                albumCursor = db.query("albums", new String[]{"_id"}, null, null, null, null, null);
                String[] mediaColumns = {"File_Path", "thumbnail", "Media_Type"};
                String[] selectionArgs = new String[1];
                ContentValues values = new ContentValues();
                // The same values object and selectionArgs array are reused for every album, which
                // is why values.clear() follows each update.
                while (albumCursor.moveToNext()) {
                    long albumId = albumCursor.getLong(0);
                    selectionArgs[0] = Long.toString(albumId);
                    // Ordering newest first makes the first row read the album's thumbnail source.
                    mediaCursor = db.query("media", mediaColumns, "album_id=?", selectionArgs, null, null, "Creation_Date DESC");
                    if (mediaCursor != null) {
                        boolean first = true;
                        boolean onlyVideo = true;
                        boolean onlyMusic = true;
                        // The loop stops once the album has both a non-video and a non-audio item,
                        // since neither flag can turn true again. For example, newest video then
                        // audio: row one sets the thumbnail, onlyVideo stays 1 and onlyMusic drops
                        // to 0; row two drops onlyVideo, and the loop exits.
                        while (mediaCursor.moveToNext() && (onlyVideo || onlyMusic)) {
                            String mediaType = mediaCursor.getString(2);
                            if (first) {
                                // The newest media item becomes the album thumbnail
                                values.put("thumbnail_media_path", mediaCursor.getString(0));
                                values.put("thumbnail", mediaCursor.getString(1));
                                values.put("thumbnail_media_type", mediaType);
                                first = false;
                            }
                            onlyVideo &= mediaType.equals("video");
                            onlyMusic &= mediaType.equals("audio");
                        }
                        // An album with no media keeps both flags at 1 and count 0, and puts no
                        // thumbnail values, so those columns stay null.
                        values.put("only_video", onlyVideo ? 1 : 0);
                        values.put("only_music", onlyMusic ? 1 : 0);
                        // getCount counts every matching row, including rows left unread by the
                        // early exit, so the two-row example stores media_count 2.
                        values.put("media_count", mediaCursor.getCount());
                        if (db.update("albums", values, "_id=?", selectionArgs) == -1) {
                            KidsLog.e(TAG, "Unable to update album " + albumId + " while upgrading database.");
                        }
                        values.clear();
                        mediaCursor.close();
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                KidsLog.e(TAG, "Unable to upgrade database.", e);
            } finally {
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
                if (albumCursor != null) {
                    albumCursor.close();
                }
                db.endTransaction();
            }
        }
    }

    /**
     * Removes the unique index, then the media and albums tables; each step is skipped when its
     * target does not exist.
     */
    public static void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP INDEX IF EXISTS media.idx_kidid_data;");
        db.execSQL("drop table  if exists media;");
        db.execSQL("drop table if exists albums;");
    }
}
