package com.samsung.android.artstudio.stickermaker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.database.ArtStudioProviderTest;
import com.samsung.android.artstudio.drawing.DrawingActivityTest;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.project.ProjectWriter;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.view.StickerTemplateFrameView;
import com.sec.android.kidsproviders.CreationsContractV4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template sticker maker: colouring, undo and redo, the kids camera, save and reopen.
 * Legacy graphics (the only mode with a Linux Arm runtime) paint no pixels, so the animation's fill
 * colours are read from what it draws on Robolectric's recording canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AnimatedStickerMakerTest {
    // The bunny (the template screen's default): points of its 100x160 colour guide and Lottie
    // animation, and the index of each area's fill among the animation's drawn fills.
    private static final float[] HEADBAND = {50, 55}, EARS = {33, 25}, BETWEEN_EARS = {50, 25}, BOW = {50, 138};
    private static final int BOW_FILL = 0, HEADBAND_FILL = 1;
    private static final String RIZE = "com.samsung.feature.samsung_experience_mobile_lite";

    private final Application app = RuntimeEnvironment.getApplication();
    private final File ext = new File(app.getExternalFilesDir(null), "MyArtStudio");
    private final File stickers = new File(ext, ".Stickers");
    private AnimatedStickerMakerActivity m;

    @Before
    public void setUp() {
        // Intro and tutorial done for the active kid (profile 1 of the parental stand-in).
        app.getSharedPreferences("shared_preferences_kid_1", 0).edit()
                .putBoolean("key_sticker_maker_intro_video_completed", true)
                .putBoolean("key_sticker_maker_tutorial_completed", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Lottie parses its JSON at once, its result posted to the main looper.
        LottieTask.EXECUTOR = Runnable::run;
    }

    @After
    public void closeDatabase() {
        ArtStudioProviderTest.closeStaticDatabase();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves and loads run on background threads. */
    static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The intent as the started activity gets it: through a parcel, so its extras are copies. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The intent the template screen's Go button sends for its selected template. */
    private Intent fromTemplateScreen() {
        StickerTemplate bunny = StickerTemplateRepository.getStickerTemplateList(new ResourcesModel(app)).getSelectedItem().getStickerTemplate();
        return new Intent(app, AnimatedStickerMakerActivity.class)
                .putExtra("project_name", "restored_project_for_template_sticker_maker")
                .putExtra("sticker_template_obj", bunny);
    }

    private void open(Intent intent) {
        m = Robolectric.buildActivity(AnimatedStickerMakerActivity.class, delivered(intent)).setup().get();
        showTemplate();
    }

    /**
     * The maker loads its project on a background thread, then shows the template; on the next frame
     * the canvas fits the sticker and its colour guide to its size.
     */
    private void showTemplate() {
        waitFor(() -> ((LottieAnimationView) m.findViewById(R.id.sticker_template_frame)).getComposition() != null);
        View root = m.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void click(int id) {
        m.findViewById(id).performClick();
        idle();
    }

    /** Taps a palette item; returns its colour. */
    private int pick(int item) {
        RecyclerView palette = m.findViewById(R.id.color_area_items);
        View view = palette.getChildAt(item);
        String name = m.getResources().getStringArray(R.array.color_names_for_animated_sticker_maker)[palette.getChildAdapterPosition(view)];
        view.performClick();
        idle();
        return m.getColor(m.getResources().getIdentifier(name, "color", m.getPackageName()));
    }

    /** Where a point of the animation shows on the canvas, zoomed or not. */
    private float[] onScreen(float[] animationPoint) {
        float[] point = animationPoint.clone();
        ((ImageView) m.findViewById(R.id.sticker_template_frame)).getImageMatrix().mapPoints(point);
        return point;
    }

    private void tap(float[] animationPoint) {
        float[] p = onScreen(animationPoint);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
    }

    /** Fingers on the canvas: x, y of each pointer. */
    private void touch(int action, float... xy) {
        DrawingActivityTest.touch(m.findViewById(R.id.canvas), action, xy);
    }

    /** The colours the animation fills its shapes with as it draws: bow, headband, then each ear. */
    private List<Integer> fills() {
        View sticker = m.findViewById(R.id.sticker_template_frame);
        // Robolectric's canvas records what is drawn; its clip (a native) would refuse it all.
        Canvas canvas = new Canvas(Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipRect(RectF rect) {
                return true;
            }
        };
        sticker.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
            colours.add(drawn.getDrawnPathPaint(i).getColor());
        }
        return colours;
    }

    private int fill(int index) {
        return fills().get(index);
    }

    private String undoRedo() {
        return (m.findViewById(R.id.undo).isEnabled() ? "1" : "0") + (m.findViewById(R.id.redo).isEnabled() ? "1" : "0");
    }

    static void installCamera(Application app, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.sec.kidsplat.camera";
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Save; returns the project's name from the app's provider. */
    private String save() {
        click(R.id.save);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.saved_toast_message), ShadowToast.getTextOfLatestToast());
        return row(ArtStudioProviderTest.CREATIONS, "project_name");
    }

    private String row(Uri table, String column) {
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndexOrThrow(column));
        }
    }

    private static List<String> zipped(File act) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(act)) {
            zip.stream().forEach(entry -> names.add(entry.getName()));
        }
        names.sort(null);
        return names;
    }

    /** The samples the host's encoder wrote: one JPEG each, one after another. */
    private static List<byte[]> samples(File mp4) throws Exception {
        byte[] bytes = Files.readAllBytes(mp4.toPath());
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i + 2 < bytes.length; i++) {
            if ((bytes[i] & 0xFF) == 0xFF && (bytes[i + 1] & 0xFF) == 0xD8 && (bytes[i + 2] & 0xFF) == 0xFF) {
                starts.add(i);
            }
        }
        starts.add(bytes.length);
        List<byte[]> samples = new ArrayList<>();
        for (int i = 0; i + 1 < starts.size(); i++) {
            samples.add(Arrays.copyOfRange(bytes, starts.get(i), starts.get(i + 1)));
        }
        return samples;
    }

    /** JPEG keeps colours only near their value. */
    private static boolean close(int expected, int pixel) {
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (pixel >> shift & 0xFF)) > 40) {
                return false;
            }
        }
        return true;
    }

    private static boolean shows(Bitmap frame, int colour) {
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (close(colour, frame.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The template screen as the app's start leads to it: launcher, main screen, Sticker. */
    static SelectStickerActivity templateScreen(Application app) throws Exception {
        Activity main = AppStart.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        main.findViewById(R.id.sticker_maker_button).performClick();
        idle();
        SelectStickerActivity select = Robolectric.buildActivity(SelectStickerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return select;
    }

    /** The maker as the app's start leads to it: the template screen's Go. */
    private void openFromStart() throws Exception {
        SelectStickerActivity select = templateScreen(app);
        select.findViewById(R.id.confirm_template_button).performClick();
        open(shadowOf(select).getNextStartedActivity());
    }

    // From the main screen's Sticker button and the template screen's Go: with a palette
    // colour selected, a tap on an area fills it; a tap outside every area changes nothing. Two
    // fingers zoom the sticker, and its colour areas go with it.
    @Test
    public void fillsTappedAreaAndZooms() throws Exception {
        openFromStart();

        int green = pick(3);
        tap(HEADBAND);
        assertEquals(green, fill(HEADBAND_FILL));
        List<Integer> filled = fills();
        tap(BETWEEN_EARS);
        assertEquals(filled, fills());

        Matrix start = new Matrix(((ImageView) m.findViewById(R.id.sticker_template_frame)).getImageMatrix());
        float[] centre = onScreen(HEADBAND);
        float x = centre[0], y = centre[1];
        touch(MotionEvent.ACTION_DOWN, x - 150, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 150, y, x + 150, y);
        touch(MotionEvent.ACTION_MOVE, x - 200, y, x + 200, y);
        touch(MotionEvent.ACTION_MOVE, x - 300, y, x + 300, y);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x - 300, y, x + 300, y);
        touch(MotionEvent.ACTION_UP, x - 300, y);
        Matrix zoomed = ((ImageView) m.findViewById(R.id.sticker_template_frame)).getImageMatrix();
        assertTrue(zoomed.mapRadius(1) > 1.4f * start.mapRadius(1));
        assertEquals(zoomed, ((ImageView) m.findViewById(R.id.sticker_template_color_guide)).getImageMatrix());
        int red = pick(0);
        tap(BOW);
        assertEquals(red, fill(BOW_FILL));
    }

    // Each fill is undone and redone, the buttons enabled as the history says.
    @Test
    public void undoesAndRedoesFills() {
        open(fromTemplateScreen());
        List<Integer> blackAndWhite = fills();
        int green = pick(3);
        tap(HEADBAND);
        List<Integer> headband = fills();
        pick(4);
        tap(EARS);
        List<Integer> both = fills();

        click(R.id.undo);
        assertEquals(headband, fills());
        assertEquals("11", undoRedo());
        click(R.id.undo);
        assertEquals(blackAndWhite, fills());
        assertEquals("01", undoRedo());
        click(R.id.redo);
        assertEquals(green, fill(HEADBAND_FILL));
        assertEquals("11", undoRedo());
        click(R.id.redo);
        assertEquals(both, fills());
        assertEquals("10", undoRedo());
    }

    // The history keeps the last 20 fills: after 21, twenty undos empty it and the first fill stays.
    @Test
    public void undoHistoryKeepsTwentyFillsDroppingTheOldest() {
        open(fromTemplateScreen());
        int first = pick(0);
        for (int i = 0; i <= 20; i++) {
            pick(i % 2);
            tap(HEADBAND);
        }
        for (int i = 0; i < 20; i++) {
            assertTrue(m.findViewById(R.id.undo).isEnabled());
            click(R.id.undo);
        }
        assertEquals("01", undoRedo());
        assertEquals(first, fill(HEADBAND_FILL));
    }

    // The toggle gives the areas not filled the template's default colours, then the animation's
    // black-and-white fills again; filled areas keep their colour, and undoing a fill shows the
    // default in use.
    @Test
    public void toggleSwitchesUnfilledAreasBetweenDefaultsAndBlackAndWhite() {
        open(fromTemplateScreen());
        List<Integer> blackAndWhite = fills();
        Checkable toggle = m.findViewById(R.id.sticker_template_toggle_button);
        assertFalse(toggle.isChecked());
        int green = pick(3);
        tap(HEADBAND);

        click(R.id.sticker_template_toggle_button);
        assertTrue(toggle.isChecked());
        assertEquals(Arrays.asList(0xFFFFD54F, green, 0xFFF8BBD0, 0xFFF8BBD0), fills());
        click(R.id.undo);
        assertEquals(0xFF4FC3F7, fill(HEADBAND_FILL));
        click(R.id.sticker_template_toggle_button);
        assertFalse(toggle.isChecked());
        assertEquals(blackAndWhite, fills());
    }

    // The colour-guide hit test: a canvas point maps through the zoom to one guide pixel, whose
    // exact colour names the area. Inside, on the area's edge pixels, just outside them, between
    // areas, and off the guide (no pixel: transparent, no error).
    @Test
    public void hitTestReadsTheGuidePixelUnderTheTouch() {
        open(fromTemplateScreen());
        StickerTemplateFrameView canvas = m.findViewById(R.id.canvas);
        int headband = 0xFF00FF00;
        float[][] cases = {{50, 55, headband}, {10, 48, headband}, {89, 61, headband}, {9, 55, 0}, {90, 55, 0},
                {50, 62, 0}, {33, 25, 0xFFFF0000}, {50, 25, 0}, {0, 0, 0}, {99, 159, 0}, {100, 80, 0}, {50, 160, 0}, {-2, -2, 0}};
        for (float[] c : cases) {
            float[] p = onScreen(new float[]{c[0] + 0.5f, c[1] + 0.5f});
            assertEquals(c[0] + "," + c[1], (int) c[2], canvas.getHotColorAtPos(p[0], p[1]));
        }
    }

    // On the platform without animations (Rize): the camera button saves the sticker as a
    // PNG under the stickers folder, then starts the kids camera with its paths and template.
    @Test
    public void cameraButtonSendsPngStickerToKidsCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(RIZE, true);
        installCamera(app, 1021800000L);
        open(fromTemplateScreen());
        int green = pick(3);
        tap(HEADBAND);
        click(R.id.btn_launch_camera);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);

        Intent camera = shadowOf(m).getNextStartedActivity();
        assertEquals("com.sec.kidsplat.camera.intent.action.MAIN_KIDS_STUDIO", camera.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, camera.getFlags());
        File png = new File(stickers, "temporary_project_name.png");
        assertEquals(png.getPath(), camera.getStringExtra("sticker_image_filepath"));
        Bitmap sticker = BitmapFactory.decodeFile(png.getPath());
        assertEquals(100, sticker.getWidth());
        assertEquals(160, sticker.getHeight());
        assertEquals(new File(stickers, "temporary_project_name.mp4").getPath(), camera.getStringExtra("sticker_video_filepath"));
        StickerTemplate template = (StickerTemplate) camera.getSerializableExtra("sticker_template_obj");
        assertEquals("sticker_template_07_bunny.json", template.getJsonAssetName());
        assertEquals(green, (int) template.getContentToColorMap().get("bunnyHeadband"));
    }

    // With the kids camera missing, or older than 1021800000, the install or update dialog shows
    // and nothing is sent.
    @Test
    public void cameraButtonAsksToInstallOrUpdateKidsCamera() {
        open(fromTemplateScreen());
        click(R.id.btn_launch_camera);
        assertNotNull(m.getSupportFragmentManager().findFragmentByTag("need_to_install_app_dialog_fragment_tag"));
        installCamera(app, 1021799999L);
        click(R.id.btn_launch_camera);
        assertNotNull(m.getSupportFragmentManager().findFragmentByTag("need_to_update_app_dialog_fragment_tag"));
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    // With animations (the default platform): the camera button encodes the sticker's frames
    // to MP4 through LottieVideoEncoder and Mp4Encoder on the host's H.264 encoder, whose samples are
    // the frames as JPEG: square, on black, with the filled areas in their colours, all 15 frames
    // (1, 3, ..., 29). Then the kids camera gets the MP4 and the template.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraButtonSendsMp4StickerToKidsCamera() throws Exception {
        installCamera(app, 1021800000L);
        openFromStart();
        int green = pick(3);
        tap(HEADBAND);
        int blue = pick(4);
        tap(EARS);
        click(R.id.btn_launch_camera);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);

        Intent camera = shadowOf(m).getNextStartedActivity();
        File mp4 = new File(stickers, "temporary_project_name.mp4");
        assertEquals(mp4.getPath(), camera.getStringExtra("sticker_video_filepath"));
        List<byte[]> frames = samples(mp4);
        assertEquals(15, frames.size());
        Bitmap frame = BitmapFactory.decodeByteArray(frames.get(0), 0, frames.get(0).length);
        assertEquals(frame.getWidth(), frame.getHeight());
        assertTrue(shows(frame, green) && shows(frame, blue));
        assertTrue(close(Color.BLACK, frame.getPixel(2, 2)));
        StickerTemplate template = (StickerTemplate) camera.getSerializableExtra("sticker_template_obj");
        assertEquals(green, (int) template.getContentToColorMap().get("bunnyHeadband"));
    }

    // Without an H.264 encoder no MP4 is written: the camera button reports the failed save and
    // does not start the kids camera.
    @Test
    public void cameraButtonWithoutEncoderReportsTheFailure() throws Exception {
        installCamera(app, 1021800000L);
        ShadowMediaCodecList.reset();
        ShadowMediaCodec.clearCodecs();
        openFromStart();
        pick(3);
        tap(HEADBAND);
        click(R.id.btn_launch_camera);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.save_failure_toast_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    // On Rize (PNG), Save writes the camera thumbnail, the sticker PNG, the project and template
    // zipped into the .act, lists it in the app's provider and the kids platform's creations, and
    // moves the preview into the media store.
    @Test
    public void saveWritesAndListsStickerProject() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(RIZE, true);
        open(fromTemplateScreen());
        pick(3);
        tap(HEADBAND);
        String name = save();

        File act = new File(ext, name + ".act");
        assertEquals(Arrays.asList(name + ".prj", "sticker_template"), zipped(act));
        assertTrue(new File(ext, "." + name + ".png").exists());
        assertTrue(new File(stickers, name + ".png").exists());
        assertFalse(new File(ext, name + ".png").exists());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/SamsungKids/MyArtStudio/" + name + ".png").exists());
        assertEquals("0", row(MediaStore.Images.Media.getContentUri("external_primary"), MediaStore.MediaColumns.IS_PENDING));
        assertEquals("3", row(ArtStudioProviderTest.CREATIONS, "project_type"));
        assertEquals(act.getPath(), row(ArtStudioProviderTest.CREATIONS, "project_filepath"));
        assertEquals(new File(stickers, name + ".png").getPath(), row(ArtStudioProviderTest.CREATIONS, "sticker_filepath"));
        assertEquals(new File(ext, "." + name + ".png").getPath(), row(ArtStudioProviderTest.CREATIONS, "camera_thumbnail_filepath"));
        assertEquals(name + ".png", row(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, "display_name"));
    }

    // Save in the popup on back, with animations: the sticker is encoded to MP4, copied to the
    // stickers folder as <name>.mp4 and listed; the maker closes with the saved toast.
    @Test
    public void saveOnBackWithAnimationsCopiesTheMp4() throws Exception {
        open(fromTemplateScreen());
        pick(3);
        tap(HEADBAND);
        m.onBackPressed();
        idle();
        m.onDialogSaveButtonClicked(null);
        waitFor(() -> m.isFinishing());

        assertEquals(app.getString(R.string.saved_toast_message), ShadowToast.getTextOfLatestToast());
        String name = row(ArtStudioProviderTest.CREATIONS, "project_name");
        File mp4 = new File(stickers, name + ".mp4");
        assertEquals(15, samples(mp4).size());
        assertEquals(mp4.getPath(), row(ArtStudioProviderTest.CREATIONS, "sticker_filepath"));
        assertEquals(name + ".png", row(CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI, "display_name"));
        assertEquals(Arrays.asList(name + ".prj", "sticker_template"), zipped(new File(ext, name + ".act")));
    }

    // A saved sticker's name through the gallery's hand-over opens the template maker with
    // its colours.
    @Test
    public void galleryReopensSavedStickerWithItsColours() throws Exception {
        open(fromTemplateScreen());
        int green = pick(3);
        tap(HEADBAND);
        String name = save();
        m.finish();

        m = (AnimatedStickerMakerActivity) AppStart.follow(new Intent("com.samsung.android.artstudio.action.OPEN_PROJECT")
                .setPackage(app.getPackageName()).putExtra("project_name", name));
        showTemplate();
        assertEquals(green, fill(HEADBAND_FILL));
    }

    // Leaving the maker remembers its brush colour for the next time.
    @Test
    public void leavingRemembersTheBrushColour() {
        open(fromTemplateScreen());
        int blue = pick(4);
        m.onBackPressed();
        File remembered = new File(app.getDataDir(), "temp/1/restored_project_for_template_sticker_maker.prj");
        waitFor(() -> m.isFinishing() && ProjectWriter.readProjectFile(remembered) != null);

        open(fromTemplateScreen());
        tap(HEADBAND);
        assertEquals(blue, fill(HEADBAND_FILL));
    }
}
