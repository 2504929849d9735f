package com.samsung.android.artstudio.repository;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.model.Creation;

import java.util.List;

/**
 * Interface responsible for interacting with the storage medium used by
 * Parental Control.
 */
public interface IParentalRepository extends IBaseRepository {

    /**
     * Parental storage adds single deletion, the active profile id, the storage location, the file
     * manager and a full listing.
     */
    boolean deleteCreation(@NonNull Creation creation);
    int getCurrentActiveProfileId();
    boolean isSDCardDefaultStorageLocation();
    @NonNull IFileManager getFileManager();
    @NonNull List<Creation> retrieveAllCreations();
}
