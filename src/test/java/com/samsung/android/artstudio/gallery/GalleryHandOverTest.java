/*
 * Checks that a saved project name reaches the right screen by two routes: the OPEN_PROJECT intent
 * to GalleryReceiverActivity and the LAUNCH_ACTION broadcast. Each test resets the native engine
 * first and closes the shared static database afterwards, so one test's state cannot leak into the
 * next. The broadcast helper sends the intent, drains the main looper so the receiver runs, and
 * reads what the application started.
 */
package com.samsung.android.artstudio.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.artstudio.database.ArtStudioProviderTest;
import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.stickermaker.AnimatedStickerMakerActivity;
import com.samsung.android.artstudio.stickermaker.StickerMakerActivity;
import com.samsung.android.artstudio.usecase.SaveDrawingTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import framework.jni.PhysicsEngineJNI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kids gallery hands a creation over: GalleryReceiverActivity and the GalleryReceiver broadcast. */
@RunWith(RobolectricTestRunner.class)
public class GalleryHandOverTest {
    private static final String OPEN_PROJECT = "com.samsung.android.artstudio.action.OPEN_PROJECT";
    private static final String LAUNCH_ACTION = "com.samsung.android.artstudio.broadcast.LAUNCH_ACTION";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshEngine() {
        SaveDrawingTest.resetEngine();
    }

    @After
    public void closeDatabase() {
        ArtStudioProviderTest.closeStaticDatabase();
    }

    private Intent broadcast(String projectName) {
        app.sendBroadcast(new Intent(LAUNCH_ACTION).putExtra("project_name", projectName));
        // Broadcasts are delivered through the main looper; without idling here the receiver would
        // not have run and no start would be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started nothing, and the mode test relies on that for
        // names without a mode.
        return shadowOf(app).getNextStartedActivity();
    }

    // The gallery's project_name of a saved drawing opens the drawing screen with that project,
    // its layer given back to the engine; the broadcast starts the same screen in a new task.
    @Test
    public void savedDrawingOpensWithItsLayers() throws Exception {
        DrawingActivity drawing = SaveDrawingTest.openDrawing(SaveDrawingTest.startApp());
        SaveDrawingTest.stroke(drawing, 10);
        SaveDrawingTest.save(drawing);
        // Copies the first layer's pixels right after saving, as the reference the reopened
        // project must match.
        int[] saved = PhysicsEngineJNI.getInstance().getLayerSnapshot().getLayerRawData()[0].data;
        // The project name is read back from the first creations row, the one this save wrote.
        String name = SaveDrawingTest.rows(ArtStudioProviderTest.CREATIONS, null).get(0).getAsString("project_name");

        // Resetting the engine drops the in-memory layer, so matching pixels later can only come
        // from loading the stored project.
        SaveDrawingTest.resetEngine();
        Activity opened = AppStart.follow(new Intent(OPEN_PROJECT).putExtra("project_name", name));
        assertEquals(DrawingActivity.class, opened.getClass());
        assertEquals(name, opened.getIntent().getStringExtra("project_name"));
        // The project loads asynchronously, so the snapshot is only compared once it reports valid
        // raw data.
        SaveDrawingTest.idleUntil(() -> PhysicsEngineJNI.getInstance().getLayerSnapshot().isRawDataValid());
        assertArrayEquals(saved, PhysicsEngineJNI.getInstance().getLayerSnapshot().getLayerRawData()[0].data);

        Intent started = broadcast(name);
        assertEquals(DrawingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(name, started.getStringExtra("project_name"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // Rule: the mode in the project's name picks the screen, for the activity and the broadcast alike;
    // a name with no mode, or no name, opens nothing.
    @Test
    public void modeInTheNamePicksTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Each row pairs a project name with the screen it should open, or with null when nothing
        // may start; the last row also covers a missing extra.
        Object[][] cases = {
                {"Studio_DRAWING_MODE_200101_120000", DrawingActivity.class},
                {"Studio_STICKER_MODE_200101_120000", StickerMakerActivity.class},
                {"Studio_ANIMATED_STICKER_MODE_200101_120000", AnimatedStickerMakerActivity.class},
                {"restored_project_for_drawing_maker", null},
                {null, null}};
        for (Object[] c : cases) {
            Activity receiver = Robolectric.buildActivity(GalleryReceiverActivity.class,
                    new Intent(OPEN_PROJECT).putExtra("project_name", (String) c[0])).setup().get();
            // The receiver finishes itself in every case, including when it starts nothing.
            assertTrue(receiver.isFinishing());
            // Both routes are checked against the same expectation: what the activity started and
            // what the broadcast started for the same name.
            for (Intent started : new Intent[] {shadowOf(receiver).getNextStartedActivity(), broadcast((String) c[0])}) {
                if (c[1] == null) {
                    assertNull(started);
                } else {
                    assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
                    assertEquals(c[0], started.getStringExtra("project_name"));
                }
            }
        }
    }
}
