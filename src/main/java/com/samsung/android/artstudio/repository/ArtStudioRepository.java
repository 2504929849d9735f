/*
 * Implements the Art Studio repository for API 28 and lower by forwarding each call to an
 * ArtStudioStorageManager together with this object's context. The context is held only through a
 * weak reference, so each method reads it at call time. Once the context has been collected, null
 * is what reaches the storage manager, which decides how to handle it.
 */
package com.samsung.android.artstudio.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.database.ArtStudioStorageManager;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The base implementation for interacting with Art Studio content provider.
 * Used on API 28 or lower.
 */
public class ArtStudioRepository implements IArtStudioRepository {

    @NonNull
    private final WeakReference<Context> mContextReference;

    /**
     * One storage manager per repository, created with the object and never replaced.
     */
    @NonNull
    private final ArtStudioStorageManager mArtStudioStorageMgr =
            new ArtStudioStorageManager();

    /**
     * Package-private: ArtStudioRepositoryFactory builds it below Android Q and passes the
     * application context.
     */
    ArtStudioRepository(@NonNull Context context) {
        mContextReference = new WeakReference<>(context);
    }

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
