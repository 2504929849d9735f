/*
 * Turns a kid ID into one run of DeleteProfileUC with the two repositories given at construction;
 * the presenter keeps no other state and never calls back into a view.
 */
package com.samsung.android.artstudio.receivers.deleteprofile;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.DeleteProfileUC;
import com.samsung.android.artstudio.util.log.KidsLog;

public class DeleteProfileReceiverPresenter implements IDeleteProfileReceiver.Presenter {

    @NonNull
    private final IParentalRepository mParentalRepository;
    @NonNull
    private final IArtStudioRepository mArtStudioRepository;

    DeleteProfileReceiverPresenter(@NonNull IParentalRepository parentalRepository,
                                   @NonNull IArtStudioRepository artStudioRepository) {
        mParentalRepository = parentalRepository;
        mArtStudioRepository = artStudioRepository;
    }

    /**
     * Builds a new use case on each call and passes the ID on unchecked, including the 0 the
     * receiver uses when it found no ID.
     */
    @Override
    public void handleRequestReceive(int kidId) {
        KidsLog.i("KS:Presenter", "handleRequestReceive() kidId: " + kidId);

        final DeleteProfileUC deleteProfileUC = new DeleteProfileUC();
        deleteProfileUC.executeUseCase(kidId, mParentalRepository, mArtStudioRepository);
    }
}
