package com.samsung.android.artstudio.database.upgrade;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.database.ArtStudioDbHelper;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Upgrade the database to V3.
 * This SQL adds the columns that keep the preview file's volume name, relative path and display name.
 */
public final class ArtStudioDbUpgradeToV3 {

    /**
     * The trailing space is required because the column name and type are appended directly to
     * this string.
     */
    private static final String BASE_SQL_CMD_ADD_COLUMN = "ALTER TABLE creations ADD ";

    /**
     * Perform the changes needed to upgrade the DB to the new version.
     *
     * @param db is the database.
     */
    public void upgrade(@NonNull final SQLiteDatabase db) {
        KidsLog.i("KS:Database", "Upgrading database to V3 started.");
        try {
            // All three columns are added in one transaction, so a partial set of columns is never
            // committed.
            db.beginTransaction();

            //Add the columns the creations table.

            String sqlCmdAddDocStorageVolumeName = BASE_SQL_CMD_ADD_COLUMN
                    + "preview_file_volume_name"
                    + " TEXT";

            String sqlCmdAddDocStoragePath = BASE_SQL_CMD_ADD_COLUMN
                    + "preview_file_relative_path"
                    + " TEXT";

            String sqlCmdAddDocStorageName = BASE_SQL_CMD_ADD_COLUMN
                    + "preview_file_display_name"
                    + " TEXT";

            // These columns are nullable and have no default, so every existing row gets NULL in
            // all three.
            db.execSQL(sqlCmdAddDocStorageVolumeName);
            db.execSQL(sqlCmdAddDocStoragePath);
            db.execSQL(sqlCmdAddDocStorageName);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            KidsLog.e("KS:Database", "Upgrading database to V3. " +
                    "An error happening when upgrading to version 3 of the database. " +
                    "Dropping table: " + "creations", e);

            // On failure the creations table is dropped and recreated. Marking success commits
            // that result; otherwise endTransaction rolls everything back.
            if (ArtStudioDbHelper.dropAndRecreateTable(db)) {
                db.setTransactionSuccessful();
                KidsLog.i("KS:Database", "Upgrading database to V3. " +
                        "Table " + "creations" +
                        " dropped an recreated successfully.");
            } else {
                // Nothing is committed on this path, so the schema stays as it was before this
                // upgrade.
                KidsLog.e("KS:Database", "Upgrading database to V3. " +
                        "Table " + "creations" +
                        " not dropped and recreated. Rolling back the changes.");
            }
        } finally {
            db.endTransaction();
        }
        KidsLog.i("KS:Database", "Upgrading database to V3 finished.");
    }
}
