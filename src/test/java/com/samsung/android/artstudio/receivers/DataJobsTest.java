/*
 * Checks the app's data jobs that are started from outside: the Android Q file move, clear data,
 * profile deletion, the kids reset and the file provider. Creations are inserted through the app's
 * provider or the kids platform's, then a broadcast or an activity starts the job. The main looper
 * is idled so receivers and posted work run before any result is read. row and count query the
 * providers afterwards, and each test closes the static database so the next one starts fresh.
 */
package com.samsung.android.artstudio.receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.samsung.android.artstudio.cleardata.ClearDataActivity;
import com.samsung.android.artstudio.cleardata.services.ClearDataService;
import com.samsung.android.artstudio.database.ArtStudioProviderTest;
import com.samsung.android.artstudio.file.ArtStudioFileProvider;
import com.samsung.android.artstudio.receivers.reset.ResetDataReceiver;
import com.sec.android.kidsproviders.CreationsContractV4;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The app's data jobs the platform starts: move to Android Q, clear data, delete profile, reset, file provider. */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * The app provider's creations table; appending an id selects one row.
     */
    private static final Uri CREATIONS = ArtStudioProviderTest.CREATIONS;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ContentResolver mResolver = mApp.getContentResolver();

    @After
    public void closeDatabase() {
        ArtStudioProviderTest.closeStaticDatabase();
    }

    @Test
    public void androidQMoveRewritesTheCreationsUnderTheOldRoot() {
        // Creations whose paths start with this old root are the ones the move rewrites.
        String oldRoot = Environment.getExternalStorageDirectory() + "/Kids Mode/Kids Studio";
        String newRoot = mApp.getExternalFilesDir(null) + "/MyArtStudio";
        ContentValues moved = ArtStudioProviderTest.creation(1, "DRAWING_MODE_1", oldRoot, oldRoot + "/DRAWING_MODE_1.png");
        moved.put("sticker_filepath", oldRoot + "/.Stickers/DRAWING_MODE_1.png");
        moved.put("gallery_thumbnail_filepath", "/thumbnails/1.jpg");
        mResolver.insert(CREATIONS, moved);
        // A second creation outside the old root, which the move must leave in its own directory.
        mResolver.insert(CREATIONS, ArtStudioProviderTest.creation(1, "DRAWING_MODE_2", "/elsewhere", "/elsewhere/2.png"));

        mApp.sendBroadcast(new Intent("com.samsung.android.artstudio.action.ANDROID_Q_FILE_MOVE_DONE"));
        shadowOf(Looper.getMainLooper()).idle();

        String[] columns = {"project_filepath", "camera_thumbnail_filepath", "sticker_filepath",
                "preview_file_volume_name", "preview_file_relative_path", "preview_file_display_name",
                "preview_filepath", "gallery_thumbnail_filepath"};
        // Under the old root, the project and camera-thumbnail paths are rebuilt from the project
        // name under the new root, the sticker path keeps its tail, the preview moves to the media
        // store columns, and the old preview and gallery-thumbnail paths become empty.
        assertArrayEquals(new String[] {newRoot + "/DRAWING_MODE_1.act", newRoot + "/.DRAWING_MODE_1.png",
                newRoot + "/.Stickers/DRAWING_MODE_1.png", "external_primary", "Pictures/SamsungKids/MyArtStudio/",
                "DRAWING_MODE_1.png", "", ""}, row(1, columns));
        // Outside the old root, the derived paths keep the row's own directory, the preview file
        // path stays, the media store columns stay null, and the sticker and gallery-thumbnail
        // paths are empty strings.
        assertArrayEquals(new String[] {"/elsewhere/DRAWING_MODE_2.act", "/elsewhere/.DRAWING_MODE_2.png", "",
                null, null, null, "/elsewhere/2.png", ""}, row(2, columns));
    }

    @Test
    public void clearDataAsksThenDeletesTheKidsCreationsAndClearsTheApp() throws Exception {
        ClearDataActivity cancelled = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        // Declining the dialog finishes the activity and starts no service.
        clickDialogButton(cancelled, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(mApp).getNextStartedService());

        // A creation of the kids platform, with its preview in the media store.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/SamsungKids/MyArtStudio/");
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "DRAWING_MODE_1.png");
        Uri preview = mResolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), image);
        // One byte of content makes the media entry a real file, which clearing must remove.
        try (OutputStream out = mResolver.openOutputStream(preview)) {
            out.write(1);
        }
        ContentValues creation = new ContentValues();
        creation.put("kid_id", 1);
        creation.put("available", "true");
        creation.put("volume_name", "external_primary");
        creation.put("relative_path", "Pictures/SamsungKids/MyArtStudio/");
        creation.put("display_name", "DRAWING_MODE_1.png");
        mResolver.insert(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, creation);

        ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        clickDialogButton(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(ClearDataService.class.getName(), started.getComponent().getClassName());
        // Runs the service's start command directly, so its work is done before the checks below.
        ClearDataService service = Robolectric.buildService(ClearDataService.class, started).create()
                .startCommand(0, 1).get();

        // The service ran in the foreground, with its notification on the kids_studio channel.
        assertEquals("kids_studio", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertEquals(0, count(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI));
        assertEquals(0, count(preview));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Pictures/SamsungKids/MyArtStudio/DRAWING_MODE_1.png").exists());
        // Besides deleting the creations and their media, the service clears the app's user data.
        assertTrue(shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    @Test
    public void deleteProfileRemovesOnlyThatKidsPreferencesTemporaryProjectAndCreations() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll, so each step runs in a fixed
        // order: the receiver, then the background task, then its result on the main thread.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Indexed by kid id 1 and 2; slot 0 stays unused.
        File[] projects = new File[3];
        for (int kid = 1; kid <= 2; kid++) {
            // Each kid gets four traces: a preferences file, a temp directory, a project file and
            // a creations row.
            mApp.getSharedPreferences("shared_preferences_kid_" + kid, Context.MODE_PRIVATE).edit().putBoolean("k", true).commit();
            File temp = new File(mApp.getApplicationInfo().dataDir, "temp/" + kid);
            assertTrue(temp.mkdirs() && new File(temp, "project").createNewFile());
            File project = new File(mApp.getFilesDir(), "DRAWING_MODE_" + kid + ".act");
            assertTrue(project.createNewFile());
            mResolver.insert(CREATIONS, ArtStudioProviderTest.creation(kid, "DRAWING_MODE_" + kid, mApp.getFilesDir().getPath(), ""));
            projects[kid] = project;
        }

        // Without a kid id nothing goes; then the new Kids Home's extra, then the old one.
        String[] expected = {"12", "1", ""};
        String[] extras = {"none", "kids_id", "kid_id"};
        for (int step = 0; step < 3; step++) {
            // Step 0 puts 3 under an unknown key, so both kids remain ("12"); step 1 sends kids_id
            // 2 and kid 2 goes ("1"); step 2 sends kid_id 1 and nothing is left ("").
            mApp.sendBroadcast(new Intent("com.samsung.android.artstudio.action.DELETE_PROFILE").putExtra(extras[step], 3 - step));
            // The looper is idled to run the receiver, then the queued background task runs, then
            // the looper is idled again to deliver what the task posts back.
            shadowOf(Looper.getMainLooper()).idle();
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            String left = "";
            for (int kid = 1; kid <= 2; kid++) {
                boolean prefs = new File(mApp.getApplicationInfo().dataDir, "shared_prefs/shared_preferences_kid_" + kid + ".xml").exists();
                boolean temp = new File(mApp.getApplicationInfo().dataDir, "temp/" + kid).exists();
                boolean row = count(CREATIONS.buildUpon().appendPath(String.valueOf(kid)).build()) == 1;
                // All four traces of a kid must go together, never one without the others.
                assertEquals(prefs, temp);
                assertEquals(prefs, row);
                assertEquals(prefs, projects[kid].exists());
                // Records the kids whose preferences remain, as digits in order.
                left += prefs ? kid : "";
            }
            assertEquals(expected[step], left);
        }
    }

    @Test
    public void resetClearsTheAppOnKidsResetOnly() {
        ActivityManager activityManager = (ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE);
        // Calling the receiver directly with another action must not clear anything.
        new ResetDataReceiver().onReceive(mApp, new Intent("com.sec.kidsplat.parentalcontrol.intent.action.OTHER"));
        assertFalse(shadowOf(activityManager).isApplicationUserDataCleared());

        // Sent as a real broadcast, KIDS_RESET reaches the reset receiver and clears the app's
        // user data.
        mApp.sendBroadcast(new Intent("com.sec.kidsplat.parentalcontrol.intent.action.KIDS_RESET"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(activityManager).isApplicationUserDataCleared());
    }

    @Test
    public void fileProviderOpensTheNamedFileForReadingAndRefusesTheRest() throws Exception {
        File file = new File(mApp.getFilesDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(7);
        }
        // The file path travels as the file_path query parameter.
        Uri uri = Uri.parse("content://com.samsung.android.artstudio.file/?file_path=" + file.getPath());
        try (InputStream in = mResolver.openInputStream(uri)) {
            assertEquals(7, in.read());
        }
        // Without that parameter there is no file to open.
        assertThrows(FileNotFoundException.class,
                () -> mResolver.openInputStream(Uri.parse("content://com.samsung.android.artstudio.file/")));
        // Every other provider operation is refused, and no MIME type is reported.
        assertThrows(UnsupportedOperationException.class, () -> mResolver.query(uri, null, null, null, null));
        assertThrows(UnsupportedOperationException.class, () -> mResolver.insert(uri, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> mResolver.update(uri, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> mResolver.delete(uri, null, null));
        assertNull(mResolver.getType(uri));
    }

    private void clickDialogButton(ClearDataActivity activity, int which) {
        // The confirmation is a dialog fragment tagged clear_app_data; the click is followed by an
        // idle so that its handler runs.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("clear_app_data");
        ((AlertDialog) fragment.getDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] row(int id, String[] columns) {
        try (Cursor cursor = mResolver.query(CREATIONS.buildUpon().appendPath(String.valueOf(id)).build(), columns, null, null, null)) {
            // Fails the test when the row is missing instead of returning values.
            assertTrue(cursor.moveToFirst());
            String[] values = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // getString gives null for an unset column, which row 2's expected values rely on.
                values[i] = cursor.getString(i);
            }
            return values;
        }
    }

    private int count(Uri uri) {
        try (Cursor cursor = mResolver.query(uri, null, null, null, null)) {
            // The number of rows the URI returns, so 0 for a deleted row or media entry.
            return cursor.getCount();
        }
    }
}
