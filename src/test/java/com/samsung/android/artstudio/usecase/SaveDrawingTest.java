/*
 * Robolectric tests that drive the drawing screen through its real views and check what a save
 * leaves in the app's creations provider, the parental creations provider, the media store and the
 * external files folder. Each test starts the app with startApp, opens the drawing screen with
 * openDrawing, draws with stroke, and saves either with save or through the back popup. Saves and
 * loads finish on other threads, so every wait goes through idleUntil, which idles the main looper
 * until a condition holds. The engine's static state outlives a test, so resetEngine runs before
 * each test, and the provider's static database is closed after each.
 */
package com.samsung.android.artstudio.usecase;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.database.ArtStudioProviderTest;
import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.host.ShadowPhysicsEngineJNI;
import com.samsung.android.artstudio.mainscreen.MainScreenActivity;
import com.sec.android.kidsproviders.CreationsContractV4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import framework.jni.PhysicsEngineJNI;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving a drawing (Save, Save on exit), remembering the canvas, insert or update on a second save. */
@RunWith(RobolectricTestRunner.class)
public class SaveDrawingTest {
    /**
     * The media store's image table on the primary external volume, where assertSaved looks up the
     * saved preview by its display name.
     */
    public static final Uri MEDIA = MediaStore.Images.Media.getContentUri("external_primary");
    private final Application app = RuntimeEnvironment.getApplication();

    /** The engine stand-in and the engine's Java singleton outlive a test. */
    @Before
    public void freshEngine() {
        resetEngine();
    }

    @After
    public void closeDatabase() {
        // JUnit runs @After methods even when the test body fails, so the database is closed after
        // a failed test too.
        ArtStudioProviderTest.closeStaticDatabase();
    }

    /** The engine (native globals and the Java singleton) lives as long as the sandbox. */
    public static void resetEngine() {
        ShadowPhysicsEngineJNI.reset();
        // Reflection reaches the private statics, and writing null and false keeps the next test
        // from finding the previous test's instance or init flag.
        ReflectionHelpers.setStaticField(PhysicsEngineJNI.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PhysicsEngineJNI.class, "sInit", false);
    }

    /** Idles the main looper, moving its clock on, until done: at most 20 s, as saves and loads run on their own threads. */
    public static void idleUntil(BooleanSupplier done) {
        // The limit is wall-clock time, not looper time, because the condition depends on worker
        // threads that the looper clock does not drive.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock on by 10 ms and runs whatever came due, so
            // delayed posts and results posted back from the workers are delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checking once more makes a timeout fail the test here instead of letting it go on with
        // an unfinished save.
        assertTrue(done.getAsBoolean());
    }

    public static MainScreenActivity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is followed as a user would open the app: AppStart.follow grants
        // permission requests and walks past activities that hand over. The cast fails if the
        // activity that stays is not the main screen.
        return (MainScreenActivity) AppStart.follow(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
    }

    /** Drawing on the main screen; the canvas is ready once the loaded project gave the engine its layer. */
    public static DrawingActivity openDrawing(MainScreenActivity main) {
        main.findViewById(R.id.drawing_maker_button).performClick();
        // Idling lets the click handler run, so the start of the drawing activity is recorded on
        // the main screen's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records a started activity, so the test takes its intent from the main
        // screen and builds and resumes the drawing activity itself.
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The layer is loaded off the main thread, so one idle is not enough and this polls
        // instead.
        idleUntil(() -> PhysicsEngineJNI.getInstance().getLayerSnapshot().isRawDataValid());
        return drawing;
    }

