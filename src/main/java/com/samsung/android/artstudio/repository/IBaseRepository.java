/*
 * Declares the operations both repository families share: storing a creation, looking one up from
 * its preview data, and listing the creations of a kid id.
 */
package com.samsung.android.artstudio.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;

import java.util.List;

/**
 * Base interface for all repository types.
 */
public interface IBaseRepository {

    boolean storeCreation(@NonNull Creation creation);
    @Nullable Creation retrieveCreation(@Nullable PreviewData previewData);
    @NonNull List<Creation> retrieveCreations(int kidId);
}
