/*
 * Picks the Art Studio repository for the running platform: ArtStudioRepositoryV4 when SDK_INT is
 * above P (Android Q and later), otherwise ArtStudioRepository, and logs the choice.
 */
package com.samsung.android.artstudio.repository;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Factory responsible for returning the correct IArtStudioRepository implementation.
 */
public final class ArtStudioRepositoryFactory {

    @NonNull
    public static IArtStudioRepository getArtStudioRepository(@NonNull Context context) {
        // Swapping in the application context means the repository's weak reference never points
        // at a short-lived Activity.
        context = context.getApplicationContext();
        IArtStudioRepository artStudioRepo;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            artStudioRepo = new ArtStudioRepositoryV4(context);
        } else {
            artStudioRepo = new ArtStudioRepository(context);
        }

        KidsLog.i("KS:Repository", "ArtStudioRepositoryFactory.getArtStudioRepository(): " + artStudioRepo);
        return artStudioRepo;
    }
}
