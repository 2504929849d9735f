package com.samsung.android.artstudio.database.migrate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.samsung.android.artstudio.database.CreationsContract;
import com.samsung.android.artstudio.database.CreationsTable;
import com.samsung.android.artstudio.file.FileManager;
import com.samsung.android.artstudio.file.KidsFileManager;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Updates creation in database to new paths introduced in Android Q update.
 */
public final class MigrateCreationsToAndroidQ {

    private static final String LOG_TAG = "KS:Database:MigrateDBAndroidQ";

    /**
     * Migrate all the creations, store in the database, to new
     * directory paths introduced in Android Q. The path will be updated only
     * to those creations which begin with the old path.
     *
     * @param db                injectable SQLiteDatabase
     * @param applicationContext injectable application context
     * @return number of creation rows migrated
     */
    public int migrate(@Nullable SQLiteDatabase db, @Nullable Context applicationContext) {
        // Below Q nothing is touched and 0 is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return migrateCreations(db, applicationContext);

        } else {
            KidsLog.e(LOG_TAG, "Database was not migrated because update was triggered on " +
                    "a device with older Android version: " + Build.VERSION.SDK_INT);
        }

        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private int getNrOfRowsChanged(@NonNull SQLiteDatabase db) {
        // SQLite changes() counts rows modified by the most recent INSERT, UPDATE or DELETE on
        // this connection. It must run right after the statement being counted.
        SQLiteStatement changesStatement = db.compileStatement("SELECT changes()");
        try {
            return (int) changesStatement.simpleQueryForLong();
        } finally {
            changesStatement.close();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private int migrateCreations(@Nullable SQLiteDatabase db, @Nullable Context applicationContext) {
        // Holds the total of both passes, internal and SD card.
        int nrOfMigratedCreations = 0;
        // A null db or context migrates nothing and returns 0.
        if (db != null && applicationContext != null) {
            try {
                // Both passes share one transaction. Any exception skips setTransactionSuccessful,
                // so endTransaction rolls back both passes and 0 is returned.
                db.beginTransaction();

                // Check stored paths of creations on internal storage
                KidsFileManager kidsFileManager = new KidsFileManager(applicationContext);
                FileManager fileManager = new FileManager(applicationContext);

                // New paths come from KidsFileManager and old paths from FileManager. The argument
                // false selects internal storage and true selects the SD card.
                String externalDirPath = kidsFileManager.getExternalDir(false);
                String androidPExternalDirPath = fileManager.getExternalDir(false);
                String externalVolumeName = kidsFileManager.getStorageVolumeName(false);
                String externalSdCardDirPath = kidsFileManager.getExternalDir(true);
                String androidPExternalSdCardDirPath = fileManager.getExternalDir(true);
                String externalSdCardVolumeName = kidsFileManager.getStorageVolumeName(true);

                String previewFileRelativePath = kidsFileManager.getPreviewRelativePath();

                // Migrate all creations stored on internal storage
                updateDatabaseItems(db, androidPExternalDirPath, externalDirPath, externalVolumeName,
                        previewFileRelativePath);
                // Must directly follow the update; any statement in between would change what
                // changes() reports.
                nrOfMigratedCreations = getNrOfRowsChanged(db);

                // Check if there are any creations stored on SD card
                if (!externalSdCardDirPath.equals(externalDirPath)) {
                    KidsLog.i(LOG_TAG, "Migrating creations stored on SDCard.");
                    updateDatabaseItems(db, androidPExternalSdCardDirPath, externalSdCardDirPath,
                            externalSdCardVolumeName, previewFileRelativePath);
                    nrOfMigratedCreations += getNrOfRowsChanged(db);
                }
                db.setTransactionSuccessful();

            } catch (Exception e) {
                KidsLog.e(LOG_TAG, "Unable to migrate data to Android Q.", e);
                nrOfMigratedCreations = 0;

            } finally {
                db.endTransaction();
            }
        } else {
            KidsLog.e(LOG_TAG, "Unable to migrate data to Android Q. SQLiteDatabase: "
                    + db + " | context: " + applicationContext);
        }

        KidsLog.i(LOG_TAG, "Number of creations migrated: " + nrOfMigratedCreations);
        return nrOfMigratedCreations;
    }

    /**
     * Updates creations stored in the database. Replaces Android P paths with Android Q paths to
     * account to changes introduced in Android Q update.
     *
     * @param db injectable connected SQLiteDatabase
     * @param externalDirPathAndroidP old root path where all Kids creation are stored
     * @param externalDirPathAndroidQ new root path where all Kids creations are stored
     * @param volumeName name of the volume where Kids app creations are stored
     * @param previewRelativePath relative path where Kids app preview files are stored
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void updateDatabaseItems(@NonNull SQLiteDatabase db, @NonNull String externalDirPathAndroidP,
                                     @NonNull String externalDirPathAndroidQ, @NonNull String volumeName,
                                     @NonNull String previewRelativePath) {

        KidsLog.i(LOG_TAG, "Update creations - rootPathAndroidQ: " + externalDirPathAndroidQ);
        KidsLog.i(LOG_TAG, "Update creations - rootPathAndroidP: " + externalDirPathAndroidP);
        KidsLog.i(LOG_TAG, "Update creations - externalVolumeNameAndroidQ: " + volumeName);
        KidsLog.i(LOG_TAG, "Update creations - previewFileRelativePathAndroidQ: "
                + previewRelativePath);

        // Only rows whose project path starts with the old root are touched. REPLACE swaps every
        // occurrence of the old root in the three path columns. The preview display name becomes
        // project name plus ".png", and the preview and gallery thumbnail paths are cleared.
        String queryStoreFilepaths = "UPDATE " + CreationsTable.TABLE_NAME + " SET "
                + CreationsContract.Columns.PROJECT_FILE_PATH + getReplaceStatement(
                        CreationsContract.Columns.PROJECT_FILE_PATH)

                + CreationsContract.Columns.CAMERA_THUMBNAIL_FILE_PATH + getReplaceStatement(
                        CreationsContract.Columns.CAMERA_THUMBNAIL_FILE_PATH)

                + CreationsContract.Columns.STICKER_FILE_PATH + getReplaceStatement(
                        CreationsContract.Columns.STICKER_FILE_PATH)

        // Add all preview data info to database instead of preview file path
                + CreationsContract.Columns.PREVIEW_FILE_VOLUME_NAME + " = ?, "
                + CreationsContract.Columns.PREVIEW_FILE_RELATIVE_PATH + " = ?, "
                + CreationsContract.Columns.PREVIEW_FILE_DISPLAY_NAME + " = "
                    + CreationsContract.Columns.PROJECT_NAME + "||?, "
                + CreationsContract.Columns.PREVIEW_FILE_PATH + " = ?, "
                + CreationsContract.Columns.GALLERY_THUMBNAIL_FILE_PATH + " = ? "

                + " WHERE " + CreationsContract.Columns.PROJECT_FILE_PATH
                    + " LIKE ?";
        // Order must match the placeholders: three old/new REPLACE pairs, volume, relative path,
        // ".png", two empty strings, then the LIKE pattern. An old root "/a/b" gives the pattern
        // "/a/b%"; any % or _ in the root also acts as a wildcard.
        Object[] bindArgs = {externalDirPathAndroidP, externalDirPathAndroidQ,
                externalDirPathAndroidP, externalDirPathAndroidQ,
                externalDirPathAndroidP, externalDirPathAndroidQ,
                volumeName, previewRelativePath, ".png", "", "",
                externalDirPathAndroidP + "%"};

        //Update columns with new path in case old path found on columns
        db.execSQL(queryStoreFilepaths, bindArgs);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @NonNull
    private String getReplaceStatement(@NonNull String columnName) {
        // Yields " = REPLACE(col, ? , ?), ", so each use takes two bind arguments, old root then
        // new. The trailing comma requires another assignment to follow.
        return " = REPLACE(" + columnName + ", ? , ?), ";
    }
}
