// Stand-in for the members Samsung adds to AOSP's own classes (Build.VERSION.SEM_INT,
// SEM_PLATFORM_INT, SEM_FIRST_SDK_INT, PackageManager.semIsPermissionRevokedByUserFixed,
// StorageVolume.semGetSubSystem/semGetPath, Button.semSetButtonShapeEnabled). They exist neither
// for javac nor at run time outside Samsung's framework, so the lines that used them call these
// instead, which answer from what AOSP offers.
//
// The versions are the newest the app tests for (SE API 28.02, platform 11.1.0), so the code takes
// its current paths: screen size and densities come from SemWindowManager, which reads the real
// display, and the first API level from the device. With 0 the screen size would stay 0x0 and
// every phone would be sized as HD, and a tablet would get no valid density.
package com.samsung.android.sem;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SemSystemProperties;
import android.os.storage.StorageVolume;
import android.widget.Button;

import java.io.File;

public class SemPlatform {
    public static final int SEM_INT = 2802;
    public static final int SEM_PLATFORM_INT = 110100;
    /**
     * The API level the device shipped with; a device without the property shipped with the one it
     * runs.
     */
    public static final int SEM_FIRST_SDK_INT = SemSystemProperties.getInt("ro.product.first_api_level", Build.VERSION.SDK_INT);

    /**
     * Reads the user-fixed flag of the permission. Only holders of the permission-granting
     * permissions may read the flags; for others nothing reads as fixed, so the permission is
     * asked for again and the system answers for a fixed one.
     */
    public static boolean semIsPermissionRevokedByUserFixed(PackageManager packageManager, String permission, String packageName) {
        try {
            return (packageManager.getPermissionFlags(permission, packageName, Process.myUserHandle())
                    & PackageManager.FLAG_PERMISSION_USER_FIXED) != 0;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * "sd" for a removable volume (AOSP does not tell an SD card from a USB drive), null otherwise.
     */
    public static String semGetSubSystem(StorageVolume storageVolume) {
        return storageVolume.isRemovable() ? "sd" : null;
    }

    /**
     * The volume's mount point, or null while it is not mounted.
     */
    public static String semGetPath(StorageVolume storageVolume) {
        File directory = storageVolume.getDirectory();
        return directory != null ? directory.getPath() : null;
    }

    /**
     * AOSP has no button-shape mode (the setting that asks for it is Samsung's), so this draws
     * nothing.
     */
    public static void semSetButtonShapeEnabled(Button button, boolean enabled) {
    }
}
