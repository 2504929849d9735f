package com.samsung.android.artstudio.permissions;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The app's permission gate. Storage is required to pass it; the camera is only desired, since
 * the sticker camera checks its permission itself before opening.
 */
public class RequestPermissionsActivity extends RequestPermissionsActivityBase {
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] DESIRED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Only the required permissions decide whether the gate opens.
     *
     * @return {@code true} if this activity has been launched and the caller finished
     */
    public static boolean startPermissionActivity(final Activity callingActivity) {
        return startPermissionActivity(callingActivity, REQUIRED_PERMISSIONS, RequestPermissionsActivity.class);
    }

    @NonNull
    @Override
    protected String[] getDesiredPermissions() {
        return DESIRED_PERMISSIONS;
    }

    @NonNull
    @Override
    protected String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }
}
