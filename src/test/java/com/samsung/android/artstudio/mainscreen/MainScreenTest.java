/*
 * Drives the app from the launcher through the main screen and checks what each button, the
 * gallery icon, the storage-full icon and the Kids Home broadcasts start, show or close. Helpers
 * first set up outside state: a saved drawing in the media store and both repositories, an
 * installed gallery package with a given version code, free storage blocks, and the active kid's
 * preferences. Each click is followed by idling the main looper and reading the next started
 * intent, and between clicks the main screen is paused and resumed. The gallery icon only appears
 * after the test runs by hand the consistency checker service that the main screen started.
 */
package com.samsung.android.artstudio.mainscreen;

import android.app.Activity;
import android.app.Application;
import android.app.ResourcesManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.repository.ArtStudioRepositoryFactory;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.services.ConsistencyChecker;
import com.samsung.android.artstudio.stickermaker.SelectStickerActivity;
import com.samsung.android.artstudio.stickermaker.intro.IntroductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, the main screen's buttons, the storage-full icon and the Kids Home broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Package name the gallery checks look up; installGallery registers it with a chosen version
     * code.
     */
    private static final String GALLERY = "com.sec.kidsplat.kidsgallery";
    private final Application app = RuntimeEnvironment.getApplication();
    // The kid profile the parental-control stand-in reports as active.
    private final SharedPreferences kidPrefs = app.getSharedPreferences("shared_preferences_kid_1", 0);

    /** Opens the app as a user does: the launcher intent, through the permission gate. */
    private MainScreenActivity start() throws Exception {
        return (MainScreenActivity) AppStart.follow(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted, so a start done in a posted task is also caught.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The user comes back from the screen the main screen started. */
    private static void comeBack(Activity activity) {
        // Pausing and then resuming returns the screen to its resumed state; the tests call this
        // between clicks so that each click starts from a resumed main screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** A drawing saved before: its preview in the media store, its rows in the app's and the kids platform's stores. */
    private void savedDrawing() {
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/");
        image.put(MediaStore.MediaColumns.DISPLAY_NAME, "DRAWING_MODE_1.png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), image);
        Creation creation = new Creation();
        creation.setKidID(1);
        creation.setModeType(Mode.DRAWING_MODE);
        creation.setPreviewData(new PreviewData(uri, "external_primary", "Pictures/", "DRAWING_MODE_1.png"));
        // The same creation goes into the app's repository and the kids platform's, so both stores
        // hold the drawing.
        ArtStudioRepositoryFactory.getArtStudioRepository(app).storeCreation(creation);
        ParentalRepositoryFactory.getParentalRepository(app).storeCreation(creation);
    }

    /** Runs the consistency checker the main screen started; its answer shows the gallery icon. */
    private void runChecker(Activity main) {
        // getNextStartedService only has an intent if the main screen started the checker;
        // handleIntent runs its work synchronously, and the idle delivers its answer to the main
        // screen.
        Robolectric.buildIntentService(ConsistencyChecker.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.gallery_icon).getVisibility());
    }

    private void installGallery(long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = GALLERY;
        // The version code decides between the update dialog and the picker: 1019999999 brings the
        // update dialog, 1020000000 the picker.
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void setFreeBlocks(int blocks) {
        // Registers 1,000,000 total blocks for the external storage directory, with the given
        // count as both its free and its available blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, blocks, blocks);
    }

    private static View storageFullIcon(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.storage_full_container);
        // The icon is added as the container's child, so an empty container means no icon is
        // shown, reported as null.
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    // The launcher shows the main screen with its two buttons.
    @Test
    public void launcherShowsMainScreen() throws Exception {
        MainScreenActivity main = start();
        // Not finishing shows that the main screen did not hand over to the permission gate.
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawing_maker_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sticker_maker_button).getVisibility());
    }

    // The density override and the active profile's debug flag.
    @Test
    public void appStartSetsDensityAndReadsDebugFlagOfActiveProfile() throws Exception {
        // Robolectric's 320x470 mdpi screen is an HD phone: the middle phone density, 4 x 160 x 0.5.
        // Robolectric sets the resources that the app's and the screen's overrides share back to
        // the screen's configuration after the app's attach; a device re-applies each override.
        MainScreenActivity main = start();
        // A copy of the app's configuration serves as the screen's configuration, applied again
        // the way a device would.
        Configuration screen = new Configuration(app.getResources().getConfiguration());
        // A seq of 0 makes the configuration count as newer than the current one, so the resources
        // manager applies it instead of skipping it as stale.
        screen.seq = 0;
        ResourcesManager.getInstance().applyConfigurationToResources(screen, null);
        // The activity keeps its 320 dpi override even after the shared resources went back to the
        // screen's 160.
        assertEquals(320, main.getResources().getConfiguration().densityDpi);
        assertEquals(160, screen.densityDpi);

        assertFalse(KidsStudioApp.isDebugEnabled());
        // commit writes at once, and running onCreate again makes the app read the active
        // profile's flag anew.
        kidPrefs.edit().putBoolean("key_debug_enabled", true).commit();
        ((KidsStudioApp) app).onCreate();
        assertTrue(KidsStudioApp.isDebugEnabled());
    }

    // Drawing, Sticker (first time: the intro) and the gallery icon, whose OK result clears the badge.
    @Test
    public void buttonsStartTheirScreens() throws Exception {
        MainScreenActivity main = start();
        Intent drawing = click(main, R.id.drawing_maker_button);
        assertEquals(DrawingActivity.class.getName(), drawing.getComponent().getClassName());
        // The drawing button opens the fixed restored project rather than a new name.
        assertEquals("restored_project_for_drawing_maker", drawing.getStringExtra("project_name"));

        comeBack(main);
        // The first sticker start with default settings shows the intro.
        assertEquals(IntroductionActivity.class.getName(), click(main, R.id.sticker_maker_button).getComponent().getClassName());

        comeBack(main);
        installGallery(1020000000L);
        // The new-creations flag is set so that the badge has something to show.
        kidPrefs.edit().putBoolean("key_new_creations", true).commit();
        savedDrawing();
        runChecker(main);
        // With the flag set and the checker run, the badge is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.gallery_icon_new_badge).getVisibility());
        main.findViewById(R.id.gallery_icon).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.sec.kidsplat.mediagallery.action.STUDIO_PICKER", picker.intent.getAction());
        // An OK result from the picker clears both the badge and the stored flag.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, main.findViewById(R.id.gallery_icon_new_badge).getVisibility());
        // The default of true makes this fail if the key were merely absent; it must be stored as
        // false.
        assertFalse(kidPrefs.getBoolean("key_new_creations", true));
    }

    // Sticker: the intro only while it was never completed and both animation scales are on.
    @Test
    public void stickerStartsIntroOnlyFirstTimeWithAnimations() throws Exception {
        MainScreenActivity main = start();
        // Any one animation scale at 0 skips the intro; first the animator duration scale is
        // turned off.
        Settings.System.putFloat(app.getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 0f);
        assertEquals(SelectStickerActivity.class.getName(), click(main, R.id.sticker_maker_button).getComponent().getClassName());

        comeBack(main);
        Settings.System.putFloat(app.getContentResolver(), Settings.System.ANIMATOR_DURATION_SCALE, 1f);
        // Then only the transition scale is at 0.
        Settings.System.putFloat(app.getContentResolver(), Settings.System.TRANSITION_ANIMATION_SCALE, 0f);
        assertEquals(SelectStickerActivity.class.getName(), click(main, R.id.sticker_maker_button).getComponent().getClassName());

        comeBack(main);
        Settings.System.putFloat(app.getContentResolver(), Settings.System.TRANSITION_ANIMATION_SCALE, 1f);
        // With both scales back on, a completed intro alone also skips it.
        kidPrefs.edit().putBoolean("key_sticker_maker_intro_video_completed", true).commit();
        assertEquals(SelectStickerActivity.class.getName(), click(main, R.id.sticker_maker_button).getComponent().getClassName());
    }

    // Gallery icon: install dialog, update dialog, and the buttons work again once either is shown;
    // a cancelled picker keeps the badge.
    @Test
    public void galleryIconChecksTheGalleryApp() throws Exception {
        savedDrawing();
        MainScreenActivity main = start();
        runChecker(main);
        main.findViewById(R.id.gallery_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No gallery package is installed yet, so the tap shows the install dialog and starts
        // nothing.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("need_to_install_app_dialog_fragment_tag"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // One version below 1020000000 is too old, so the update dialog appears instead.
        installGallery(1019999999L);
        main.findViewById(R.id.gallery_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("need_to_update_app_dialog_fragment_tag"));
        // A button still starts its screen while the update dialog is up.
        assertNotNull(click(main, R.id.drawing_maker_button));

        comeBack(main);
        installGallery(1020000000L);
        kidPrefs.edit().putBoolean("key_new_creations", true).commit();
        main.findViewById(R.id.gallery_icon).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started for a result with request code 10.
        assertEquals(10, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // With a default of false, only a flag still stored as true passes, so cancelling kept the
        // badge.
        assertTrue(kidPrefs.getBoolean("key_new_creations", false));
    }

    // Free space at the threshold shows the icon on the main and drawing screens; a tap hides it.
    @Test
    public void storageFullIconShowsAndHidesOnTap() throws Exception {
        // 94371840 bytes, counted in the shadow's block size, is the free space at the threshold.
        setFreeBlocks(94371840 / ShadowStatFs.BLOCK_SIZE);
        MainScreenActivity main = start();
        View icon = storageFullIcon(main);
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point and time form a tap on the icon.
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(storageFullIcon(main));

        Intent drawing = click(main, R.id.drawing_maker_button);
        // Free space is unchanged, so the drawing screen built from the button's intent shows its
        // own icon.
        assertNotNull(storageFullIcon(Robolectric.buildActivity(DrawingActivity.class, drawing).setup().get()));
    }

    // One block more than the threshold is not full.
    @Test
    public void storageAboveThresholdShowsNoIcon() throws Exception {
        // One extra free block is enough to hide the icon, so free space equal to the threshold
        // counts as full.
        setFreeBlocks(94371840 / ShadowStatFs.BLOCK_SIZE + 1);
        assertNull(storageFullIcon(start()));
    }

    // Kids Home ending kids mode, or switching profile, closes every open screen.
    @Test
    public void kidsHomeBroadcastsCloseEveryScreen() throws Exception {
        String modeChange = "com.sec.android.app.kidshome.action.KIDS_HOME_MODE_CHANGE";
        String modePermission = "com.samsung.kidshome.broadcast.KIDS_HOME_MODE_CHANGE_PERMISSION";
        MainScreenActivity main = start();
        FragmentActivity drawing = Robolectric.buildActivity(DrawingActivity.class, click(main, R.id.drawing_maker_button)).setup().get();
        // Sent with the Kids Home permission, so only receivers holding it get it; the start of
        // kids mode leaves both screens open.
        app.sendBroadcast(new Intent(modeChange).putExtra("kidsmode", "start"), modePermission);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing() || drawing.isFinishing());
        app.sendBroadcast(new Intent(modeChange).putExtra("kidsmode", "end"), modePermission);
        shadowOf(Looper.getMainLooper()).idle();
        // Ending kids mode finishes the main screen and the drawing screen alike.
        assertTrue(main.isFinishing() && drawing.isFinishing());

        // Fresh screens are opened, since the previous ones are finishing.
        main = start();
        drawing = Robolectric.buildActivity(DrawingActivity.class, click(main, R.id.drawing_maker_button)).setup().get();
        // A profile switch needs no extra and closes both screens too.
        app.sendBroadcast(new Intent("com.sec.android.app.kidshome.action.KIDS_PROFILE_SWITCH"), "com.samsung.kidshome.PARENTALCONTROL_PERMISSION");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing() && drawing.isFinishing());
    }
}
