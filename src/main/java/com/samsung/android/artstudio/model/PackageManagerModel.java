package com.samsung.android.artstudio.model;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;

/**
 * A class that handles operations on the {@link android.content.pm.PackageManager}.
 */
public class PackageManagerModel {

    @NonNull
    private final WeakReference<Context> mWeakContext;

    /**
     * Initializes {@link PackageManagerModel} with a weak reference to a given context (usually to the
     * base context of an activity).
     * @param context base context (usually of an activity), to be stored as a weak reference
     */
    public PackageManagerModel(@NonNull Context context) {
        this.mWeakContext = new WeakReference<>(context);
    }

    /**
     * Retrieves whether or not the {@code My Camera} application is installed in the system.
     * @return {@code true} if it is installed, {@code false} otherwise
     */
    public boolean isMyCameraAppInstalled() {
        // Presence is inferred from the version code alone, as isAppInstalled does.
        return isAppInstalled("com.sec.kidsplat.camera");
    }

    /**
     * Retrieves the current version of the {@code My Camera} application installed, and checks if it satisfies the
     * minimum version requirement.
     * @return {@code true} if the {@code My Camera} application installed in the system is a compatible version,
     * {@code false} otherwise
     */
    public boolean isMyCameraAppVersionCompatible() {
        // Minimum version code for My Camera, enforced only on platforms newer than Android P.
        return isAppVersionCompatible("com.sec.kidsplat.camera", ActivityUtils.MYCAMERA_QOS_MIN_VERSION_CODE);
    }

    /**
     * Retrieves whether or not the {@code My Gallery} application is installed in the system.
     * @return {@code true} if it is installed, {@code false} otherwise
     */
    public boolean isMyGalleryInstalled() {
        return isAppInstalled("com.sec.kidsplat.kidsgallery");
    }

    /**
     * Retrieves the current version of the {@code My Gallery} application installed, and checks if it satisfies the
     * minimum version requirement.
     * @return {@code true} if the {@code My Gallery} application installed in the system is a compatible version,
     * {@code false} otherwise
     */
    public boolean isMyGalleryAppVersionCompatible() {
        return isAppVersionCompatible("com.sec.kidsplat.kidsgallery", ActivityUtils.MYGALLERY_QOS_MIN_VERSION_CODE);
    }

    /**
     * Reports installed unless the version code is 0. A collected context also reads as not
     * installed.
     */
    private boolean isAppInstalled(@NonNull String appName) {
        boolean appInstalled = true;
        final Context context = mWeakContext.get();

        if (context != null) {
            if (ActivityUtils.getPackageVersionCode(context, appName) == 0L) {
                appInstalled = false;
            }
        } else {
            appInstalled = false;
            KidsLog.e("KS:Application", "Failed to check if app is installed. Context is null.");
        }

        return appInstalled;
    }

    private boolean isAppVersionCompatible(@NonNull String appName, long minimumRequiredVersion) {
        boolean versionCompatible = true;
        final Context context = mWeakContext.get();

        if (context != null) {
            final long currentVersion = ActivityUtils.getPackageVersionCode(context, appName);

            // The minimum version check only applies to platforms newer than Android P.
            final boolean isPlatformNewerThanAndroidP = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

            // On Android P and older this check always passes, even if the app is absent. On newer
            // platforms a version code of 0 fails too, since it is below either positive minimum.
            if (isPlatformNewerThanAndroidP && currentVersion < minimumRequiredVersion) {
                versionCompatible = false;
                KidsLog.e("KS:Application", appName + " version is: " + currentVersion + ", but the minimum is for " +
                        "this version of My Art Studio is " + minimumRequiredVersion);
            }
        } else {
            // A collected context counts as incompatible rather than unknown.
            versionCompatible = false;
            KidsLog.e("KS:Application", "Failed to check app version. Context is null.");
        }

        return versionCompatible;
    }
}
