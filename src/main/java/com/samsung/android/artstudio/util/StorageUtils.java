package com.samsung.android.artstudio.util;

import android.content.Context;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.sem.SemPlatform;

import java.io.File;
import java.util.List;

/**
 * Utility methods for manipulating the App's storage.
 */
public class StorageUtils {
    /**
     * This is a byte count. Free space at or below it counts as full.
     */
    private static final int MINIMUM_REQUIRED_SPACE = 94371840;
    private static final String SDCARD_STORAGE_VOLUME = "sd";
    private static final String ANDROID_P_SDCARD_PATH = "/storage";
    /**
     * Matches "/storage/" followed by two four-character groups without whitespace joined by a
     * dash, with anything after, e.g. "/storage/1A2B-3C4D/Pictures".
     */
    private static final String SDCARD_REGEX = ANDROID_P_SDCARD_PATH + "/\\S{4}-\\S{4}.*$";//pattern: /storage/XXXX-XXXX.*
    private static final String WRITABLE_SDCARD_PATH = "/mnt/media_rw";

    @Nullable
    private static StorageManager sStorageManager;

    /**
     * Returns {@code true} if there is not enough space available in the
     * storage or {@code false} otherwise.
     *
     * @param isDataStorable boolean value to determine what the app-installed or sdcard-installed path given is
     */
    public static boolean isStorageFull(boolean isDataStorable) {
        return getAvailableStorage(isDataStorable) <= MINIMUM_REQUIRED_SPACE;
    }

    /**
     * Returns the free space available for data storage in the app-installed or sdcard-installed path based on user choice.
     *
     * @param isDataStorable boolean value to determine what the app-installed or sdcard-installed path given is
     */
    private static long getAvailableStorage(boolean isDataStorable) {
        String storagePath = getStoragePath(isDataStorable);
        if (storagePath != null) {
            try {
                StatFs statFs = new StatFs(storagePath);
                // Both factors are long, so large volumes don't overflow the byte count.
                return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            } catch (IllegalArgumentException e) {
                KidsLog.e("KS:Application", "An error happened when getting available memory. Invalid storage path.", e);
                // On failure the result is one byte over the threshold, so isStorageFull reports
                // not full.
                return MINIMUM_REQUIRED_SPACE + 1;
            }
        } else {
            KidsLog.e("KS:Application", "An error happened when getting available memory. Invalid storage path.");
        }
        return MINIMUM_REQUIRED_SPACE + 1;
    }


    /**
     * Returns the SD Card path or {@code null} if there is no SD Card or the SD Card path is not found.
     */
    @Nullable
    public static String getMountedSdCardPath() {
        String mountPointPath = null;
        StorageManager storageManager = getStorageManager();
        if (storageManager != null) {
            int errorVolume = 0;
            int errorPath = 0;
            List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
            // Stops at the first volume whose subsystem is "sd". Its path is kept only while that
            // volume is mounted; otherwise the result is null. Null volumes are counted and logged
            // after the loop.
            for (StorageVolume storageVolume : storageVolumes) {
                if (storageVolume != null) {
                    if (SDCARD_STORAGE_VOLUME.equals(SemPlatform.semGetSubSystem(storageVolume))) {
                        mountPointPath = SemPlatform.semGetPath(storageVolume);
                        if (mountPointPath != null) {
                            if (!Environment.MEDIA_MOUNTED.equals(storageVolume.getState())) {
                                mountPointPath = null;
                            }
                        } else {
                            errorPath++;
                        }
                        break;
                    }
                } else {
                    errorVolume++;
                }
            }
            if (errorVolume > 0) {
                KidsLog.e("KS:Application", errorVolume + " error(s) happened when checking if SD Card is mounted. Invalid storage volume.");
            }
            if (errorPath > 0) {
                KidsLog.e("KS:Application", errorPath + " error(s) happened when checking if SD Card is mounted. Invalid storage path.");
            }
        }
        return mountPointPath;
    }

    /**
     * Returns the {@link StorageManager} or {@code null} if it is not available.
     */
    @Nullable
    private static StorageManager getStorageManager() {
        // During a min-framework restart the cached manager is dropped and null is returned, so no
        // SD card is reported. Otherwise the manager is cached after the first successful lookup.
        if (hasDeviceBootedOnTemporaryFileStorage()) {
            KidsLog.e("KS:Application", "An error happened when checking if SD Card is mounted. StorageManager is not available.");
            sStorageManager = null;
        } else if (sStorageManager == null) {
            Context context = KidsStudioApp.getAppContext();
            if (context != null) {
                sStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            } else {
                KidsLog.e("KS:Application", "An error happened when checking if SD Card is mounted. Invalid context reference.");
            }
        }
        return sStorageManager;
    }

    /**
     * Returns {@code true} if the current device has booted on a temporary file system or {@code false} otherwise.
     */
    private static boolean hasDeviceBootedOnTemporaryFileStorage() {
        return "trigger_restart_min_framework".equals(SemSystemProperties.get("vold.decrypt"));
    }

    /**
     * Returns the default internal storage or external SD card path based on the user selection.
     *
     * @param isDataStorable if data can be saved to the SD Card
     */
    @Nullable
    public static String getStoragePath(boolean isDataStorable) {
        String storagePath = getMountedSdCardPath();
        // The SD card path is used only when the caller allows it and the path is not blank.
        // Otherwise the internal path is returned, which may itself be null.
        if (storagePath != null && !storagePath.trim().isEmpty() && isDataStorable) {
            return storagePath;
        }
        return getDefaultStoragePath();
    }

    /**
     * Returns the default internal storage path.
     */
    @Nullable
    public static String getDefaultStoragePath() {
        String storagePath = null;
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null && externalStorageDirectory.exists()) {
            storagePath = externalStorageDirectory.getPath();
        } else {
            KidsLog.e("KS:Application", "Unable to get default storage path.");
        }
        return storagePath;
    }

    /**
     * Checks if input is from sdcard or internal path.
     * @param path the path being tested
     * @return true if it's from sdcard and false if it's from internal memory
     */
    public static boolean isSdCardPath(@NonNull String path) {
        // matches() needs the whole path to fit the pattern, which the trailing ".*$" allows.
        return path.matches(SDCARD_REGEX);
    }

    public static boolean isWritableSdCardPath(@NonNull String path) {
        return path.startsWith(WRITABLE_SDCARD_PATH);
    }

    @NonNull
    public static String getWritableSdCardPath(@NonNull String pathForSdCard) {
        // Only a leading "/storage" is replaced, e.g. "/storage/1A2B-3C4D/x" becomes
        // "/mnt/media_rw/1A2B-3C4D/x".
        if (pathForSdCard.startsWith(ANDROID_P_SDCARD_PATH)) {
            return WRITABLE_SDCARD_PATH + pathForSdCard.substring(ANDROID_P_SDCARD_PATH.length());
        }
        return pathForSdCard;
    }
}
