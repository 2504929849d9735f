package com.samsung.android.artstudio.repository;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;

import java.util.List;

/**
 * Interface responsible for ensuring storage interaction.
 */
public interface IArtStudioRepository extends IBaseRepository {

    /**
     * Adds lookup by project name, plus deletion by kid or by an explicit list, to the base operations.
     */
    @Nullable
    Creation retrieveCreation(@Nullable String projectName);
    boolean deleteCreations(int kidId);
    void deleteCreations(List<Creation> creations);
}
