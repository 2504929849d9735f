package com.samsung.android.artstudio.repository;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;

import java.util.List;

/**
 * Interface responsible for ensuring storage interaction.
 */
public interface IArtStudioRepository extends IBaseRepository {

    /**
     * Adds lookup by id, plus deletion by count or by an explicit list, to the base operations.
     */
    @Nullable
    Creation retrieveCreation(@Nullable String id);
    boolean deleteCreations(int numCreations);
    void deleteCreations(List<Creation> creations);
}
