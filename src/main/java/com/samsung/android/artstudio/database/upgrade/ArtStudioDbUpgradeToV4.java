package com.samsung.android.artstudio.database.upgrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.database.ArtStudioStorageManager;
import com.samsung.android.artstudio.database.ArtStudioStorageManagerV4;
import com.samsung.android.artstudio.file.FileManager;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.file.KidsFileManager;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.ZipFileUtil;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrade the database to V4.
 * <p>
 * Tasks:
 * <p>
 * - delete the FrameStickerCreations created with a fixed template.
 * FrameStickerCreations created with non-fixed templates will be kept.
 * <p>
 * Note: After deleting the sticker creations, a file removal process will be launched for their
 * associated files (preview, project and sticker).
 */
public final class ArtStudioDbUpgradeToV4 {

    private static final String LOG_TAG = ArtStudioDbUpgradeToV4.class.getSimpleName() + ":" +
            "KS:Database";

    /**
     * Created only on Android Q or higher; null below that, and every use checks the API level
     * first.
     */
    @Nullable
    private final ArtStudioStorageManagerV4 mArtStudioStorageManagerV4;

    @NonNull
    private final ArtStudioStorageManager mArtStudioStorageManager;

    public ArtStudioDbUpgradeToV4() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mArtStudioStorageManagerV4 = new ArtStudioStorageManagerV4();
        } else {
            mArtStudioStorageManagerV4 = null;
        }
        mArtStudioStorageManager = new ArtStudioStorageManager();
    }

    /**
     * Perform the changes needed to upgrade the DB to the new version.
     *
     * @param db is the database.
     */
    public void upgrade(@NonNull final SQLiteDatabase db) {
        KidsLog.i(LOG_TAG, "Upgrading database to V4 started.");

        // Creations whose previews are addressed by file path go to the first list and those with
        // a Uri go to the Q list. Both are declared outside the try so the file task can use them
        // after the transaction.
        List<Creation> frameStickerCreationsListQ = new ArrayList<>();
        List<Creation> frameStickerCreationsList = new ArrayList<>();
        // Row ids are kept as strings because they are bound as selection arguments of the delete.
        List<String> frameStickersIdsListToBeRemoved = new ArrayList<>();

        try {
            db.beginTransaction();

            // Populate list of frame stickers to be removed.
            populateFrameStickersList(db, frameStickerCreationsList, frameStickerCreationsListQ, frameStickersIdsListToBeRemoved);

            // Remove the frame stickers from the database, if any.
            if (!frameStickersIdsListToBeRemoved.isEmpty()) {
                int numFrameStickers = frameStickersIdsListToBeRemoved.size();

                // One placeholder per id. For example, three ids give "_id in (?, ?, ?)", with the
                // ids bound in the same order.
                String[] ids = new String[numFrameStickers];
                Arrays.fill(ids, "?");

                int rowsAffected =
                        db.delete(
                                "creations",
                                "_id in (" + TextUtils.join(
                                        ", ",
                                        ids) + ")",
                                frameStickersIdsListToBeRemoved.toArray(new String[0]));

                // A mismatch is only logged; the transaction is still committed.
                if (rowsAffected != numFrameStickers) {
                    KidsLog.w(LOG_TAG, "Upgrading database to V4. " +
                            "The number of items deleted is not equal to the number of animated frame stickers. "
                            + "Number of animated frame stickers: " + numFrameStickers + " " +
                            "| Number of creations deleted: " + rowsAffected);
                }
            } else {
                KidsLog.i(LOG_TAG, "Upgrading database to V4. " +
                        "There is no animated frame stickers to be deleted.");
            }

            // Without this call, endTransaction rolls back the delete.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Not rethrown; the delete is rolled back, so no files are queued for removal below.
            KidsLog.e(LOG_TAG, "Upgrading database to V4. " +
                    "An error happening when upgrading to version 4 of the database.", e);
            frameStickerCreationsList.clear();
            frameStickerCreationsListQ.clear();
        } finally {
            db.endTransaction();
        }

        // If there were framestickers, delete their associated files.
        if (!frameStickerCreationsList.isEmpty() || !frameStickerCreationsListQ.isEmpty()) {
            // Runs on the thread pool rather than the default serial executor, so it does not wait
            // behind other serial tasks. The lists are passed by reference and are not modified
            // afterwards.
            new DeleteFrameStickersFilesTask(frameStickerCreationsList, frameStickerCreationsListQ).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }

        KidsLog.i(LOG_TAG, "Upgrading database to V4 finished.");
    }

    /**
     * Method to get the frame stickers from the database.
     *
     * @param db is the database.
     */
    private void populateFrameStickersList(@NonNull final SQLiteDatabase db,
            @NonNull final List<Creation> frameStickerCreationsList,
            @NonNull final List<Creation> frameStickerCreationsListQ,
            @NonNull final List<String> frameStickersIdsListToBeRemoved) {
        KidsLog.i(LOG_TAG, "Upgrading database to V4. PopulateFrameStickersList started.");

        String[] projection = null; // null means all columns
        String selection = "project_type = ? ";
        // This selects every animated sticker; only those whose project holds a fixed template are
        // removed.
        String[] selectionArgs = new String[]{String.valueOf(Mode.ANIMATED_STICKER_MODE.intValue())};

        try {

            try (Cursor cursor = db.query(
                    "creations",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null)) {

                if (cursor != null) {
                    KidsLog.i(LOG_TAG, "Upgrading database to V4. PopulateFrameStickersList / cursor.getCount: " + cursor.getCount());

                    Context context = KidsStudioApp.getAppContext();

                    while (cursor.moveToNext()) {

                        // Each row's project file is opened to read its template, so this loop
                        // does file I/O while the transaction is open.
                        String fileFullPath = cursor.getString(
                                cursor.getColumnIndexOrThrow("project_filepath"));
                        StickerTemplate stickerTemplate =
                                ZipFileUtil.extractStickerTemplateFromProject(fileFullPath);

                        // A null template leaves the row in place, as does a template that is not
                        // fixed.
                        if (stickerTemplate != null && stickerTemplate.isFixedTemplate()) {
                            // The id is recorded before processCursorItem, so the row is deleted
                            // even if building its creation fails; in that case no file removal is
                            // queued for it.
                            frameStickersIdsListToBeRemoved.add(
                                    String.valueOf(cursor.getInt(
                                            cursor.getColumnIndexOrThrow("_id")))
                            );

                            processCursorItem(cursor, frameStickerCreationsList, frameStickerCreationsListQ, context);
                        }
                    }
                } else {
                    KidsLog.e(LOG_TAG, "Upgrading database to V4. " +
                            "Failed to remove animated frame stickers. Cursor is null.");
                }
            }
        } catch (IllegalArgumentException e) {
            // Thrown by getColumnIndexOrThrow. Scanning stops here, but ids collected so far are
            // still deleted by upgrade.
            KidsLog.e(LOG_TAG, "Upgrading database to V4. Invalid columns.", e);
        }
        KidsLog.i(LOG_TAG, "Upgrading database to V4. PopulateFrameStickersList finished.");
    }

    /**
     * Process a item found in the database.
     *
     * @param cursor              data.
     */
    private void processCursorItem(@NonNull final Cursor cursor,
            @NonNull final List<Creation> frameStickerCreationsList,
            @NonNull final List<Creation> frameStickerCreationsListQ,
            @NonNull final Context context) {
        KidsLog.i(LOG_TAG, "Upgrading database to V4. ProcessCursorItem started.");

        try {
            // A Uri-based creation is kept only on Q or higher and only when its preview has a
            // Uri; otherwise it falls through to the path-based build.
            Creation creation = null;

            // For Android Q or higher, build a PreviewData with a Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && mArtStudioStorageManagerV4 != null) {
                // Build the creation item with a PreviewData which includes a Uri.
                creation = mArtStudioStorageManagerV4.getCreationFromCursor(cursor, context);

                if (creation.getPreviewData() != null && creation.getPreviewData().getUri() != null) {
                    KidsLog.i(LOG_TAG, "Upgrading database to V4. ProcessCursorItem for Android Q: " + creation);
                } else {
                    creation = null;
                }
            }

            // If Android P or lower, it should have invalid Uri, so build a PreviewData which includes a file's path
            // instead of a Uri. If the Uri is valid, it means is Android >= Q.
            if (creation == null) {
                creation = mArtStudioStorageManager.getCreationFromCursor(cursor);

                KidsLog.i(LOG_TAG, "Upgrading database to V4. ProcessCursorItem up to Android P: " + creation);

                // Add the creation to the list of creations for Android P or lower.
                frameStickerCreationsList.add(creation);
            } else {
                // Add the creation to the list of creations for Android Q or higher.
                frameStickerCreationsListQ.add(creation);
            }
        } catch (Exception e) {
            // A failure drops only this item from file removal; the cursor loop continues.
            KidsLog.e(LOG_TAG, "Upgrading database to V4. Unable to build the creation item.", e);
        }
        KidsLog.i(LOG_TAG, "Upgrading database to V4. ProcessCursorItem finished.");
    }

    /**
     * Async task class to delete animated frame stickers associated files (preview, project and sticker).
     */
    private static class DeleteFrameStickersFilesTask extends AsyncTask<Void, Void, Void> {

        /**
         * Both lists are held by reference from upgrade.
         */
        @NonNull
        private final List<Creation> mFrameStickers;

        @NonNull
        private final List<Creation> mFrameStickersAndroidQ;

        DeleteFrameStickersFilesTask(
                @NonNull final List<Creation> frameStickers,
                @NonNull final List<Creation> frameStickersAndroidQ) {

            mFrameStickers = frameStickers;
            mFrameStickersAndroidQ = frameStickersAndroidQ;
        }

        @Override
        protected Void doInBackground(Void... voidArray) {
            KidsLog.i(LOG_TAG, "Upgrading database to V4. DeleteFrameStickersFilesTask started.");

            Context context = KidsStudioApp.getAppContext();
            // Creations are also removed through the parental repository, in addition to their
            // files.
            IParentalRepository parentalRepo = ParentalRepositoryFactory.getParentalRepository(context);

            if (!mFrameStickers.isEmpty()) {
                KidsLog.i(LOG_TAG, "Upgrading database to V4. Deleting " + mFrameStickers.size() + " FrameStickers.");
                IFileManager fileManager = new FileManager(context);
                deleteCreations(context, fileManager, parentalRepo, mFrameStickers);
            }

            // The Q list is deleted through KidsFileManager and the path-based list through
            // FileManager; the Q list is processed only on Q or higher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !mFrameStickersAndroidQ.isEmpty()) {
                KidsLog.i(LOG_TAG, "Upgrading database to V4. Deleting " + mFrameStickersAndroidQ.size()
                        + " FrameStickers for Android Q.");
                IFileManager fileManagerQ = new KidsFileManager(context);
                deleteCreations(context, fileManagerQ, parentalRepo, mFrameStickersAndroidQ);
            }

            KidsLog.i(LOG_TAG, "Upgrading database to V4. DeleteFrameStickersFilesTask finished.");
            return null;
        }

        /**
         * Deletes each creation's files and its parental entry, then runs one media scan over the
         * collected paths.
         */
        private void deleteCreations(@NonNull final Context context,
                @NonNull final IFileManager fileManager,
                @NonNull final IParentalRepository parentalRepo,
                @NonNull final List<Creation> creationListItems) {

            // Holds the paths of the deleted files.
            ArrayList<String> deletedPreviewFilePaths = new ArrayList<>();

            // Iterate the items to be removed.
            for (Creation creation : creationListItems) {

                // Delete the files.
                FileUtil.deleteCreationFiles(
                        creation,
                        deletedPreviewFilePaths,
                        fileManager,
                        true);

                // Delete creation from parental.
                if (!parentalRepo.deleteCreation(creation)) {
                    // A failed parental deletion is only logged; the remaining creations are still
                    // processed.
                    KidsLog.i(LOG_TAG, "Upgrading database to V4.Unable to delete creation from parental: " + creation);
                }
            }

            // Scans a list of modified files to update their information.
            if (!deletedPreviewFilePaths.isEmpty()) {
                // Skipped when no paths were collected, so the scanner is never called with an
                // empty array.
                MediaScannerConnection.scanFile(
                        context,
                        deletedPreviewFilePaths.toArray(new String[0]),
                        null,
                        null
                );
            } else {
                KidsLog.i(LOG_TAG, "Upgrading database to V4. deletedPreviewFilePaths is empty.");
            }
        }
    }
}
