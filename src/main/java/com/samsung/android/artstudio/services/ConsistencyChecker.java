/*
 * Reconciles the creations kept by the ArtStudio repository with those kept by the parental
 * repository for the current active profile, then reports one shared creation's preview path.
 * onHandleIntent loads both lists and deletes from each side the creations the other side lacks;
 * for parental deletions it also removes the preview files and rescans their paths. It then sends
 * a local broadcast with the preview URI of the first creation both sides still hold.
 * IntentService runs onHandleIntent on its worker thread.
 */
package com.samsung.android.artstudio.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.repository.ArtStudioRepositoryFactory;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.ArrayList;
import java.util.List;

public class ConsistencyChecker extends IntentService {

    private static final String TAG = "KS:ConsistencyChecker";

    /**
     * Start failures are logged, not thrown, so the caller gets no signal when the check does not
     * run.
     */
    public static void startConsistencyChecker(@NonNull Context context) {
        try {
            context.startService(new Intent(context, ConsistencyChecker.class));
        } catch (SecurityException | IllegalStateException exception) {
            KidsLog.e(TAG, "Error to process 'startConsistencyChecker()'.", exception);
        }
    }

    public ConsistencyChecker() {
        super("ConsistencyChecker");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        KidsLog.i(TAG, "onHandleIntent() intent: " + intent);

        IArtStudioRepository artStudioRepository = ArtStudioRepositoryFactory.getArtStudioRepository(this);
        IParentalRepository parentalRepository = ParentalRepositoryFactory.getParentalRepository(this);
        // Both repositories are queried with this single profile id, so other profiles are left
        // untouched.
        int currentUserId = parentalRepository.getCurrentActiveProfileId();

        List<Creation> creationsFromArtStudio = artStudioRepository.retrieveCreations(currentUserId);
        KidsLog.i(TAG, "onHandleIntent() - creationsFromArtStudio size: " + creationsFromArtStudio.size());
        List<Creation> creationsFromParental = parentalRepository.retrieveCreations(currentUserId);
        KidsLog.i(TAG, "onHandleIntent() - creationsFromParental size: " + creationsFromParental.size());

        // Set difference by Creation.equals on a copy, which keeps the fetched list intact for the
        // next difference; ArtStudio {A,B,C} and parental {B,C,D} give {A} here and {D} below.
        List<Creation> creationsToDeleteFromArtStudio = new ArrayList<>(creationsFromArtStudio);
        creationsToDeleteFromArtStudio.removeAll(creationsFromParental);

        // Delete from ArtStudio
        KidsLog.i(TAG, "Creations to be deleted from ArtStudio Repository: " +
                creationsToDeleteFromArtStudio.size());
        artStudioRepository.deleteCreations(creationsToDeleteFromArtStudio);

        List<Creation> creationsToDeleteFromParental = new ArrayList<>(creationsFromParental);
        creationsToDeleteFromParental.removeAll(creationsFromArtStudio);

        // Delete from Parental Repository
        for (Creation creation : creationsToDeleteFromParental) {
            KidsLog.i(TAG, "Deleting from Parental Repository: " + creation);
            // Add path of preview to scan list
            ArrayList<String> toRemoveMediaScannerList = new ArrayList<>();
            parentalRepository.getFileManager().deletePreview(creation.getPreviewData(),
                    toRemoveMediaScannerList);
            // Remove the deleted images from the gallery
            MediaScannerConnection.scanFile(this, toRemoveMediaScannerList.toArray(new String[0]),
                    null, null);
            parentalRepository.deleteCreation(creation);
        }

        String lastCreationPath = null;
        // Runs after both differences because retainAll narrows creationsFromArtStudio in place to
        // the shared creations; in the example this leaves {B,C}, and B's preview URI is sent.
        creationsFromArtStudio.retainAll(creationsFromParental);
        if (!creationsFromArtStudio.isEmpty()) {
            Creation lastCreation = creationsFromArtStudio.get(0);
            lastCreationPath = parentalRepository.getFileManager().buildPreviewUri(lastCreation);
        }
        // Also sent when nothing is shared, with a null path.
        sendOutLastCreation(lastCreationPath);
    }

    private void sendOutLastCreation(@Nullable String uriPath) {
        // Receivers registered with LocalBroadcastManager for this action read the path from the
        // last_creation_uri_path extra.
        final Intent intent = new Intent("com.samsung.android.artstudio.services.CONSISTENCY_CHECKER_BROADCAST_ACTION");
        intent.putExtra("last_creation_uri_path", uriPath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
