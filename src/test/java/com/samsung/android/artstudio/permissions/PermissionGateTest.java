/*
 * Checks the screen that asks for storage and camera permission before the main screen can run. A
 * launch without these permissions makes the main screen finish and start the gate, which requests
 * both at setup. Answers are fed back through Activity's non-public dispatch method, the way the
 * system delivers them. Depending on the answer and on whether storage was denied for good, the
 * gate restarts the main screen, asks again, closes, or shows a settings view whose button leads
 * through a PIN check to ending kids mode.
 */
package com.samsung.android.artstudio.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.mainscreen.MainScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission gate in front of the main screen (SDK 35: the inline go-to-settings view). */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String[] ASKED = {STORAGE, Manifest.permission.CAMERA};
    /**
     * Both asked permissions are denied, in the order of ASKED.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher opens the main screen, which hands over to the gate. */
    private static RequestPermissionsActivity openGate() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, launch).setup().get();
        // Robolectric grants no runtime permissions unless told to, so the main screen hands over
        // at once.
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(RequestPermissionsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The user ticks "don't ask again" for storage. */
    private void fixStorageDenial() {
        // The user-fixed flag on storage is what makes a denial permanent for the gate.
        app.getPackageManager().updatePermissionFlags(STORAGE, app.getPackageName(), PackageManager.FLAG_PERMISSION_USER_FIXED,
                PackageManager.FLAG_PERMISSION_USER_FIXED, Process.myUserHandle());
    }

    /** The system answers the request the way Activity receives it (null data: an interrupted request). */
    private static void answer(Activity gate, String[] permissions, int[] results) {
        // Builds the result intent with the names and results extras; null permissions give null
        // data, which the gate treats as an interrupted request.
        Intent data = permissions == null ? null : new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // dispatchRequestPermissionsResult is not public, so it is called by reflection, passing
        // the result to the gate as the system would.
        ReflectionHelpers.callInstanceMethod(Activity.class, gate, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, 0), ClassParameter.from(Intent.class, data));
    }

    private static boolean showsSettingsView(Activity gate) {
        // The settings view counts as shown only when its background view is visible.
        return gate.findViewById(R.id.need_permissions_bg).getVisibility() == View.VISIBLE;
    }

    // Asked, denied for good -> the settings view; its button asks for the PIN, whose OK ends kids mode.
    @Test
    public void deniedForGoodLeadsThroughPinToEndOfKidsMode() {
        RequestPermissionsActivity gate = openGate();
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);

        fixStorageDenial();
        // Storage is fixed before the answer arrives, so the denial reads as final.
        answer(gate, request.requestedPermissions, DENIED);
        assertTrue(showsSettingsView(gate));

        gate.findViewById(R.id.btn_settings).performClick();
        ShadowActivity.IntentForResult pin = shadowOf(gate).getNextStartedActivityForResult();
        assertEquals("com.sec.kidsplat.parentalcontrol.intent.action.PIN", pin.intent.getAction());
        shadowOf(gate).receiveResult(pin.intent, Activity.RESULT_OK, null);
        // The end-of-kids-mode broadcast only goes out once the looper runs, so the idle comes
        // before the sent list is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast sent is the one the PIN result produced.
        Intent end = sent.get(sent.size() - 1);
        assertEquals("com.sec.android.app.kidshome.action.KIDS_HOME_MODE_CHANGE", end.getAction());
        assertEquals("end", end.getStringExtra("kidsmode"));
        assertTrue(end.getBooleanExtra("goPermissionSetting", false));
        assertEquals(app.getPackageName(), end.getStringExtra("key_package_name"));
    }

    // Request results: granted restarts the main screen without animation; an interrupted request asks
    // again; denied but not for good just closes.
    @Test
    public void requestOutcomes() {
        RequestPermissionsActivity gate = openGate();
        // Storage granted with camera denied already counts as granted and restarts the main
        // screen.
        answer(gate, ASKED, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent restart = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainScreenActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are exactly no-animation, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, restart.getFlags());
        assertTrue(gate.isFinishing());

        gate = openGate();
        ShadowActivity.PermissionsRequest first = shadowOf(gate).getLastRequestedPermission();
        // Null data makes the gate ask again, so a new request object replaces the first.
        answer(gate, null, null);
        assertNotSame(first, shadowOf(gate).getLastRequestedPermission());
        assertArrayEquals(ASKED, shadowOf(gate).getLastRequestedPermission().requestedPermissions);
        // A denial without the user-fixed flag finishes the gate without the settings view.
        answer(gate, ASKED, DENIED);
        assertTrue(gate.isFinishing());
        assertFalse(showsSettingsView(gate));
        // Drains every start the gate made; each must be a system request without a component,
        // which shows that the main screen never restarted.
        for (Intent started; (started = shadowOf(gate).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // only the system's permission requests, no main screen
        }
    }

    // Denied for good before: the settings view at once, nothing asked; leaving the PIN check closes the gate.
    @Test
    public void deniedForGoodBeforeShowsSettingsAtOnce() {
        fixStorageDenial();
        RequestPermissionsActivity gate = openGate();
        assertTrue(showsSettingsView(gate));
        // No request is made when the denial is already fixed.
        assertNull(shadowOf(gate).getLastRequestedPermission());

        gate.findViewById(R.id.btn_settings).performClick();
        ShadowActivity.IntentForResult pin = shadowOf(gate).getNextStartedActivityForResult();
        // The count is taken before the cancel, so any broadcast the cancel caused would show up.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        shadowOf(gate).receiveResult(pin.intent, Activity.RESULT_CANCELED, null);
        assertTrue(gate.isFinishing());
        // Cancelling the PIN check sends no broadcast, so kids mode is not ended.
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
    }
}
