/*
 * Implements the parental repository for Android Q and later, with the same shape as
 * ParentalRepositoryProvider but backed by ParentalControlStorageManagerV4 and the
 * ParentalControlContractV4 URIs. Storing, deleting and single lookup are forwarded and their
 * results logged under a class-specific tag; per-kid listing is forwarded without logging.
 * getCurrentActiveProfileId reads the current_user_id column of the setup-wizard table, and
 * isSDCardDefaultStorageLocation feeds that id into a user-info query. retrieveAllCreations
 * gathers every available drawing. The context is held weakly and read on each call.
 */
package com.samsung.android.artstudio.repository;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.samsung.android.artstudio.database.ParentalControlStorageManagerV4;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.sec.android.kidsproviders.ParentalControlContractV4;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The base implementation of {@link IParentalRepository}.
 *
 * Used on Android Q (API 29) or higher.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class ParentalRepositoryProviderV4 implements IParentalRepository {

    /**
     * Resolves to KS:Repository:ParentalRepositoryProviderV4, so these logs can be told apart from
     * the older provider's plain KS:Repository tag.
     */
    private static final String LOG_TAG = "KS:Repository:" + ParentalRepositoryProviderV4.class.getSimpleName();

    @NonNull
    private final WeakReference<Context> mContextReference;

    @NonNull
    private final IFileManager mFileManager;

    @NonNull
    private final ParentalControlStorageManagerV4 mParentalControlStorageMgr =
            new ParentalControlStorageManagerV4();

    /**
     * Package-private: ParentalRepositoryFactory builds this class only when SDK_INT is above P.
     */
    ParentalRepositoryProviderV4(@NonNull Context context, @NonNull IFileManager fileMgr) {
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
        // The result is logged together with the creation before returning, so a false result
        // still shows which creation was involved.
        boolean storeResult = mParentalControlStorageMgr.storeCreation(mContextReference.get(), creation);
        KidsLog.i(LOG_TAG, "storeCreation(). Creation: " + creation + " | result: " + storeResult);
        return storeResult;
    }

    @Override
    public boolean deleteCreation(@NonNull Creation creation) {
        boolean deleteResult = mParentalControlStorageMgr.deleteCreation(mContextReference.get(), creation);
        KidsLog.i(LOG_TAG, "deleteCreation(). Creation: " + creation + " | result: " + deleteResult);
        return deleteResult;
    }

    @Override
    @Nullable
    public Creation retrieveCreation(@Nullable PreviewData previewData) {
        // The log line prints the PreviewData object itself alongside the creation found, which
        // may be null.
        Creation result = mParentalControlStorageMgr.retrieveCreation(mContextReference.get(), previewData);
        KidsLog.i(LOG_TAG, "retrieveCreation(). PreviewPath: " +  previewData + " | creation: " + result);
        return result;
    }

    @Override
    @NonNull
    public List<Creation> retrieveCreations(int kidId) {
        // Forwarded without logging, unlike the three calls above.
        return mParentalControlStorageMgr.retrieveCreations(mContextReference.get(), kidId);
    }

    @Override
    public boolean isSDCardDefaultStorageLocation() {
        Context context = mContextReference.get();
        boolean isSDCardUsed = false;

        if (context != null) {
            final String COLUMN = "storage_location";
            String[] projection = {COLUMN};
            // Calls getCurrentActiveProfileId first; if that query fails the id is 0 and the
            // user-info lookup asks for _id 0.
            String[] selectionArgs = {
                    String.valueOf(getCurrentActiveProfileId())
            };

            try (Cursor cursor = context.getContentResolver().query(ParentalControlContractV4.UserInfoContract.CONTENT_URI,
                                                                    projection,
                                                                    "_id = ?",
                                                                    selectionArgs,
                                                                    null)) {
                // Unlike the older provider, an empty cursor is handled like a null one and logs a
                // warning; in both cases the result stays false.
                if (cursor != null && cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(COLUMN);
                    int isSDCard = cursor.getInt(index);

                    // 1 means the SD card is the storage location.
                    if (isSDCard == 1) {
                        isSDCardUsed = true;
                    }

                } else {
                    KidsLog.w(LOG_TAG, "Failed to query the current storage location.");
                }

            }
        } else {
            KidsLog.w(LOG_TAG, "Failed to query the current storage location. Context is null");
        }

        KidsLog.i(LOG_TAG, "isSDCardDefaultStorageLocation: " + isSDCardUsed);
        return isSDCardUsed;
    }

    @Override
    public int getCurrentActiveProfileId() {
        Context context = mContextReference.get();
        // Stays 0 when the context is gone, the query returns null, or the table has no rows.
        int currentActiveProfileId = 0;

        if (context != null) {
            // This table names the column current_user_id, where the older setup-wizard table uses
            // curr_active_profile_id.
            final String COLUMN = "current_user_id";
            String[] projection = { COLUMN };

            // No selection: the first row of the setup-wizard table supplies the id.
            try (Cursor cursor = context.getContentResolver().query(ParentalControlContractV4.SetupWizardContract.CONTENT_URI,
                                                                    projection,
                                                                    null,
                                                                    null,
                                                                    null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    final int index = cursor.getColumnIndex(COLUMN);
                    currentActiveProfileId = cursor.getInt(index);
                } else {
                    KidsLog.w(LOG_TAG, "Failed to query for current active user profile.");
                }
            }
        } else {
            KidsLog.e(LOG_TAG, "Failed to query for current active user profile. Context is null!");
        }

        KidsLog.i(LOG_TAG, "getCurrentActiveProfileId: " + currentActiveProfileId);
        return currentActiveProfileId;
    }

    @Override
    @NonNull
    public List<Creation> retrieveAllCreations() {
        // Returned even when the context is null or the query yields no cursor, so callers always
        // get a list.
        List<Creation> creations = new ArrayList<>();
        Context context = mContextReference.get();
        if (context != null) {
            // Selects drawings from any kid with a non-null kid_id whose available column equals
            // "true", ordered by the storage manager.
            try (Cursor cursor = context.getContentResolver().query(mParentalControlStorageMgr.getUri(),
                    null,
                    "kid_id IS NOT NULL AND " +
                            "media_type = ? AND " +
                            "available = ?",
                    new String[] {"drawing", Boolean.toString(true) },
                    mParentalControlStorageMgr.getOrderBy())) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Rows for which the storage manager returns null are skipped.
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
