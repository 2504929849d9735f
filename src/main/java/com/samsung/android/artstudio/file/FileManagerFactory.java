package com.samsung.android.artstudio.file;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Class responsible for instancing the {@link IFileManager} to be used depending on the Android VERSION.
 */
public class FileManagerFactory {
    /**
     * Creates the {@link IFileManager} depending on the Android Version.
     *
     * @param appContext Application context.
     *
     * @return Instance of {@link IFileManager}.
     */
    @NonNull
    public static IFileManager createFileManager(@NonNull Context appContext) {
        KidsLog.i("KS:FileManager", "FileManagerFactory.createFileManager() start.");

        IFileManager result;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            result = new KidsFileManager(appContext.getApplicationContext());
        } else {
            result = new FileManager(appContext.getApplicationContext());
        }

        KidsLog.i("KS:FileManager", "FileManagerFactory.createFileManager() end. VERSION: " + result);
        return result;
    }
}
