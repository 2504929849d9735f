/*
 * Robolectric tests that walk the sticker maker from the main screen's sticker button through the
 * intro, the template list, the Go buttons, the tutorial tips and the camera preview and picture,
 * plus two plain checks on template metadata and on tutorial step order. Each test reaches its
 * screen through the helpers: mainScreen follows the launcher intent, clickSticker taps the
 * sticker button and returns the started intent, and open builds the target activity from that
 * intent, then drains the main looper and the paused background executor. Profile preferences
 * decide whether the intro and the tips appear, so selectScreen writes them before opening. Camera
 * tests lean on idleAll, because a taken picture passes through the camera and saving threads
 * before the main thread shows it.
 */
package com.samsung.android.artstudio.stickermaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.params.Face;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.host.CameraStandIn;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.intro.IntroductionActivity;
import com.samsung.android.artstudio.stickermaker.states.tutorial.AbstractTutorialStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.FillStickerAreaStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.GoToCanvasStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.LaunchCameraStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.NoneStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SelectColorStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SelectStickerStep;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;

import framework.jni.PhysicsEngineJNI;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The sticker maker's first half: intro, template screen, go, tutorial tips, camera picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectStickerTest {
    /**
     * Opaque ARGB colours for the camera picture's expected quarters; GREEN also serves as a
     * template hot colour.
     */
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTask work waits here until open calls runAll, so a test decides when background work
     * finishes.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    /** The screen opened last. */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() {
        // Lottie parses on its own thread pool; the tests parse where they run.
        LottieTask.EXECUTOR = Runnable::run;
        // Without this override, AsyncTask work would run on its usual executor, out of step with
        // the test's idles.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void introPlaysItsTextsUntilSkippedThenStickerGoesStraightToTemplates() throws Exception {
        // In a fresh profile the intro has not been seen, so the first tap on the sticker button
        // starts the intro screen.
        Intent intent = clickSticker(mainScreen());
        assertEquals(IntroductionActivity.class.getName(), intent.getComponent().getClassName());
        // Frames only as the clock moves (one per advance): otherwise one idle plays the whole
        // looping animation.
        ShadowChoreographer.setPaused(true);
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
        // 1500 ms in 16 ms steps is 94 idleFor calls (time 0, 16, …, 1488), each of which lets the
        // paused choreographer run one frame.
        play(1500);
        LottieAnimationView animation = intro.findViewById(R.id.sticker_maker_intro_animation);
        assertTrue(animation.isAnimating() && animation.getFrame() > 0);
        assertShown(intro, true, R.id.skip_button, R.id.sticker_maker_intro_step1);
        assertShown(intro, false, R.id.sticker_maker_intro_step2);
        // The first bullet is fully opaque and the second is still faded, which marks the first
        // text as current.
        assertEquals(1f, intro.findViewById(R.id.sticker_maker_intro_bullet_step1).getAlpha(), 0f);
        assertTrue(intro.findViewById(R.id.sticker_maker_intro_bullet_step2).getAlpha() < 1f);
        assertEquals("Tap the camera to try it on in Kids Camera.",
                ((TextView) intro.findViewById(R.id.sticker_maker_intro_sub_step3)).getText().toString());
        // Another 1500 ms moves the intro on to its second text, which takes the first one's
        // place.
        play(1500);
        assertShown(intro, true, R.id.sticker_maker_intro_step2);
        assertShown(intro, false, R.id.sticker_maker_intro_step1);
        assertEquals(1f, intro.findViewById(R.id.sticker_maker_intro_bullet_step2).getAlpha(), 0f);

        intro.findViewById(R.id.skip_button).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(SelectStickerActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        ShadowChoreographer.setPaused(false);
        // After the skip, the same button goes straight to the template screen.
        assertEquals(SelectStickerActivity.class.getName(), clickSticker(mainScreen()).getComponent().getClassName());
    }

    @Test
    public void templatesAreListedWithTheBunnySelectedAndPreviewedOnTap() throws Exception {
        SelectStickerActivity select = selectScreen(true);
        RecyclerView list = select.findViewById(R.id.stickers_list);
        // Three entries are listed, and the one at index 2 (the bunny) starts out selected.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(2).isSelected());
        assertEquals("Bunny sticker selected", select.findViewById(R.id.sticker_template_frame).getContentDescription());

        // Selecting a template (the octopus at index 1) shows the face silhouette and the template
        // Go button and hides the camera controls.
        tap(list.getChildAt(1));
        assertTrue(list.getChildAt(1).isSelected());
        assertEquals("Octopus sticker selected", select.findViewById(R.id.sticker_template_frame).getContentDescription());
        assertShown(select, true, R.id.sticker_template_face_silhouette, R.id.confirm_template_button);
        assertShown(select, false, R.id.free_drawing_glasses_icon, R.id.sticker_camera_button);

        // Index 0 is the free-drawing entry, which swaps in the default picture, the glasses icon,
        // the camera button and its own Go button.
        tap(list.getChildAt(0));
        assertShown(select, true, R.id.sticker_template_default_picture, R.id.free_drawing_glasses_icon,
                R.id.sticker_camera_button, R.id.confirm_free_drawing_button);
        assertShown(select, false, R.id.sticker_template_face_silhouette, R.id.confirm_template_button);
    }

    @Test
    public void goOpensTheTemplateMakerOrTheDrawingMakerOnTheDefaultPicture() throws Exception {
        SelectStickerActivity select = selectScreen(true);
        RecyclerView list = select.findViewById(R.id.stickers_list);
        tap(list.getChildAt(1));
        select.findViewById(R.id.confirm_template_button).performClick();
        AnimatedStickerMakerActivity maker = open(AnimatedStickerMakerActivity.class, shadowOf(select).getNextStartedActivity());
        LottieAnimationView sticker = maker.findViewById(R.id.canvas).findViewById(R.id.sticker_template_frame);
        // Exactly one match for the octopusHead key path shows that the maker loaded the octopus
        // animation.
        assertEquals(1, sticker.resolveKeyPath(new KeyPath("octopusHead")).size());

        // The select screen is still alive after the maker opened, so the free-drawing Go can be
        // tested on the same instance.
        tap(list.getChildAt(0));
        select.findViewById(R.id.confirm_free_drawing_button).performClick();
        Intent go = shadowOf(select).getNextStartedActivity();
        File picture = (File) go.getSerializableExtra("canvas_bg_file");
        // The background file's name is the profile id followed by
        // whitened_default_sticker_bg.png, in the internal temp folder, and the file must not be
        // empty.
        assertEquals(new File(tempDir(), profile() + "-whitened_default_sticker_bg.png"), picture);
        assertTrue(picture.length() > 0);
        open(StickerMakerActivity.class, go);
        // The drawing maker loads that same file into image layer 0.
        assertEquals(picture.getPath(), PhysicsEngineJNI.getImageLayerInfo(0).filePath);
    }

    @Test
    public void tutorialTipsLeadFromTheOctopusToTheCameraButtonThenStop() throws Exception {
        SelectStickerActivity select = selectScreen(false);
        // With the tutorial unfinished, the first tip asks the user to pick a sticker.
        assertEquals(app.getString(R.string.sticker_maker_tutorial_select_sticker), tip(select));
        RecyclerView list = select.findViewById(R.id.stickers_list);
        // While the tip points at the octopus, tapping the free-drawing entry does nothing, and
        // the bunny stays selected.
        tap(list.getChildAt(0));
        assertTrue("other templates wait", list.getChildAt(2).isSelected());
        // Only the view marked for the tutorial moves it on: it selects the octopus at index 1 and
        // shows the paint tip.
        tap(select.findViewById(R.id.sticker_template_for_tutorial));
        assertTrue(list.getChildAt(1).isSelected());
        assertEquals(app.getString(R.string.sticker_maker_tutorial_paint_icon), tip(select));
        select.findViewById(R.id.confirm_template_button).performClick();

        AnimatedStickerMakerActivity maker = open(AnimatedStickerMakerActivity.class, shadowOf(select).getNextStartedActivity());
        assertEquals(app.getString(R.string.sticker_maker_tutorial_select_color), tip(maker));
        tap(maker.findViewById(R.id.palette_color_for_tutorial));
        assertEquals(app.getString(R.string.sticker_maker_tutorial_fill_area), tip(maker));
        // The host runs no draw pass; the canvas takes touches once it has drawn, as on a screen.
        View root = maker.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        View canvas = maker.findViewById(R.id.canvas), touchTip = maker.findViewById(R.id.touch_tip);
        int[] tipAt = new int[2], canvasAt = new int[2];
        touchTip.getLocationInWindow(tipAt);
        canvas.getLocationInWindow(canvasAt);
        // The tap point is the tip's centre in the canvas's own coordinates. For example, a tip at
        // (300, 500) that is 100x100, over a canvas at (0, 200), gives (350, 350).
        float x = tipAt[0] - canvasAt[0] + touchTip.getWidth() / 2f, y = tipAt[1] - canvasAt[1] + touchTip.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make a single tap; idle then lets the
        // fill and the next tip run.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(app.getString(R.string.sticker_maker_tutorial_camera), tip(maker));
        // Launching the camera ends the tutorial: no balloon is left, and completion is stored for
        // this profile.
        tap(maker.findViewById(R.id.btn_launch_camera));
        assertNull(tip(maker));
        assertTrue(SharedPreferenceUtils.isStickerMakerTutorialCompleted(profile()));

        // A fresh template screen for the same profile reads that flag and shows no tip.
        assertNull(tip(selectScreen(false)));
    }

    @Test
    public void cameraPictureIsSavedShownUsedForTheCanvasAndDeletedOnBack() throws Exception {
        SelectStickerActivity select = cameraPreview();
        // While the preview runs, the camera button's description says it takes a picture.
        assertEquals(app.getString(R.string.content_description_take_picture),
                select.findViewById(R.id.sticker_camera_button).getContentDescription());
        assertShown(select, true, R.id.camera_texture_view, R.id.sticker_template_face_detection_guide, R.id.sticker_camera_button);
        takePicture(select);
        // The preview JPEG is named with the profile id and custom_sticker_bg.jpg, in the temp
        // folder.
        File preview = new File(tempDir(), profile() + "-custom_sticker_bg.jpg");
        // The camera's quarters (red, green / blue, yellow), taken in portrait: turned by the JPEG
        // orientation (270), then mirrored left-right, at the mask's size.
        assertCorners(BitmapFactory.decodeFile(preview.getPath()), YELLOW, GREEN, BLUE, RED);
        ImageView self = select.findViewById(R.id.sticker_template_self_picture);
        assertEquals(View.VISIBLE, self.getVisibility());
        // The self picture shows a bitmap at the mask's height of 640.
        assertEquals(640, ((BitmapDrawable) self.getDrawable()).getBitmap().getHeight());

        select.findViewById(R.id.confirm_free_drawing_button).performClick();
        // idleAll lets the whitening and saving of the custom PNG finish before the started intent
        // is read.
        idleAll();
        Intent go = shadowOf(select).getNextStartedActivity();
        assertEquals(StickerMakerActivity.class.getName(), go.getComponent().getClassName());
        File canvasPicture = (File) go.getSerializableExtra("canvas_bg_file");
        assertEquals(new File(tempDir(), profile() + "-whitened_custom_sticker_bg.png"), canvasPicture);
        assertTrue(canvasPicture.isFile());
        // Back finishes the screen, and both the JPEG and the whitened PNG are gone afterwards.
        select.onBackPressed();
        assertTrue(select.isFinishing());
        assertFalse(preview.exists() || canvasPicture.exists());
    }

    @Test
    public void aFaceInsideTheGuideTakesThePictureWithoutATap() throws Exception {
        SelectStickerActivity select = cameraPreview();
        File preview = new File(tempDir(), profile() + "-custom_sticker_bg.jpg");
        // Sensor coordinates (1920x1080): a small face in a corner is off the guide...
        CameraStandIn.face = new Face(new Rect(0, 0, 200, 200), 100);
        // Three frames with the corner face still leave no file, so a face off the guide does not
        // trigger capture.
        frames(3);
        assertFalse(preview.exists());
        // ...one in the middle covers the guide's inner box.
        CameraStandIn.face = new Face(new Rect(560, 140, 1360, 940), 100);
        frames(1);
        assertTrue(preview.isFile());
        assertShown(select, true, R.id.sticker_template_self_picture);
    }

    @Test
    public void aPictureThatCannotBeSavedFallsBackToTheDefaultPicture() throws Exception {
        SelectStickerActivity select = cameraPreview();
        // A folder where the picture goes makes its save fail.
        assertTrue(new File(tempDir(), profile() + "-custom_sticker_bg.jpg/taken").mkdirs());
        takePicture(select);
        // After the failed save, the free-drawing entry returns to its default-picture state, with
        // the preview and the self picture hidden.
        assertShown(select, true, R.id.sticker_template_default_picture, R.id.free_drawing_glasses_icon,
                R.id.sticker_camera_button, R.id.confirm_free_drawing_button);
        assertShown(select, false, R.id.sticker_template_self_picture, R.id.camera_texture_view);
    }

    @Test
    // A phone's screen: on the host's default one the landscape preview has no room.
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aPictureRetakenInLandscapeReplacesTheFirst() throws Exception {
        SelectStickerActivity select = cameraPreview();
        takePicture(select);
        File saved = new File(tempDir(), profile() + "-custom_sticker_bg.jpg");
        assertTrue(saved.isFile());
        // Turned to landscape, the screen is made again; the picture retaken there is turned by
        // the JPEG orientation (180), mirrored top-bottom, cut to the mask from its middle, and
        // takes the first one's place.
        RuntimeEnvironment.setQualifiers("+land");
        // The controller kept by open applies the landscape configuration and returns the activity
        // now showing, which replaces the old reference.
        select = (SelectStickerActivity) screen.configurationChange(app.getResources().getConfiguration()).visible().get();
        idleAll();
        // On the recreated screen this tap opens the preview again, and takePicture's tap then
        // captures.
        select.findViewById(R.id.sticker_camera_button).performClick();
        idleAll();
        takePicture(select);
        assertCorners(BitmapFactory.decodeFile(saved.getPath()), GREEN, RED, YELLOW, BLUE);
    }

    @Test
    public void aTemplateArrayOfTheWrongLengthIsSkipped() {
        // Whatever array is asked for, this override returns the same two ids, so lookupMetadata
        // meets the wrong-length array first.
        ResourcesModel resources = new ResourcesModel(app) {
            @Override
            public int[] getResourcesArray(int arrayId, int emptyResId) {
                // A 3-entry array listed before the 16-slot bunny template.
                return new int[]{R.array.sticker_template_07_bunny_content_names, R.array.sticker_template_07_bunny};
            }
        };
        StickerTemplate wanted = new StickerTemplate(0, false, 0);
        wanted.setJsonAssetName("sticker_template_07_bunny.json");
        // Only the JSON asset name is set on wanted. The result still carries the bunny's colour
        // guide and hot-colour names, so the short array was passed over.
        StickerTemplate bunny = StickerTemplateRepository.lookupMetadata(resources, wanted);
        assertEquals(R.drawable.sticker_template_07_bunny_color_guide, bunny.getColorGuideResId());
        assertEquals("bunnyHeadband", bunny.getContentNameByHotColor(GREEN));
        // The default content colours are read after toggleColorState, and bunnyBow must map to
        // 0xFFFFD54F.
        bunny.toggleColorState();
        assertEquals(Integer.valueOf(0xFFFFD54F), bunny.getDefaultContentToColorMap().get("bunnyBow"));
    }

    @Test
    public void tutorialStepsFollowTheirOrder() {
        AbstractTutorialStep step = new SelectStickerStep().getNextTutorialStep();
        assertTrue(step instanceof GoToCanvasStep);
        // GoToCanvasStep returns itself as its own next step.
        assertSame("the maker takes over from the go button", step, step.getNextTutorialStep());
        step = new SelectColorStep();
        // From SelectColorStep the chain runs fill, camera, then NoneStep, and a NoneStep's next
        // is again a NoneStep.
        for (Class<?> next : new Class<?>[]{FillStickerAreaStep.class, LaunchCameraStep.class, NoneStep.class, NoneStep.class}) {
            step = step.getNextTutorialStep();
            assertEquals(next, step.getClass());
        }
    }

    private Activity mainScreen() throws Exception {
        // Follows the launcher intent through AppStart and returns the activity it ends on, which
        // the tests use as the main screen.
        return AppStart.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
    }

    private static Intent clickSticker(Activity main) {
        main.findViewById(R.id.sticker_maker_button).performClick();
        // The click's work runs on the main looper; getNextStartedActivity then returns the
        // recorded intent, or null if nothing was started.
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The template screen from the main screen, the intro seen and the tutorial done or not. */
    private SelectStickerActivity selectScreen(boolean tutorialCompleted) throws Exception {
        // Marking the intro as seen makes the button open the template screen. Without the help
        // flag, that screen shows its tutorial tips.
        SharedPreferenceUtils.notifyStickerMakerIntroVideoCompleted(profile());
        if (tutorialCompleted) {
            SharedPreferenceUtils.notifySelectStickerHelpCompleted(profile());
        }
        return open(SelectStickerActivity.class, clickSticker(mainScreen()));
    }

    /** The free-drawing entry's camera opened and previewing. */
    private SelectStickerActivity cameraPreview() throws Exception {
        SelectStickerActivity select = selectScreen(true);
        // The free-drawing entry at index 0 is the one that shows a camera button.
        tap(((RecyclerView) select.findViewById(R.id.stickers_list)).getChildAt(0));
        select.findViewById(R.id.sticker_camera_button).performClick();
        idleAll();
        return select;
    }

    /** The camera button takes a picture: the camera's JPEG reaches the app's image listener. */
    private static void takePicture(SelectStickerActivity select) {
        select.findViewById(R.id.sticker_camera_button).performClick();
        idleAll();
    }

    /** Lets the camera's preview run for the given number of frames. */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each frame moves the main clock forward 33 ms, then drains every looper so the
            // camera callback and any save can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            idleAll();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The controller is kept in screen so that a later configuration change can recreate the
        // last opened screen.
        screen = Robolectric.buildActivity(type, intent).setup();
        T activity = type.cast(screen.get());
        // The first idle runs posted main-thread work that may queue AsyncTasks. runAll finishes
        // those tasks, and the second idle delivers their results.
        idle();
        background.runAll();
        idle();
        return activity;
    }

    private int profile() {
        // The active profile id both prefixes the temp file names and selects the preferences the
        // flags are stored in.
        return ParentalRepositoryFactory.getParentalRepository(app).getCurrentActiveProfileId();
    }

    private File tempDir() {
        return new File(ParentalRepositoryFactory.getParentalRepository(app).getFileManager().getInternalTempDir());
    }

    private static String tip(Activity activity) {
        TextView balloon = activity.findViewById(R.id.balloon_text);
        // Null when the screen has no balloon view, which the tests read as no tip showing.
        return balloon == null ? null : balloon.getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Plays the main thread's frames for the given time, one frame after another. */
    private static void play(int millis) {
        // Steps are 16 ms, about one 60 Hz frame, so each step plays one frame when the
        // choreographer is paused.
        for (int time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the camera and picture-saving threads and the main thread until all are idle. */
    private static void idleAll() {
        // Three rounds allow for work on one looper posting to another, which a single pass could
        // leave unrun; loopers whose threads have ended are skipped.
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            idle();
        }
    }

    private static void assertShown(Activity activity, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(activity.getResources().getResourceEntryName(id), shown,
                    activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /** Corners top-left, top-right, bottom-left, bottom-right of a picture the mask's size. */
    private static void assertCorners(Bitmap picture, int... colors) {
        assertEquals(360, picture.getWidth());
        assertEquals(640, picture.getHeight());
        // Each corner is sampled 10 pixels in from its edges: 349 is 360 − 1 − 10, and 629 is 640
        // − 1 − 10.
        int[][] corners = {{10, 10}, {349, 10}, {10, 629}, {349, 629}};
        for (int i = 0; i < 4; i++) {
            int pixel = picture.getPixel(corners[i][0], corners[i][1]);
            // A corner passes when its red, green and blue channels are each within 59 of the
            // expected colour.
            assertTrue("corner " + i + ": " + Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(colors[i])) < 60
                    && Math.abs(Color.green(pixel) - Color.green(colors[i])) < 60 && Math.abs(Color.blue(pixel) - Color.blue(colors[i])) < 60);
        }
    }
}
