package com.samsung.android.artstudio.model;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;

/**
 * A class that handles operations on the {@link android.app.Activity} manager.
 */
public class ActivityManagerModel {

    /**
     * Separator and group size are used only by getInMegabytes for the log text. They never affect
     * the returned byte count.
     */
    private static final char THOUSANDS_GROUP_SEPARATOR_CHAR = ',';
    private static final int THOUSANDS_GROUP_DIGITS_COUNT = 3;

    /**
     * Held weakly so this model never keeps an activity alive. Once the context is collected,
     * lookups fail and getAvailableMemory returns 0.
     */
    @NonNull
    private final WeakReference<Context> mWeakContext;

    /**
     * Initializes the {@link ActivityManagerModel} instance with a weak reference to a given context (usually to the
     * base context of an activity).
     * @param context base context (usually of an activity), to be stored as a weak reference
     */
    public ActivityManagerModel(@NonNull Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Retrieves the activity manager for the device and reads the amount of memory currently available.
     * @return {@code long} indicating the (approximate) amount of memory currently available on the device, or
     * {@code 0} if the activity manager could not be retrieved
     */
    public long getAvailableMemory() {
        long availableMemoryInBytes = 0L;
        final ActivityManager activityManager = getActivityManager();

        if (activityManager != null) {
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes; only the log lines convert it to megabytes.
            availableMemoryInBytes = memoryInfo.availMem;
            KidsLog.i("KS:Application", "Device currently has " + getInMegabytes(availableMemoryInBytes) +
                    " MB of available memory (total: " + getInMegabytes(memoryInfo.totalMem) + " MB).");
        } else {
            KidsLog.e("KS:Application", "Failed to check available memory on the device. Returning " +
                    availableMemoryInBytes + " bytes.");
        }

        return availableMemoryInBytes;
    }

    @Nullable
    private ActivityManager getActivityManager() {
        ActivityManager activityManager = null;
        final Context context = mWeakContext.get();

        if (context != null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } else {
            KidsLog.e("KS:Application", "Failed to get a reference to the activity manager. The context is not alive.");
        }

        return activityManager;
    }

    private String getInMegabytes(long bytes) {
        // Integer division truncates, so 1,572,864 bytes (1.5 MiB) becomes "1".
        final StringBuilder megabytesFormatted = new StringBuilder(String.valueOf(bytes / (1024L * 1024L)));

        // Properly place the ',' symbols in the number if it is large enough.
        int startIndex = megabytesFormatted.length() % THOUSANDS_GROUP_DIGITS_COUNT;
        // When the digit count is a multiple of three, the first comma goes after three digits
        // rather than at index 0. For example, "123456" gives "123,456" and "123" stays as is.
        if (startIndex <= 0) {
            startIndex = THOUSANDS_GROUP_DIGITS_COUNT;
        }
        // Each insert lengthens the builder by one, so the step is group size plus one and the
        // bound is re-read every pass. For example, "1234567" gets commas at 1 and then 5, giving
        // "1,234,567".
        for (int i = startIndex; i < megabytesFormatted.length(); i += THOUSANDS_GROUP_DIGITS_COUNT + 1) {
            megabytesFormatted.insert(i, THOUSANDS_GROUP_SEPARATOR_CHAR);
        }

        return megabytesFormatted.toString();
    }

}
