/*
 * Implements the parental repository for API 28 and lower. Storing, deleting, single lookup and
 * per-kid listing are forwarded to a ParentalControlStorageManager. Three methods query the
 * parental-control provider directly: getCurrentActiveProfileId reads the active profile from the
 * setup-wizard table, and isSDCardDefaultStorageLocation uses that id to read the profile's
 * storage setting from the user-info table. retrieveAllCreations lists every available drawing
 * across kids. The context comes from a weak reference read on each call; the file manager is only
 * stored and returned.
 */
package com.samsung.android.artstudio.repository;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.database.ParentalControlStorageManager;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.sec.kidsplat.parentalcontrol.provider.ProviderContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The base implementation of {@link IParentalRepository}.
 *
 * Used on API 28 or lower.
 */
public class ParentalRepositoryProvider implements IParentalRepository {

    @NonNull
    private final WeakReference<Context> mContextReference;

    @NonNull
    private final IFileManager mFileManager;

    @NonNull
    private final ParentalControlStorageManager mParentalControlStorageMgr =
            new ParentalControlStorageManager();

    /**
     * Package-private: ParentalRepositoryFactory passes the application context and a file manager
     * built from the caller's context.
     */
    ParentalRepositoryProvider(@NonNull Context context, @NonNull IFileManager fileMgr) {
        mContextReference = new WeakReference<>(context);
        mFileManager = fileMgr;
    }

    @Override
    @NonNull
    public IFileManager getFileManager() {
        return mFileManager;
    }

    @Override
    public boolean storeCreation(@NonNull Creation creation) {
        return mParentalControlStorageMgr.storeCreation(mContextReference.get(), creation);
    }

    @Override
    public boolean deleteCreation(@NonNull Creation creation) {
        return mParentalControlStorageMgr.deleteCreation(mContextReference.get(), creation);
    }

    @Override
    @Nullable
    public Creation retrieveCreation(@Nullable PreviewData previewData) {
        return mParentalControlStorageMgr.retrieveCreation(mContextReference.get(), previewData);
    }

    @Override
    @NonNull
    public List<Creation> retrieveCreations(int kidId) {
        return mParentalControlStorageMgr.retrieveCreations(mContextReference.get(), kidId);
    }

    @Override
    public boolean isSDCardDefaultStorageLocation() {
        Context context = mContextReference.get();
        boolean isSDCardUsed = false;

        // Without a context no query runs and the result stays false.
        if (context != null) {
            final String COLUMN = "storage_location";
            String[] projection = {COLUMN};
            // Runs a separate provider query first; if that one fails, the id is 0 and this lookup
            // asks for the row with _id 0.
            String[] selectionArgs = {
                    String.valueOf(getCurrentActiveProfileId())
            };

            // try-with-resources closes the cursor on every path, and a null cursor is allowed and
            // simply not closed.
            try (Cursor cursor = context.getContentResolver().query(ProviderContract.UserInfoContract.CONTENT_URI,
                                                                    projection,
                                                                    "_id = ?",
                                                                    selectionArgs,
                                                                    null)) {
                if (cursor != null) {
                    final int index = cursor.getColumnIndex(COLUMN);
                    // Only the first row is read. An empty cursor leaves the result false without
                    // a warning, while a null cursor logs one.
                    if (cursor.moveToFirst()) {
                        // Any value other than 1, for example 0, leaves the result false.
                        int isSDCard = cursor.getInt(index);

                        // 1 means the SD card is the storage location.
                        if (isSDCard == 1) {
                            isSDCardUsed = true;
                        }
                    }
                } else {
                    KidsLog.w("KS:Repository", "Failed to query the current storage location.");
                }

            }
        } else {
            KidsLog.w("KS:Repository", "Failed to query the current storage location. Context is null");
        }

        KidsLog.i("KS:Repository", "isSDCardDefaultStorageLocation: " + isSDCardUsed);
        return isSDCardUsed;
    }

    @Override
    public int getCurrentActiveProfileId() {
        Context context = mContextReference.get();
        // Stays 0 when the context is gone, the query returns null, or the table has no rows.
        int currentActiveProfileId = 0;

        if (context != null) {
            final String COLUMN = "curr_active_profile_id";
            String[] projection = { COLUMN };

            // No selection: the whole setup-wizard table is read and the first row's value is
            // taken.
            try (Cursor cursor = context.getContentResolver().query(ProviderContract.SetupWizardContract.CONTENT_URI,
                                                                    projection,
                                                                    null,
                                                                    null,
                                                                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(COLUMN);
                    currentActiveProfileId = cursor.getInt(index);

                } else {
                    KidsLog.w("KS:Repository", "Failed to query for current active user profile.");
                }
            }
        } else {
            KidsLog.e("KS:Repository", "Failed to query for current active user profile. Context is null!");
        }

        KidsLog.i("KS:Repository", "getCurrentActiveProfileId: " + currentActiveProfileId);
        return currentActiveProfileId;
    }

    @Override
    @NonNull
    public List<Creation> retrieveAllCreations() {
        // Starts empty and is returned even when the context is null or no cursor comes back, so
        // the result is never null.
        List<Creation> creations = new ArrayList<>();
        Context context = mContextReference.get();
        if (context != null) {
            // Not limited to one kid: matches rows with any non-null kid_id, media_type drawing
            // and available equal to the string "true" (Boolean.toString(true)). Rows are sorted
            // by the storage manager's ordering.
            try (Cursor cursor = context.getContentResolver().query(mParentalControlStorageMgr.getUri(),
                    null,
                    "kid_id IS NOT NULL AND " +
                            "media_type = ? AND " +
                            "available = ?",
                    new String[] {"drawing", Boolean.toString(true) },
                    mParentalControlStorageMgr.getOrderBy())) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // A null from the storage manager drops that row, so the list can be
                        // shorter than the cursor's row count.
                        Creation creation = mParentalControlStorageMgr.getCreationFromCursor(cursor, context);
                        if (creation != null) {
                            creations.add(creation);
                        }
                    }
                }
            }
        } else {
            KidsLog.e("KS:Database", "Failed to retrieve all creations list. Context is null.");
        }
        return creations;
    }
}