    public static void stroke(DrawingActivity drawing, int x) {
        View canvas = drawing.findViewById(R.id.canvas);
        long now = SystemClock.uptimeMillis();
        // Draws a short diagonal: down at (x, 20), then a move to (x+5, 25), then up at the same
        // point. All three events share one timestamp; a different x, such as 10 and then 40,
        // makes a later stroke change the drawing.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 5, 25, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 5, 25, 0));
        // Idling delivers what the touch handling posted to the main thread before the test checks
        // Save.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Save, then wait for the "saved" toast. */
    public static void save(DrawingActivity drawing) {
        // Counting toasts before the click lets the wait tell the new toast from one shown by an
        // earlier save.
        int toasts = ShadowToast.shownToastCount();
        drawing.findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The newest toast must be the saved message, so a save that shows any other toast fails
        // here.
        assertEquals(drawing.getString(R.string.saved_toast_message), ShadowToast.getTextOfLatestToast());
    }

    /** The rows of a provider that match the selection. */
    public static List<ContentValues> rows(Uri uri, String selection, String... args) {
        List<ContentValues> rows = new ArrayList<>();
        // A null projection returns every column; try-with-resources closes the cursor even if an
        // assertion in a caller later fails.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                // Copies each column of the current row under its column name.
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    private static ContentValues onlyRow(Uri uri, String selection, String... args) {
        List<ContentValues> rows = rows(uri, selection, args);
        // Exactly one row must match, so a duplicate insert on a second save, or a missing row,
        // fails here.
        assertEquals(1, rows.size());
        return rows.get(0);
    }

    /** The creation's row on each side, with its paths and date, and its preview in the media store. */
    private void assertSaved(String name) throws Exception {
        ContentValues studio = onlyRow(ArtStudioProviderTest.CREATIONS, null);
        ContentValues parental = onlyRow(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, null);
        // The preview takes the project's name, so for a project named P the media row is looked
        // up as P.png.
        String display = name + ".png";
        ContentValues media = onlyRow(MEDIA, "_display_name = ?", display);
        File act = new File(app.getExternalFilesDir(null), "MyArtStudio/" + name + ".act");
        // Name, path and date are compared in one assertion so that a failure shows all three; the
        // stored date must equal the .act file's last-modified time exactly.
        assertEquals(Arrays.asList(name, act.getPath(), act.lastModified()),
                Arrays.asList(studio.get("project_name"), studio.get("project_filepath"), studio.getAsLong("modified_date")));
        assertEquals(act.lastModified(), (long) parental.getAsLong("creation_date"));
        // The same relative path and display name must appear in the studio row, the parental row
        // and the media store row.
        List<Object> preview = Arrays.asList("Pictures/SamsungKids/MyArtStudio/", display);
        assertEquals(preview, Arrays.asList(studio.get("preview_file_relative_path"), studio.get("preview_file_display_name")));
        assertEquals(preview, Arrays.asList(parental.get("relative_path"), parental.get("display_name")));
        assertEquals(preview, Arrays.asList(media.get("relative_path"), media.get("_display_name")));
        // is_pending 0 means the media store entry is published rather than still being written.
        assertEquals(0, (int) media.getAsInteger("is_pending"));
        // Opening the entry by its _id and decoding it shows that the stored bytes form a readable
        // image, not only that a row exists.
        try (InputStream copy = app.getContentResolver().openInputStream(Uri.withAppendedPath(MEDIA, media.getAsString("_id")))) {
            assertNotNull(BitmapFactory.decodeStream(copy));
        }
    }

    // After a stroke, Save writes the project (preview, layer PNGs, .prj zipped into the .act),
    // a row on each side and the media store copy, shows "saved" and disables Save; saving again after
    // more drawing updates the same creation.
    @Test
    public void saveWritesTheProjectAndSavingAgainUpdatesIt() throws Exception {
        DrawingActivity drawing = openDrawing(startApp());
        stroke(drawing, 10);
        save(drawing);
        View save = drawing.findViewById(R.id.save);
        // Save stays disabled after a save until the drawing changes again.
        assertFalse(save.isEnabled());

        // The row ids are kept so the second save can be shown to update these rows rather than
        // insert new ones.
        long studioId = onlyRow(ArtStudioProviderTest.CREATIONS, null).getAsLong("_id");
        long parentalId = onlyRow(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, null).getAsLong("_id");
        String name = onlyRow(ArtStudioProviderTest.CREATIONS, null).getAsString("project_name");
        // The default name is the mode followed by two groups of six digits, and the name itself
        // is the failure message.
        assertTrue(name, name.matches("Studio_DRAWING_MODE_\\d{6}_\\d{6}"));
        assertSaved(name);
        File act = new File(app.getExternalFilesDir(null), "MyArtStudio/" + name + ".act");
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(act)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                entries.add(entry.getName());
            }
        }
        // The entries are compared as sets, so their order in the archive does not matter; the set
        // must be exactly the .prj file plus layer 0's image and depth PNGs.
        assertEquals(new HashSet<>(Arrays.asList(name + ".prj", name + "_image_0.png", name + "_depth_0.png")), new HashSet<>(entries));
        // The folder the project was written into before zipping is removed with its files.
        assertFalse(new File(act.getParent(), name).exists());

        // A stroke at another spot changes the drawing, which enables Save again.
        stroke(drawing, 40);
        assertTrue(save.isEnabled());
        save(drawing);
        assertSaved(name);
        // Unchanged ids on both sides mean the second save updated the existing rows.
        assertEquals(studioId, (long) onlyRow(ArtStudioProviderTest.CREATIONS, null).getAsLong("_id"));
        assertEquals(parentalId, (long) onlyRow(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, null).getAsLong("_id"));
    }

