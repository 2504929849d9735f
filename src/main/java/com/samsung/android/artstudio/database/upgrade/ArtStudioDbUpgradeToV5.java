package com.samsung.android.artstudio.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.database.ArtStudioDbHelper;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Upgrade the database to V5.
 * Recreates the creations table and copies the old values into it.
 */
public final class ArtStudioDbUpgradeToV5 {

    /**
     * SELECT * copies by position, so creations_old must have the same 13 columns in the same
     * order as the new table. A different column count fails the insert; a different order stores
     * values in the wrong columns.
     */
    private static final String BASE_SQL_CMD_COPY_VALUES = "INSERT INTO " +
            "creations" + " " +
            "SELECT * FROM " +
            "creations_old";

    /**
     * The column order here defines the positional mapping used by the copy. AUTOINCREMENT keeps
     * _id values from ever being reused.
     */
    private static final String BASE_SQL_CMD_CREATE_NEW_TABLE = "CREATE TABLE " +
            "creations" + "(" +
            "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "kid_id" + " INTEGER NOT NULL, " +
            "project_type" + " INTEGER NOT NULL, " +
            "project_name" + " TEXT NOT NULL, " +
            "project_filepath" + " TEXT NOT NULL, " +
            "preview_filepath" + " TEXT NOT NULL, " +
            "preview_file_volume_name" + " TEXT, " +
            "preview_file_relative_path" + " TEXT, " +
            "preview_file_display_name" + " TEXT, " +
            "sticker_filepath" + " TEXT NOT NULL, " +
            "gallery_thumbnail_filepath" + " TEXT, " +
            "camera_thumbnail_filepath" + " TEXT, " +
            "modified_date" + " INTEGER NOT NULL" +
            ");";

    /**
     * The rename runs first so the new table can take the name creations.
     */
    private static final String BASE_SQL_CMD_RENAME_OLD_TABLE =
            "ALTER TABLE " +
                    "creations" + " " +
                    "RENAME TO " +
                    "creations_old";

    /**
     * Perform the changes needed to upgrade the DB to the new version.
     *
     * @param db is the database.
     */
    public void upgrade(@NonNull final SQLiteDatabase db) {
        KidsLog.i("KS:Database", "Upgrading database to V5 started.");

        try {
            // Order matters: rename, then create, then copy, then drop the old table. All of these
            // commit together, or none of them is kept.
            db.beginTransaction();
            // Rename the old table.
            db.execSQL(BASE_SQL_CMD_RENAME_OLD_TABLE);

            // Create the new table.
            db.execSQL(BASE_SQL_CMD_CREATE_NEW_TABLE);

            // Copy the values from old table to the new one.
            db.execSQL(BASE_SQL_CMD_COPY_VALUES);

            // Drop the old table.
            db.execSQL("DROP TABLE IF EXISTS " + "creations_old");

            db.setTransactionSuccessful();

        } catch (Exception e) {
            KidsLog.e("KS:Database", "An error happening when upgrading to version 5 " +
                    "of the database. Dropping table: " + "creations", e);

            // On failure the creations table is dropped and recreated, and marking success commits
            // that result. Otherwise endTransaction rolls back the rename as well.
            if (ArtStudioDbHelper.dropAndRecreateTable(db)) {
                db.setTransactionSuccessful();
                KidsLog.i("KS:Database", "Table " + "creations"
                        + " dropped an recreated successfully.");
            } else {
                KidsLog.e("KS:Database", "Table " + "creations" +
                        " not dropped and recreated. Changes will be rolled back.");
            }
        } finally {
            db.endTransaction();
        }
        KidsLog.i("KS:Database", "Upgrading database to V5 finished.");
    }
}
