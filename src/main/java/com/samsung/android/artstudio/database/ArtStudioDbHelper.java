/*
 * Owns the on-disk SQLite schema for saved creations. One process-wide helper opens the database
 * and creates the creations table on first open. On a version bump it runs each versioned upgrade
 * step in ascending order, so an old database passes through every intermediate schema. The same
 * table SQL is reused by dropAndRecreateTable to rebuild the table from scratch.
 */
package com.samsung.android.artstudio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.database.upgrade.ArtStudioDbUpgradeToV2;
import com.samsung.android.artstudio.database.upgrade.ArtStudioDbUpgradeToV3;
import com.samsung.android.artstudio.database.upgrade.ArtStudioDbUpgradeToV4;
import com.samsung.android.artstudio.database.upgrade.ArtStudioDbUpgradeToV5;
import com.samsung.android.artstudio.util.log.KidsLog;

public class ArtStudioDbHelper extends SQLiteOpenHelper implements BaseColumns {

    private static final String TAG = "KS:Database";

    /**
     * File name under the app's database directory; a different name makes the framework open a
     * separate, empty database rather than the existing one.
     */
    private static final String DATABASE_NAME = "art_studio.db";

    // IMPORTANT: whenever you make a change to the DB schema, you MUST update the version number
    // so it can be properly upgraded.
    private static final int DATABASE_VERSION = 5;

    /**
     * Schema at the current version, run directly by onCreate, so a fresh install never goes
     * through onUpgrade and this text must equal what all the upgrade steps produce together. The
     * three preview_file_* columns and both thumbnail paths may be null; every other column is NOT
     * NULL.
     */
    public static final String CREATIONS_TABLE_SQL =
            "CREATE TABLE creations("
                    + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "kid_id INTEGER NOT NULL, "
                    + "project_type INTEGER NOT NULL, "
                    + "project_name TEXT NOT NULL, "
                    + "project_filepath TEXT NOT NULL, "
                    + "preview_filepath TEXT NOT NULL, "
                    + "preview_file_volume_name TEXT, "
                    + "preview_file_relative_path TEXT, "
                    + "preview_file_display_name TEXT, "
                    + "sticker_filepath TEXT NOT NULL, "
                    + "gallery_thumbnail_filepath TEXT, "
                    + "camera_thumbnail_filepath TEXT, "
                    + "modified_date INTEGER NOT NULL"
                    + ");";

    /**
     * Lazily created singleton shared by every caller, assigned only inside the synchronized
     * getInstance.
     */
    private static ArtStudioDbHelper sOwnReference = null;

    private ArtStudioDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads racing on first use cannot build two helpers. The application
     * context is kept rather than the caller's, and later calls ignore their context argument
     * entirely.
     */
    public static synchronized ArtStudioDbHelper getInstance(Context context) {
        if (sOwnReference == null) {
            sOwnReference = new ArtStudioDbHelper(context.getApplicationContext());
        }

        return sOwnReference;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        KidsLog.i(TAG, "Creating Database");
        db.execSQL(CREATIONS_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each check is a plain if, not else-if, so the steps chain: a version 2 database runs V3,
        // V4 and V5 in that order, while a version 4 database runs only V5. newVersion is only
        // logged.
        KidsLog.i(TAG, "Upgrading database from: " + oldVersion + " to " + newVersion);

        // DO NOT CHANGE THE ORDER OF THESE CHECKS OR THE NUMBERS FOR THE UPGRADE OBJECTS!
        if (oldVersion < 2) {
            new ArtStudioDbUpgradeToV2().upgrade(db);
        }

        if (oldVersion < 3) {
            new ArtStudioDbUpgradeToV3().upgrade(db);
        }

        if (oldVersion < 4) {
            new ArtStudioDbUpgradeToV4().upgrade(db);
        }

        if (oldVersion < 5) {
            new ArtStudioDbUpgradeToV5().upgrade(db);
        }
    }

    /**
     * Helper method to drop and re-create the creations table.
     *
     * @param db - A writable database reference.
     * @return Whether the table was successfully re-created.
     */
    public static boolean dropAndRecreateTable(@NonNull SQLiteDatabase db) {
        // Returns false instead of throwing when either statement fails; if the drop succeeds and
        // the create throws, the result is false and no creations table exists.
        boolean ret = true;
        try {
            db.execSQL("DROP TABLE IF EXISTS creations");
            db.execSQL(CREATIONS_TABLE_SQL);
        } catch (Exception e) {
            KidsLog.e(TAG, "Unable to drop and re-create table: creations", e);
            ret = false;
        }

        return ret;
    }
}
