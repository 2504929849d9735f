package com.samsung.android.artstudio.database.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.database.ArtStudioStorageManager;
import com.samsung.android.artstudio.file.FileManager;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade the database to V2.
 * <p>
 * Tasks:
 * - add sticker_filepath column to the table;
 * - delete the animated stickers.
 * <p>
 * Note: After deleting the sticker creations, a file removal process will be launched for their
 * associated files (preview, project and sticker).
 */

public final class ArtStudioDbUpgradeToV2 {

    /**
     * SQLite refuses to add a NOT NULL column without a non-null default, so existing rows get an
     * empty string as their sticker path.
     */
    private static final String SQL_ADD_VIDEO_FILE_PATH_COLUMN =
            "ALTER TABLE creations ADD sticker_filepath TEXT NOT NULL default('')";

    /**
     * Perform the changes needed to upgrade the DB to the new version.
     *
     * @param db is the database.
     */
    public void upgrade(@NonNull final SQLiteDatabase db) {
        KidsLog.i("KS:Database", "Upgrading database to V2 started.");

        // Declared outside the try so the file removal after the transaction can still see the
        // rows that were read.
        List<Creation> animatedStickerCreationsList = new ArrayList<>();

        try {
            // The column addition and the row deletion commit together, or neither is kept.
            db.beginTransaction();

            // Add the sticker_filepath column to the creations table with an empty string as default
            // value.
            db.execSQL(SQL_ADD_VIDEO_FILE_PATH_COLUMN);

            // Get the animated stickers from the database.
            populateAnimatedStickersList(db, animatedStickerCreationsList);

            // Remove the animated stickers from the database, if any.
            if (!animatedStickerCreationsList.isEmpty()) {
                // Uses the same project_type filter as populateAnimatedStickersList, so the
                // deleted rows are the ones already collected for file removal.
                int rowsAffected =
                        db.delete(
                                "creations",
                                "project_type = ? ",
                                new String[]{String.valueOf(Mode.ANIMATED_STICKER_MODE.intValue())});

                // A count mismatch is only logged; the transaction is still committed.
                if (rowsAffected != animatedStickerCreationsList.size()) {
                    KidsLog.w("KS:Database", "Upgrading database to V2. " +
                            "The number of items deleted is not equal to the number of animated stickers. "
                            + "Number of animated stickers: " + animatedStickerCreationsList.size() +
                            " | Number of creations deleted: " + rowsAffected);
                }

            } else {
                KidsLog.i("KS:Database", "Upgrading database to V2. " +
                        "There is no animated stickers to be deleted.");
            }

            // Without this call, endTransaction rolls back both the ALTER and the DELETE.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            // The exception is rethrown after endTransaction rolls back, so no files are removed.
            KidsLog.e("KS:Database", "Upgrading database to V2. " +
                    "An error happening when upgrading to version 2 of the database.", e);
            throw e;
        } finally {
            db.endTransaction();
        }

        // If there were animated stickers, delete their associated files.
        if (!animatedStickerCreationsList.isEmpty()) {
            // Files are removed after the transaction has ended, on a background thread, so the
            // upgrade does not wait on disk work.
            new DeleteCreationFilesTask().execute(animatedStickerCreationsList.toArray(new Creation[0]));
        }
        KidsLog.i("KS:Database", "Upgrading database to V2 finished.");
    }

    /**
     * Method to get the animated stickers from the database.
     *
     * @param db               is the database.
     * @param animatedStickers is the list to be filled with the animated stickers.
     */
    private void populateAnimatedStickersList(
            @NonNull final SQLiteDatabase db,
            @NonNull final List<Creation> animatedStickers) {
        // Same selection as the delete in upgrade, so the list and the deleted rows cover the same
        // project_type.
        String[] projection = null; // null means all columns
        String selection = "project_type = ? ";
        String[] selectionArgs = new String[]{String.valueOf(Mode.ANIMATED_STICKER_MODE.intValue())};

        try {

            // try-with-resources closes the cursor even when reading a row throws.
            try (Cursor cursor = db.query(
                    "creations",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null)) {

                if (cursor != null) {
                    // One storage manager is reused to map every row of the cursor.
                    ArtStudioStorageManager artStudioStorageManager = new ArtStudioStorageManager();
                    while (cursor.moveToNext()) {
                        Creation creation = artStudioStorageManager.getCreationFromCursor(cursor);
                        animatedStickers.add(creation);
                    }
                } else {
                    KidsLog.e("KS:Database",
                            "Upgrading database to V2. Failed to animated stickers. Cursor is null.");
                }

            }
        } catch (IllegalArgumentException e) {
            // The list keeps any rows already read before the exception; upgrade still deletes
            // every row of this type.
            KidsLog.e("KS:Database", "Upgrading database to V2. Invalid columns.", e);
        }
    }

    /**
     * Async task class to delete animated stickers's associated files (preview, project and sticker).
     */
    private static class DeleteCreationFilesTask extends AsyncTask<Creation, Void, Void> {

        /**
         * Static task that uses the application context, so it holds no reference to the upgrade
         * object.
         */
        @Override
        protected Void doInBackground(Creation... creationsListInArray) {
            // Validate the given creations.
            if (creationsListInArray == null || creationsListInArray.length <= 0) {
                // An empty or null array means nothing to delete, and the media scan is skipped.
                KidsLog.e("KS:Database", "Upgrading database to V2. " +
                        "Unable to delete the AnimatedStickers's files. Invalid list.");
                return null;
            }
            // Each deletion call adds its paths here, and they are then handed to the media
            // scanner in a single scan.
            ArrayList<String> modifiedFilesPath = new ArrayList<>();

            Context context = KidsStudioApp.getAppContext();
            FileManager fileManager = new FileManager(context);

            for (Creation creation : creationsListInArray) {
                FileUtil.deleteCreationFiles(
                        creation,
                        modifiedFilesPath,
                        fileManager,
                        true);
            }

            // Scans a list of modified files to update their information.
            MediaScannerConnection.scanFile(
                    context,
                    modifiedFilesPath.toArray(new String[0]),
                    null,
                    null
            );
            return null;
        }
    }
}
