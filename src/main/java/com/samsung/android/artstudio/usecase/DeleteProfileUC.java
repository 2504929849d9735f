package com.samsung.android.artstudio.usecase;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.deleteprofile.DeleteProfileTask;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Use Case for deleting projects belonging to a given kid ID.
 */
public class DeleteProfileUC {

    /**
     * Execute the use case:
     * Delete all creations belonging to a profile that is about to be removed.
     * Valid profile Kid IDs are strictly positive
     *
     * @param kidId The Kid Id of the profile that is about to be removed.
     * @param iParentalRepository The repository implementation.
     * @param iArtStudioRepository The art studio repository implementation.
     */
    public void executeUseCase(int kidId, @NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        // Non-positive IDs are only logged. Nothing is deleted and the caller gets no error.
        if (kidId > 0) {
            // Runs asynchronously, so this method returns before any creation is removed.
            new DeleteProfileTask(iParentalRepository, iArtStudioRepository).execute(kidId);
        } else {
            KidsLog.e("KS:UseCase", "Failed to delete creations for given profile. Invalid kid ID: " + kidId);
        }

    }
}
