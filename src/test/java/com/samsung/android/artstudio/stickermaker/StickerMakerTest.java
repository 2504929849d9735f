/*
 * Robolectric tests of the free sticker maker. Each test starts from a reset physics engine and a
 * profile whose intro and tutorial flags are already stored, opens the maker through the template
 * screen's free-drawing entry, and waits for the engine to initialise. Canvas touches draw into
 * the engine's current layer, which the tests read through its layer snapshot, while the
 * background picture sits in image layer 0. The tests cover keeping the drawing through pause and
 * rotation, sending the sticker PNG to the camera, and saving a project and then reopening it
 * through the open-project action.
 */
package com.samsung.android.artstudio.stickermaker;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.database.ArtStudioProviderTest;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.usecase.SaveDrawingTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import framework.jni.PhysicsEngineJNI;

import static com.samsung.android.artstudio.stickermaker.AnimatedStickerMakerTest.idle;
import static com.samsung.android.artstudio.stickermaker.AnimatedStickerMakerTest.installCamera;
import static com.samsung.android.artstudio.stickermaker.AnimatedStickerMakerTest.templateScreen;
import static com.samsung.android.artstudio.stickermaker.AnimatedStickerMakerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free sticker maker: drawing on the background picture, the kids camera, save and reopen. */
@RunWith(RobolectricTestRunner.class)
public class StickerMakerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File ext = new File(app.getExternalFilesDir(null), "MyArtStudio");
    private ActivityController<StickerMakerActivity> maker;
    private StickerMakerActivity m;
    private File picture;

    @Before
    public void setUp() throws Exception {
        SaveDrawingTest.resetEngine();
        // The flags are written directly into the shared_preferences_kid_1 file, and commit stores
        // them before the main screen opens.
        app.getSharedPreferences("shared_preferences_kid_1", 0).edit()
                .putBoolean("key_sticker_maker_intro_video_completed", true)
                .putBoolean("key_sticker_maker_tutorial_completed", true).commit();
        open();
    }

    @After
    public void closeDatabase() {
        ArtStudioProviderTest.closeStaticDatabase();
    }

    /** The main screen's Sticker button, the template screen's free-drawing item and its Go button. */
    private void open() throws Exception {
        // The template screen comes from AnimatedStickerMakerTest's helper; index 0 of its list is
        // the free-drawing entry.
        SelectStickerActivity select = templateScreen(app);
        ((RecyclerView) select.findViewById(R.id.stickers_list)).getChildAt(0).performClick();
        idle();
        select.findViewById(R.id.confirm_free_drawing_button).performClick();
        Intent go = shadowOf(select).getNextStartedActivity();
        // The background file passed to the maker is kept so the tests can compare it with the
        // engine's image layer.
        picture = (File) go.getSerializableExtra("canvas_bg_file");
        maker = Robolectric.buildActivity(StickerMakerActivity.class, go).setup();
        m = maker.get();
        // The maker is not used until waitFor sees hasBeenInit report true.
        waitFor(PhysicsEngineJNI::hasBeenInit);
        idle();
    }

    private void stroke() {
        View canvas = m.findViewById(R.id.canvas);
        // Down at (40,40), a move to (50,50), then up at (60,60) make one short diagonal stroke in
        // canvas coordinates.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 60, 0));
        idle();
    }

    private static boolean drawingClear() {
        return PhysicsEngineJNI.getInstance().getLayerSnapshot().isClear();
    }

    // The maker puts its background picture in the image layer under the drawing layer, and
    // strokes draw on the drawing layer as on the drawing canvas.
    @Test
    public void drawsOnItsBackgroundPicture() {
        assertTrue(picture.exists());
        assertEquals(picture.getPath(), PhysicsEngineJNI.getImageLayerInfo(0).filePath);
        // Layer 1 is current, so strokes land above the background held in image layer 0.
        assertEquals(1, PhysicsEngineJNI.getInstance().getCurLayerIndex());
        assertTrue(drawingClear());
        stroke();
        assertFalse(drawingClear());
        assertTrue(m.findViewById(R.id.undo).isEnabled());

        // Home and back, then a turn to landscape: the new screen keeps the drawing and
        // the chosen colour.
        RecyclerView palette = m.findViewById(R.id.color_area_items);
        // The swatch's adapter position is kept, because after recreation only the position can
        // find the same colour's view holder.
        int color = palette.getChildAdapterPosition(palette.getChildAt(1));
        palette.getChildAt(1).performClick();
        idle();
        // Pause, stop, start and resume stand for leaving to the home screen and coming back
        // before the rotation.
        maker.pause().stop().start().resume();
        RuntimeEnvironment.setQualifiers("+land");
        m = maker.configurationChange(app.getResources().getConfiguration()).visible().get();
        idle();
        assertFalse(drawingClear());
        assertTrue(m.findViewById(R.id.undo).isEnabled());
        palette = m.findViewById(R.id.color_area_items);
        assertTrue(palette.findViewHolderForAdapterPosition(color).itemView.isSelected());
    }

    // The camera button has the engine write the sticker PNG under the stickers folder, then
    // starts the kids camera with its path.
    @Test
    public void cameraButtonSendsFreeStickerToKidsCamera() {
        installCamera(app, 1021800000L);
        stroke();
        m.findViewById(R.id.btn_launch_camera).performClick();
        // The test polls until an activity start is recorded, since the PNG is written before the
        // camera starts.
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);

        Intent camera = shadowOf(m).getNextStartedActivity();
        assertEquals("com.sec.kidsplat.camera.intent.action.MAIN_KIDS_STUDIO", camera.getAction());
        // The sticker goes to the .Stickers folder under MyArtStudio, named after the temporary
        // project name.
        File png = new File(ext, ".Stickers/temporary_project_name.png");
        assertEquals(png.getPath(), camera.getStringExtra("sticker_image_filepath"));
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
    }

    // Save writes and lists the project with its sticker PNG; its name through the
    // gallery's hand-over opens the free sticker maker with its drawing layer and its background
    // picture (now the project's copy) restored.
    @Test
    public void galleryReopensSavedFreeStickerWithLayersAndBackground() throws Exception {
        stroke();
        m.findViewById(R.id.save).performClick();
        // The test waits for the toast, which appears once the save has finished.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.saved_toast_message), ShadowToast.getTextOfLatestToast());
        String name;
        // The first creations row gives the project name, and its sticker path must point to that
        // name's PNG in .Stickers.
        try (Cursor row = app.getContentResolver().query(ArtStudioProviderTest.CREATIONS, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            name = row.getString(row.getColumnIndexOrThrow("project_name"));
            assertEquals(new File(ext, ".Stickers/" + name + ".png").getPath(), row.getString(row.getColumnIndexOrThrow("sticker_filepath")));
        }
        assertTrue(new File(ext, ".Stickers/" + name + ".png").exists());
        m.finish();
        // The engine is reset, so reopening must rebuild the layers from the saved project.
        SaveDrawingTest.resetEngine();

        m = (StickerMakerActivity) AppStart.follow(new Intent("com.samsung.android.artstudio.action.OPEN_PROJECT")
                .setPackage(app.getPackageName()).putExtra("project_name", name));
        // The wait holds until both the image layer and a drawing layer that is not clear have
        // been restored.
        waitFor(() -> PhysicsEngineJNI.getImageLayerInfo(0) != null && !drawingClear());
        File background = new File(PhysicsEngineJNI.getImageLayerInfo(0).filePath);
        // The background now sits in the project's own folder, named after the project.
        assertEquals(new File(ext, name), background.getParentFile());
        assertTrue(background.exists());
    }
}
