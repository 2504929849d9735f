package com.samsung.android.artstudio.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.fragments.GoToSettingsDialogFragment;
import com.samsung.android.artstudio.fragments.IOnDialogListener;
import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.sem.SemPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This class should be extended by activity which wants to request permissions. It implements functionality of
 * activity which shows permissions request.
 * <p>
 * There are two types of permissions: required and desired. Required permissions are critical from app functioning
 * standpoint and user should not be able to continue without grating them. Denying these permissions results with
 * user not being able to pass application. But desired permissions are less troublesome and app can be navigated to it
 * event without having functionality dependent on this permission.
 * <p>
 * {@link #getRequiredPermissions()} and {@link #getDesiredPermissions()} should provide set of permissions and they
 * are used internally for this functionality.
 */
public abstract class RequestPermissionsActivityBase extends FragmentActivity implements IOnDialogListener {
    private static final String GO_TO_SETTINGS_DIALOG_FRAGMENT_TAG = "go_to_settings_dialog_fragment_tag";

    public static final String PREVIOUS_ACTIVITY_INTENT = "previous_intent";

    private static final HashMap<String, String> PLATFORM_PERMISSIONS = new HashMap<>();
    private static final int RUNTIME_PERMISSIONS_REQUEST_CODE = 0;
    private static final int EXIT_AND_MOVE_TO_SETTINGS_REQUEST_CODE = 1;
    private ConstraintLayout mRuntimePermissionBg;
    private ConstraintLayout mNeedPermission;

    static {
        PLATFORM_PERMISSIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
        PLATFORM_PERMISSIONS.put(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA);
    }

    @Nullable
    private GoToSettingsDialogFragment mGoToSettingsDialogFragment;

    @Override
    protected void attachBaseContext(final Context context) {
        // The density override has to be applied here, before any resources are resolved for this
        // activity.
        super.attachBaseContext(ResourceUtils.getContextWithOverriddenDensity(context));
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        KidsLog.i("KS:RuntimePermissions", "onCreate() savedInstanceState: " + savedInstanceState);
        super.onCreate(savedInstanceState);

        setWindowFlag();

        setContentView(R.layout.runtime_permissions_bg);
        initNeedPermissionRequestView();

        // The fixed-revoked check runs first. A restored activity does not request again, so a
        // recreation does not start a second request.
        if (wasAllPermissionsRevokedByUser()) {
            showPermissionRequest();
        } else if (savedInstanceState == null) {
            requestPermissions();
        }
    }

    private void showPermissionRequest() {
        // This must match the test in initNeedPermissionRequestView, because the inline views are
        // only looked up above Q and stay null otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            showNeedPermissionRequestView();
        } else {
            showRequestPermissionDialog();
        }
    }

    /**
     * Returns true only when at least one required permission is missing and every missing one
     * is fixed-revoked.
     */
    private boolean wasAllPermissionsRevokedByUser() {
        boolean result = true;
        boolean anyMissing = false;
        PackageManager packageManager = getPackageManager();
        for (String permission : getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                anyMissing = true;
                result &= SemPlatform.semIsPermissionRevokedByUserFixed(packageManager, permission, "com.samsung.android.artstudio");
            }
        }
        return result && anyMissing;
    }

    private void setWindowFlag() {
        Window window = getWindow();
        if (window != null) {
            // Set before setContentView so the layout can extend past the screen limits.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            KidsLog.e("KS:RuntimePermissions", "Error to process 'setWindowFlag'. 'window' instance is null.");
        }
    }

    private void initNeedPermissionRequestView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            mRuntimePermissionBg = findViewById(R.id.runtime_permissions_bg);

            mNeedPermission = findViewById(R.id.need_permissions_bg);
            Button button = findViewById(R.id.btn_settings);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    navigateToSettings();
                }
            });
        }
    }

    private void showNeedPermissionRequestView() {
        mRuntimePermissionBg.setVisibility(View.GONE);
        mNeedPermission.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for the settings request closes the activity.
        if (requestCode != EXIT_AND_MOVE_TO_SETTINGS_REQUEST_CODE || resultCode != RESULT_OK) {
            finish();
        } else {
            shutdownKidsHomeAndLaunchSettings();
        }
    }

    /**
     * Checks if all permissions necessary for an activity are granted, and for those which are not granted, it launches
     * {@link RequestPermissionsActivityBase}.
     *
     * @param callingActivity             activity checking for permissions
     * @param requiredPermissions         a non-null array of all permissions necessary for a calling activity
     * @param requestPermissionsActivityClass {@link RequestPermissionsActivityBase} implementation to be launched
     * @return {@code true} if request permission activity has been launched, {@code false} otherwise
     */
    protected static boolean startPermissionActivity(final Activity callingActivity,
                                                     final String[] requiredPermissions, final Class<?> requestPermissionsActivityClass) {
        KidsLog.i("KS:RuntimePermissions", "startPermissionActivity()");
        boolean permissionActivityFired = false;

        // On success the caller is finished and its intent travels as an extra, so it can be
        // restarted once permissions are granted.
        if (!hasPermissions(callingActivity, requiredPermissions)) {
            Intent requestPermissionIntent = new Intent(callingActivity, requestPermissionsActivityClass);
            requestPermissionIntent.putExtra(PREVIOUS_ACTIVITY_INTENT, callingActivity.getIntent());
            ActivityUtils.safeStartActivity(callingActivity, requestPermissionIntent);
            callingActivity.finish();
            permissionActivityFired = true;
        }

        return permissionActivityFired;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        KidsLog.i("KS:RuntimePermissions", "onRequestPermissionsResult()");
        // Empty result arrays mean the request was interrupted, not denied, so the permissions are
        // asked for again.
        if (permissions.length > 0 && grantResults.length > 0) {
            if (isAllGranted(permissions, grantResults)) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    Object previousIntentObject = bundle.get(PREVIOUS_ACTIVITY_INTENT);
                    if (previousIntentObject instanceof Intent) {
                        Intent previousIntent = (Intent) previousIntentObject;
                        previousIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ActivityUtils.safeStartActivity(this, previousIntent);
                    }
                }
                finish();
                // Passing 0 for both transitions suppresses the exit animation, so the handoff
                // back to the previous screen does not flash.
                overridePendingTransition(0, 0);
            } else {
                // If a required permission was denied, the user is sent toward settings only when
                // every missing one is fixed-revoked. Otherwise the activity just closes.
                if (wasAllPermissionsRevokedByUser()) {
                    showPermissionRequest();
                } else {
                    finish();
                }
            }
        } else {
            // Permissions request operation was cancelled so start it once again.
            KidsLog.i("KS:RuntimePermissions", "Permissions request operation has been cancelled.");
            requestPermissions();
        }
    }

    private boolean isAllGranted(@NonNull final String[] permissions, @NonNull final int[] grantResults) {
        boolean isAllGranted = true;
        // Only required permissions decide the result, so a denied desired one still passes. The
        // loop stops at the first denied required one. The arrays are read as parallel, index for
        // index.
        for (int i = 0; i < permissions.length && isAllGranted; i++) {
            if (isPermissionRequired(permissions[i])) {
                isAllGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        KidsLog.i("KS:RuntimePermissions", "isAllGranted(): " + isAllGranted);
        return isAllGranted;
    }

    /**
     * @param permission {@link android.Manifest.permission} name
     * @return Returns {@code true} if this permission is amongst permissions required by this activity.
     */
    private boolean isPermissionRequired(final String permission) {
        KidsLog.i("KS:RuntimePermissions", "isPermissionRequired : " + permission);
        return Arrays.asList(getRequiredPermissions()).contains(permission);
    }

    /**
     * Requests permissions from the user.
     */
    private void requestPermissions() {
        KidsLog.i("KS:RuntimePermissions", "requestPermissions()");
        List<String> permissionsToBeAsked = new ArrayList<>();
        // Missing required and desired permissions are both asked for, once each, so every
        // required one appears in the result arrays judged by isAllGranted.
        List<String> allPermissions = new ArrayList<>(Arrays.asList(getRequiredPermissions()));
        allPermissions.addAll(Arrays.asList(getDesiredPermissions()));
        for (String permission : allPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !permissionsToBeAsked.contains(permission)) {
                permissionsToBeAsked.add(permission);
            }
        }

        // Reaching here with nothing to ask is a caller error, because startPermissionActivity
        // only launches when something is missing.
        if (permissionsToBeAsked.isEmpty()) {
            throw new RuntimeException("Request permission activity was called even though all permissions are satisfied.");
        }

        requestPermissions(permissionsToBeAsked.toArray(new String[0]), RUNTIME_PERMISSIONS_REQUEST_CODE);
    }

    private void showRequestPermissionDialog() {
        // After recreation the fragment manager may already hold the dialog, so it is reused by
        // tag rather than shown twice.
        mGoToSettingsDialogFragment = (GoToSettingsDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(GO_TO_SETTINGS_DIALOG_FRAGMENT_TAG);

        if (mGoToSettingsDialogFragment == null) {
            String message = ResourceUtils.getString(getResources(), R.string.permission_message);
            mGoToSettingsDialogFragment = GoToSettingsDialogFragment.newInstance(message);
            // Not cancelable, so the user must choose a button, and the dismiss or finish paths
            // always run.
            mGoToSettingsDialogFragment.setCancelable(false);
            mGoToSettingsDialogFragment.show(getSupportFragmentManager(), GO_TO_SETTINGS_DIALOG_FRAGMENT_TAG);
        }
    }

    /**
     * @param context     a Context object
     * @param permissions a non-null array of {@link android.Manifest.permission} to check
     * @return {@code true} if all provided permissions are granted and {@code false} otherwise
     */
    protected static boolean hasPermissions(final Context context, final String[] permissions) {
        KidsLog.i("KS:RuntimePermissions", "hasPermissions()");

        boolean hasPermissions = true;
        String missingPermission = null;
        // Stops at the first missing permission. An empty array counts as all granted.
        for (int i = 0; i < permissions.length && hasPermissions; i++) {
            if (context.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermission = permissions[i];
                hasPermissions = false;
            }
        }

        if (missingPermission != null) {
            String message = "Permission " + missingPermission + " has not been granted.";
            KidsLog.i("KS:RuntimePermissions", message);
        }
        KidsLog.i("KS:RuntimePermissions", "hasPermissions true");
        return hasPermissions;
    }

    @NonNull
    protected abstract String[] getDesiredPermissions();

    @NonNull
    protected abstract String[] getRequiredPermissions();

    private void shutdownKidsHomeAndLaunchSettings() {
        Intent intent = new Intent("com.sec.android.app.kidshome.action.KIDS_HOME_MODE_CHANGE");
        intent.putExtra("kidsmode", "end");
        intent.putExtra("goPermissionSetting", true);
        intent.putExtra("key_package_name", getPackageName());
        // The second argument limits delivery to receivers holding that permission.
        sendBroadcast(intent, "com.samsung.kidshome.broadcast.KIDS_HOME_MODE_CHANGE_PERMISSION");
    }

    private void navigateToSettings() {
        Intent i = new Intent("com.sec.kidsplat.parentalcontrol.intent.action.PIN");
        // The result arrives in onActivityResult under this request code. Only RESULT_OK goes on
        // to the broadcast.
        ActivityUtils.safeStartActivityForResult(this, i, EXIT_AND_MOVE_TO_SETTINGS_REQUEST_CODE);
    }

    @Override
    public void onDialogDismissed(@NonNull final DialogFragment dialogFragment) {
        // The reference is cleared so a later showRequestPermissionDialog looks the fragment up
        // again instead of using a dismissed one.
        mGoToSettingsDialogFragment = null;
    }

    @Override
    public void onDialogPositiveButtonClicked(@NonNull final DialogFragment dialogFragment) {
        navigateToSettings();
        // The settings screen is started before the dialog is dismissed. The null check covers a
        // dismissal that already cleared the reference.
        if (mGoToSettingsDialogFragment != null) {
            mGoToSettingsDialogFragment.dismiss();
        }
    }

    @Override
    public void onDialogNegativeButtonClicked(@NonNull final DialogFragment dialogFragment) {
        if (mGoToSettingsDialogFragment != null) {
            mGoToSettingsDialogFragment.dismiss();
        }
        finish();
    }

    @Override
    public void onDialogCancelled(@NonNull final DialogFragment dialogFragment) {
        // Unused for this class.
    }

    @Override
    public void onDialogShown(@NonNull DialogFragment dialogFragment) {

    }
}
