/*
 * Builds the parental repository for the running platform. It creates a file manager from the
 * given context, then returns ParentalRepositoryProviderV4 when SDK_INT is above P, otherwise
 * ParentalRepositoryProvider, each holding the application context and that file manager.
 */
package com.samsung.android.artstudio.repository;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.file.FileManagerFactory;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Factory that returns the respective implementation for the
 * {@link IParentalRepository} interface.
 */
public final class ParentalRepositoryFactory {

    @NonNull
    public static IParentalRepository getParentalRepository(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        IParentalRepository parentalRepo;

        // Built once here and stored in the repository, which hands back this same instance from
        // getFileManager().
        IFileManager fileMgr = FileManagerFactory.createFileManager(context);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            parentalRepo = new ParentalRepositoryProviderV4(applicationContext, fileMgr);
        } else {
            parentalRepo = new ParentalRepositoryProvider(applicationContext, fileMgr);
        }

        KidsLog.i("KS:Repository", "ParentalRepositoryFactory.createParentalRepository(): " + parentalRepo);
        return parentalRepo;
    }
}