    // Back with unsaved changes, then Save in the popup, saves and closes the screen.
    @Test
    public void backThenSaveInThePopupSavesAndCloses() throws Exception {
        DrawingActivity drawing = openDrawing(startApp());
        stroke(drawing, 10);
        // With an unsaved stroke, back shows the save-or-discard dialog, which is found below by
        // its tag.
        drawing.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment popup = (DialogFragment) drawing.getSupportFragmentManager().findFragmentByTag("save_or_discard_dialog_fragment_tag");
        ArrayList<View> buttons = new ArrayList<>();
        // The Save button is matched by its text or its content description in the dialog's
        // window, and the first match is clicked.
        popup.requireDialog().getWindow().getDecorView().findViewsWithText(buttons, drawing.getString(R.string.dialog_save_button), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        buttons.get(0).performClick();
        // The screen finishes only after saving, so waiting for isFinishing also waits for the
        // save.
        idleUntil(drawing::isFinishing);

        // No toast count was taken here, so this checks only that the latest toast is the saved
        // message.
        assertEquals(drawing.getString(R.string.saved_toast_message), ShadowToast.getTextOfLatestToast());
        assertSaved(onlyRow(ArtStudioProviderTest.CREATIONS, null).getAsString("project_name"));
    }

    // Leaving the drawing screen keeps its brushes as restored_project_for_drawing_maker, and the
    // next Drawing comes back with them.
    @Test
    public void leavingKeepsTheBrushesForTheNextDrawing() throws Exception {
        MainScreenActivity main = startApp();
        DrawingActivity drawing = openDrawing(main);
        // Picking the crayon with no stroke drawn means back is expected to finish the screen
        // directly, with no popup.
        drawing.findViewById(R.id.crayon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        drawing.onBackPressed();
        idleUntil(drawing::isFinishing);

        // Pausing and resuming the main screen by hand gives it the lifecycle it would go through
        // when the drawing screen over it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        DrawingActivity next = openDrawing(main);
        // The brushes come back asynchronously, so the test waits for the crayon to be selected.
        idleUntil(() -> next.findViewById(R.id.crayon).isSelected());
        // Watercolor being unselected shows that the crayon replaced the other choice rather than
        // being selected alongside it.
        assertFalse(next.findViewById(R.id.watercolor).isSelected());
        // The kept project is written under the app's data dir, at temp/1.
        assertTrue(new File(app.getApplicationInfo().dataDir, "temp/1/restored_project_for_drawing_maker.prj").exists());
    }

    // Rule: a second save updates the creation's row where it still is and inserts it again where it
    // was removed.
    @Test
    public void secondSaveUpdatesOrInsertsOnEachSide() throws Exception {
        DrawingActivity drawing = openDrawing(startApp());
        stroke(drawing, 10);
        save(drawing);
        long studioId = onlyRow(ArtStudioProviderTest.CREATIONS, null).getAsLong("_id");
        long parentalId = onlyRow(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, null).getAsLong("_id");
        // Deleting every parental row removes the creation on that side only; the studio row
        // stays.
        app.getContentResolver().delete(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, null, null);

        stroke(drawing, 40);
        save(drawing);
        // The same studio id means the existing row was updated.
        assertEquals(studioId, (long) onlyRow(ArtStudioProviderTest.CREATIONS, null).getAsLong("_id"));
        // A new parental id means the creation was inserted again where it had been removed.
        assertNotEquals(parentalId, (long) onlyRow(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, null).getAsLong("_id"));
    }
}
