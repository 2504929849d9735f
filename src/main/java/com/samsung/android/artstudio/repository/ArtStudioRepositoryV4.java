/*
 * Implements the Art Studio repository for Android Q and later on top of
 * ArtStudioStorageManagerV4, mirroring ArtStudioRepository call for call. The context is held
 * through a weak reference and read on each call. The storage manager lives in a final field
 * created with the object.
 */
package com.samsung.android.artstudio.repository;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.samsung.android.artstudio.database.ArtStudioStorageManagerV4;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The base implementation for interacting with Art Studio content provider.
 * Used on Android Q (API 29) or higher.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class ArtStudioRepositoryV4 implements IArtStudioRepository {

    /**
     * Weak, so holding a repository doesn't keep the context alive; get() can then return null,
     * and that value is passed on as is.
     */
    @NonNull
    private final WeakReference<Context> mContextReference;

    @NonNull
    private final ArtStudioStorageManagerV4 mArtStudioStorageMgr =
            new ArtStudioStorageManagerV4();

    /**
     * Package-private: the factory builds this class only when SDK_INT is above P, which satisfies
     * the RequiresApi annotation.
     */
    ArtStudioRepositoryV4(@NonNull Context context) {
        mContextReference = new WeakReference<>(context);
    }

    /**
     * Methods delegate unchanged. Null handling, the kid filter and the meaning of the
     * boolean results belong to ArtStudioStorageManagerV4.
     */
    @Override
    public boolean storeCreation(@NonNull Creation creation) {
        return mArtStudioStorageMgr.storeCreation(mContextReference.get(), creation);
    }

    @Override
    @Nullable
    public Creation retrieveCreation(@Nullable PreviewData previewData) {
        return mArtStudioStorageMgr.retrieveCreation(mContextReference.get(), previewData);
    }

    @Override
    @NonNull
    public List<Creation> retrieveCreations(int kidId) {
        return mArtStudioStorageMgr.retrieveCreations(mContextReference.get(), kidId);
    }

    /**
     * This overload and the PreviewData one both accept null, so a caller passing a literal null
     * must cast it to pick one.
     */
    @Override
    @Nullable
    public Creation retrieveCreation(@Nullable String projectName) {
        return mArtStudioStorageMgr.retrieveCreation(mContextReference.get(), projectName);
    }

    @Override
    public boolean deleteCreations(int kidId) {
        return mArtStudioStorageMgr.deleteCreations(mContextReference.get(), kidId);
    }

    @Override
    public void deleteCreations(List<Creation> creations) {
        mArtStudioStorageMgr.deleteCreations(mContextReference.get(), creations);
    }
}
