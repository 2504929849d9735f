/*
 * Receives the broadcast about a deleted kid profile, takes the kid ID from the intent and hands
 * it to a new presenter, which runs the delete use case against the parental and art studio
 * repositories.
 */
package com.samsung.android.artstudio.receivers.deleteprofile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.repository.ArtStudioRepositoryFactory;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.util.log.KidsLog;

public class DeleteProfileReceiver extends BroadcastReceiver implements IDeleteProfileReceiver.View {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        new DeleteProfileReceiverPresenter(ParentalRepositoryFactory.getParentalRepository(context),
                ArtStudioRepositoryFactory.getArtStudioRepository(context)).handleRequestReceive(
                getKidId(intent));
    }

    /**
     * Checks kid_id before kids_id, which the log labels as the old and new sender; with neither
     * extra the result stays 0, and that 0 is still passed on to the presenter.
     */
    private int getKidId(@NonNull final Intent intent) {
        int kidId = 0;
        if (intent.hasExtra("kid_id")) {
            kidId = intent.getIntExtra("kid_id", 0);
            KidsLog.i("KS:Application", "getKidId() - Old Kids Home. kid ID: " + kidId);
        } else if (intent.hasExtra("kids_id")) {
            kidId = intent.getIntExtra("kids_id", 0);
            KidsLog.i("KS:Application", "getKidId() - New Kids Home. kid ID: " + kidId);
        } else {
            KidsLog.e("KS:Application", "Failed to retrieve kid ID from intent.");
        }
        return kidId;
    }
}
