/*
 * Groups static helpers for activity-level work: showing a short toast, starting an activity with
 * or without a result, and reading an installed package's version code. Starting an activity and
 * reading a version code both log a missing target instead of throwing it.
 */
package com.samsung.android.artstudio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.util.log.KidsLog;

public final class ActivityUtils {
    public static final String PACKAGE_NAME_MY_GALLERY = "com.sec.kidsplat.kidsgallery";
    public static final long MYGALLERY_QOS_MIN_VERSION_CODE = 1020000000;

    public static final String PACKAGE_NAME_MY_CAMERA = "com.sec.kidsplat.camera";
    public static final long MYCAMERA_QOS_MIN_VERSION_CODE = 1021800000;

    public static void displayToastMessage(@NonNull Context context, @StringRes int messageId) {
        // The context is swapped for one with the user-defined density first, so the toast is laid
        // out at that density rather than the system one.
        context = ResourceUtils.getContextWithUserDefinedDensity(context);
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only ActivityNotFoundException is caught; any other exception from startActivity still
     * reaches the caller.
     */
    public static void safeStartActivity(@NonNull Context context, @NonNull Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            KidsLog.e("KS:Application", "Failed to start activity.", exception);
        }
    }

    public static void safeStartActivityForResult(@NonNull Activity activity, @NonNull Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException exception) {
            KidsLog.e("KS:Application", "Failed to start activity for result.", exception);
        }
    }

    /**
     * Returns 0 when the package is not installed, so callers can't tell a missing package from
     * one that reports version code 0.
     */
    public static long getPackageVersionCode(@NonNull Context context, @NonNull String packageName) {
        PackageManager packageManager = context.getPackageManager();
        long versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // From API 28 the long version code is read, which also carries the major version in
            // its upper 32 bits; older releases only expose the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException exception) {
            KidsLog.e("KS:Application", "Package " + packageName + " is not installed!", exception);
        }
        return versionCode;
    }

}
