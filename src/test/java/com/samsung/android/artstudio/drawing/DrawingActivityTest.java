package com.samsung.android.artstudio.drawing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.host.AppStart;
import com.samsung.android.artstudio.usecase.SaveDrawingTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import framework.jni.PhysicsEngineJNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawing canvas jobs, each from the main screen's Drawing button, then the undo/redo and brush
 * rules they rest on. Button states are written New, Reset, Undo, Redo, Save as 1 (enabled) or 0.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
    private static final String POPUP = "save_or_discard_dialog_fragment_tag";
    private static final String SETTINGS = "brush_settings_fragment_tag";
    private static final String MIXER = "color_mixer_fragment_tag";
    private static final int CLEAR = 0x00FFFFFF;
    private DrawingActivity a;

    @Before
    public void setUp() throws Exception {
        SaveDrawingTest.resetEngine();
        // Loading and saving run at once; their results are posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        a = open();
    }

    /** The main screen's Drawing button, then the screen it starts. */
    private static DrawingActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = AppStart.follow(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        main.findViewById(R.id.drawing_maker_button).performClick();
        idle();
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return drawing;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Fingers on a view: x, y of each pointer. */
    public static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    private static void stroke(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 40, 40);
        touch(view, MotionEvent.ACTION_MOVE, 60, 50);
        touch(view, MotionEvent.ACTION_UP, 80, 60);
    }

    private void stroke() {
        stroke(a.findViewById(R.id.canvas));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private boolean selected(int id) {
        return a.findViewById(id).isSelected();
    }

    private boolean mixerChecked() {
        return ((Checkable) a.findViewById(R.id.btn_color_mixer_palette)).isChecked();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String buttons() {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.new_drawing, R.id.reset, R.id.undo, R.id.redo, R.id.save}) {
            s.append(a.findViewById(id).isEnabled() ? '1' : '0');
        }
        return s.toString();
    }

    private static boolean canvasClear() {
        return PhysicsEngineJNI.getInstance().getLayerSnapshot().isClear();
    }

    /** The colour of the first marked pixel of the layer. */
    private static int strokeColor() {
        for (int pixel : PhysicsEngineJNI.getInstance().getLayerSnapshot().getLayerRawData()[0].data) {
            if (pixel != CLEAR) {
                return pixel;
            }
        }
        return CLEAR;
    }

    /** Taps a palette colour shown on the page and not selected; returns its position. */
    private int tapPaletteColor() {
        RecyclerView palette = a.findViewById(R.id.color_area_items);
        int i = 0;
        while (palette.getChildAt(i).getLeft() >= palette.getWidth() || palette.getChildAt(i).isSelected()) {
            i++;
        }
        int position = palette.getChildAdapterPosition(palette.getChildAt(i));
        palette.getChildAt(i).performClick();
        idle();
        return position;
    }

    private int paletteColor(int position) {
        String name = a.getResources().getStringArray(R.array.color_names_for_drawing_maker)[position];
        return a.getColor(a.getResources().getIdentifier(name, "color", a.getPackageName()));
    }

    private void discardInPopup() {
        ArrayList<View> discard = new ArrayList<>();
        dialog(POPUP).getDialog().getWindow().getDecorView().findViewsWithText(discard, a.getString(R.string.dialog_discard_button), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        discard.get(0).performClick();
        idle();
    }

    // The canvas opens with its controls; the engine has a clear layer; watercolor and the
    // default colour are selected.
    @Test
    public void opensCanvas() {
        assertTrue(PhysicsEngineJNI.hasBeenInit());
        assertTrue(canvasClear());
        assertTrue(selected(R.id.watercolor));
        assertEquals(a.getString(R.string.watercolor_brush), a.findViewById(R.id.open_brushes).getContentDescription());
        assertEquals("00000", buttons());
        RecyclerView palette = a.findViewById(R.id.color_area_items);
        int selected = -1;
        for (int i = 0; i < palette.getChildCount(); i++) {
            if (palette.getChildAt(i).isSelected()) {
                selected = palette.getChildAdapterPosition(palette.getChildAt(i));
            }
        }
        assertEquals(a.getColor(R.color.default_color_for_drawing_maker), paletteColor(selected));
    }

    // A stroke marks the layer in the default colour and enables New, Reset, Undo and Save.
    @Test
    public void drawsStroke() {
        stroke();
        assertEquals(a.getColor(R.color.default_color_for_drawing_maker), strokeColor());
        assertEquals("11101", buttons());
    }

    // Undo takes the stroke away, redo brings it back, each button as the stacks say.
    @Test
    public void undoesAndRedoes() {
        stroke();
        click(R.id.undo);
        assertTrue(canvasClear());
        assertEquals("00010", buttons());
        click(R.id.redo);
        assertFalse(canvasClear());
        assertEquals("11101", buttons());
    }

    // Reset (unsaved: through the popup) clears the layer; New drawing also restores the
    // default brush and colour and forgets the history.
    @Test
    public void resetsAndStartsNewDrawing() {
        stroke();
        click(R.id.reset);
        discardInPopup();
        assertTrue(canvasClear());
        assertEquals("00100", buttons());
        click(R.id.crayon);
        tapPaletteColor();
        stroke();
        click(R.id.new_drawing);
        discardInPopup();
        assertTrue(canvasClear());
        assertEquals("00000", buttons());
        assertTrue(selected(R.id.watercolor));
        stroke();
        assertEquals(a.getColor(R.color.default_color_for_drawing_maker), strokeColor());
    }

    // Each brush button selects its brush (the mixer only for oil and watercolor); the
    // eraser takes strokes away; a colour or the mixer returns to the last drawing brush.
    @Test
    public void selectsBrushes() {
        int[] brushes = {R.id.air_brush, R.id.crayon, R.id.oil_paint, R.id.watercolor};
        boolean[] mixer = {false, false, true, true};
        for (int i = 0; i < brushes.length; i++) {
            click(brushes[i]);
            assertTrue(selected(brushes[i]));
            assertEquals(mixer[i], a.findViewById(R.id.btn_color_mixer_palette).isEnabled());
        }
        stroke();
        click(R.id.eraser);
        assertTrue(selected(R.id.eraser) && !selected(R.id.watercolor));
        stroke();
        assertTrue(canvasClear());
        click(R.id.btn_color_mixer_palette);
        assertTrue(selected(R.id.watercolor) && !selected(R.id.eraser));
        dialog(MIXER).getView().findViewById(R.id.done_color_mixer).performClick();
        click(R.id.crayon);
        click(R.id.eraser);
        int position = tapPaletteColor();
        assertTrue(selected(R.id.crayon) && !selected(R.id.eraser));
        stroke();
        assertEquals(paletteColor(position), strokeColor());
    }

    // A tapped colour is selected for the brush; the palette pages with its page dots.
    @Test
    public void palettePicksAndPages() {
        RecyclerView palette = a.findViewById(R.id.color_area_items);
        int position = tapPaletteColor();
        assertTrue(palette.findViewHolderForAdapterPosition(position).itemView.isSelected());
        stroke();
        assertEquals(paletteColor(position), strokeColor());
        View dots = a.findViewById(R.id.color_area_page_indicator);
        assertTrue(dots.getContentDescription().toString().contains(a.getString(R.string.content_description_color_pager, 1, 2)));
        palette.fling(5000, 0);
        idle();
        assertTrue(dots.getContentDescription().toString().contains(a.getString(R.string.content_description_color_pager, 2, 2)));
    }

    // The settings open from the open-brushes button (or a second tap on the selected brush),
    // with the preview; five sizes, wetness for watercolor only; Done or an outside tap closes them.
    @Test
    public void brushSettings() {
        click(R.id.open_brushes);
        View settings = dialog(SETTINGS).getView();
        assertNotEquals(0L, (long) ReflectionHelpers.getField(PhysicsEngineJNI.getInstance(), "mPreviewEngineInstance"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wetness_section).getVisibility());
        int[] sizes = {R.id.btn_brush_size_smallest, R.id.btn_brush_size_small, R.id.btn_brush_size_medium, R.id.btn_brush_size_large, R.id.btn_brush_size_largest};
        for (int size : sizes) {
            settings.findViewById(size).performClick();
            for (int other : sizes) {
                assertEquals(other == size, settings.findViewById(other).isSelected());
            }
        }
        settings.findViewById(R.id.btn_wetness_level_high).performClick();
        assertTrue(settings.findViewById(R.id.btn_wetness_level_high).isSelected() && !settings.findViewById(R.id.btn_wetness_level_regular).isSelected());
        settings.findViewById(R.id.done_brush_settings).performClick();
        idle();
        assertNull(dialog(SETTINGS));
        click(R.id.crayon);
        assertNull(dialog(SETTINGS));
        click(R.id.crayon);
        assertEquals(View.GONE, dialog(SETTINGS).getView().findViewById(R.id.wetness_section).getVisibility());
        dialog(SETTINGS).getDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle();
        assertNull(dialog(SETTINGS));
    }

    // On a long phone screen every brush tap opens the settings, an unselected brush too.
    @Test
    @Config(qualifiers = "long")
    public void brushTapOpensSettingsOnLongPhone() {
        click(R.id.crayon);
        assertTrue(selected(R.id.crayon));
        assertEquals(a.getString(R.string.crayon), ((TextView) dialog(SETTINGS).getView().findViewById(R.id.drawing_tool_name)).getText());
    }

    // Painting in the mixer gives the brush a mixed colour (the mixer button checked again
    // after a palette colour); Clear empties the mixer; Done closes it and it opens again.
    @Test
    public void mixesColor() {
        click(R.id.btn_color_mixer_palette);
        assertTrue(mixerChecked());
        int position = tapPaletteColor();
        assertFalse(mixerChecked());
        View mixer = dialog(MIXER).getView();
        stroke(mixer.findViewById(R.id.color_mixer_preview));
        assertTrue(mixerChecked());
        assertNotNull(PhysicsEngineJNI.getInstance().onColorMixGetMixedData());
        mixer.findViewById(R.id.clear_color_mixer).performClick();
        idle();
        assertNull(PhysicsEngineJNI.getInstance().onColorMixGetMixedData());
        mixer.findViewById(R.id.done_color_mixer).performClick();
        idle();
        assertNull(dialog(MIXER));
        stroke();
        assertEquals(paletteColor(position), strokeColor());
        click(R.id.btn_color_mixer_palette);
        assertNotNull(dialog(MIXER));
    }

    // Two fingers zoom and pan the canvas; back restores it instead of leaving.
    @Test
    public void zoomsAndBackRestores() {
        View canvas = a.findViewById(R.id.canvas);
        touch(canvas, MotionEvent.ACTION_DOWN, 100, 100);
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 150);
        touch(canvas, MotionEvent.ACTION_MOVE, 80, 80, 200, 200);
        touch(canvas, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 80, 80, 200, 200);
        touch(canvas, MotionEvent.ACTION_UP, 80, 80);
        assertTrue(PhysicsEngineJNI.getInstance().isZoomed());
        a.onBackPressed();
        idle();
        assertFalse(PhysicsEngineJNI.getInstance().isZoomed());
        assertFalse(a.isFinishing());
    }

    // The help overlay shows on first use; its OK hides it for good.
    @Test
    public void helpOverlayOnFirstUse() throws Exception {
        View help = a.findViewById(R.id.drawing_canvas_help);
        assertEquals(View.VISIBLE, help.getVisibility());
        ((ViewGroup) help).getChildAt(1).performClick();
        assertEquals(View.GONE, help.getVisibility());
        a.finish();
        a = open();
        assertEquals(View.GONE, a.findViewById(R.id.drawing_canvas_help).getVisibility());
    }

    // Back with unsaved changes asks first and Discard exits; with nothing unsaved it exits
    // after the engine shuts down, and the brushes are there the next time.
    @Test
    public void backExits() throws Exception {
        stroke();
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        discardInPopup();
        assertTrue(a.isFinishing());
        assertFalse(PhysicsEngineJNI.hasBeenInit());

        a = open();
        click(R.id.crayon);
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        a = open();
        assertTrue(selected(R.id.crayon));
    }

    // Undo of a reset brings the drawing back and redo clears it again; a new stroke drops the redo.
    @Test
    public void undoRedoOfResetAndNewStroke() {
        stroke();
        click(R.id.reset);
        discardInPopup();
        click(R.id.undo);
        assertFalse(canvasClear());
        assertEquals("11111", buttons());
        click(R.id.redo);
        assertTrue(canvasClear());
        assertEquals("00100", buttons());
        click(R.id.undo);
        stroke();
        assertEquals("11101", buttons());
    }
}
