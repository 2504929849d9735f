/**
 * Host stand-in for the native drawing engine "SmartCalli" (the natives of PhysicsEngineJNI) under
 * Robolectric. It is NOT the real engine and no brush physics: each layer is a plain image and depth
 * buffer of the canvas size in which a touch marks its points in the brush's colour (the eraser
 * clears them), with real undo and redo stacks of those buffers, a colour mixer buffer, the scale
 * and pan of two-finger zoom (strokes are not mapped through them), non-zero engine handles and
 * PNGs of the canvas. Every native not implemented here keeps Robolectric's
 * default (nothing done, 0, false or null).
 */
package com.samsung.android.artstudio.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import framework.jni.PhysicsEngineJNI;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(PhysicsEngineJNI.class)
public class ShadowPhysicsEngineJNI {

    /**
     * The clear value of a pixel, as ColorData.isClear reads it.
     */
    private static final int CLEAR = 0x00FFFFFF;
    private static final int DEPTH_MARK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private static int sCanvasWidth;
    private static int sCanvasHeight;
    private static int sMaxUndo;
    /**
     * Per layer: [0] the image, [1] the depth.
     */
    private static final List<int[][]> sLayers = new ArrayList<>();
    private static int sCurLayer;
    /**
     * Entries: the layer index in [0][0], then the layer's image and depth before the change.
     */
    private static final Deque<int[][]> sUndo = new ArrayDeque<>();
    private static final Deque<int[][]> sRedo = new ArrayDeque<>();
    private static final Map<Integer, PhysicsEngineJNI.ImageLayerSaveInfo> sImageLayerInfos = new HashMap<>();
    private static String sBrush;
    private static int sBrushColor = 0xFF000000;

    private static long sLastHandle;
    private static int[] sMixer;
    private static int sMixerWidth;
    private static int sMixerHeight;
    private static int sMixerColor = 0xFF000000;

    /**
     * The view transform of two-finger zoom: scale and pan, and where the fingers and transform
     * were when the zoom began (x0, y0, x1, y1, scale, panX, panY).
     */
    private static float sZoomScale = 1f;
    private static float sPanX;
    private static float sPanY;
    private static float[] sZoomStart;

    /**
     * The state lives as long as the sandbox, like the native globals in a process. Robolectric
     * calls no resetter of a shadow listed in robolectric.properties: a test that needs a fresh
     * engine calls this.
     */
    @Resetter
    public static void reset() {
        native_Init_PhysicsEngine(0, 0, false, 0, 0, 0, 0, 0, 0, 0, 0, false);
        sBrush = null;
        sMixer = null;
    }

    @Implementation
    protected static void native_Init_PhysicsEngine(int device, float pixelDensity, boolean bFitScreen, int surfaceWidth, int surfaceHeight, int canvasWidth, int canvasHeight, int panelWidth, int panelHeight, int maxUndoNum, int maxLayerNum, boolean bNeedInitScissorTest) {
        sLayers.clear();
        sCurLayer = 0;
        sUndo.clear();
        sRedo.clear();
        sImageLayerInfos.clear();
        native_onAutoRecoverZoom();
        sCanvasWidth = canvasWidth;
        sCanvasHeight = canvasHeight;
        sMaxUndo = maxUndoNum;
    }

    @Implementation
    protected static void native_onAddLayer(int layerPos, int width, int height) {
        sLayers.add(Math.min(layerPos, sLayers.size()), new int[][]{clearBuffer(sCanvasWidth * sCanvasHeight), clearBuffer(sCanvasWidth * sCanvasHeight)});
    }

    @Implementation
    protected static void native_onAddImageLayer(int layerPos, int width, int height) {
        native_onAddLayer(layerPos, width, height);
    }

    @Implementation
    protected static void native_onSelectLayer(int layerPos) {
        sCurLayer = layerPos;
    }

    @Implementation
    protected static int native_GetCurLayerIndex() {
        return sCurLayer;
    }

    @Implementation
    protected static void native_onSetBrush(String brushname) {
        sBrush = brushname;
    }

    @Implementation
    protected static void native_onSetBrushColor(int[] color_RGBA) {
        sBrushColor = color_RGBA[3] << 24 | color_RGBA[0] << 16 | color_RGBA[1] << 8 | color_RGBA[2];
    }

    @Implementation
    protected static void native_onSetBrushMixedColor(PhysicsEngineJNI.ColorData mixedColorData) {
        sBrushColor = paintedColor(mixedColorData, sBrushColor);
    }

    @Implementation
    protected static void native_onTouchEvent(int touchID, int touchNum, int eventType, int[] x, int[] y, int customEventNum, int[] customEventID, float[] customEventValue) {
        if (sCurLayer >= sLayers.size()) {
            return;
        }
        int[][] layer = sLayers.get(sCurLayer);
        if (eventType == 0) {
            pushHistory(sUndo, sCurLayer);
            sRedo.clear();
        }
        boolean eraser = "pt_eraser".equals(sBrush);
        for (int i = 0; i < touchNum; i++) {
            if (x[i] >= 0 && x[i] < sCanvasWidth && y[i] >= 0 && y[i] < sCanvasHeight) {
                // Engine y runs upwards from the bottom row, as in GL.
                int index = (sCanvasHeight - 1 - y[i]) * sCanvasWidth + x[i];
                layer[0][index] = eraser ? CLEAR : sBrushColor;
                layer[1][index] = eraser ? CLEAR : DEPTH_MARK;
            }
        }
    }

    @Implementation
    protected static void native_onClearLayer(int layerNum) {
        if (layerNum < sLayers.size()) {
            pushHistory(sUndo, layerNum);
            sRedo.clear();
            sLayers.set(layerNum, new int[][]{clearBuffer(sCanvasWidth * sCanvasHeight), clearBuffer(sCanvasWidth * sCanvasHeight)});
        }
    }

    @Implementation
    protected static int native_onUndo() {
        return swapHistory(sUndo, sRedo);
    }

    @Implementation
    protected static int native_onRedo() {
        return swapHistory(sRedo, sUndo);
    }

    @Implementation
    protected static void native_onBeforeZoom(int firstX, int firstY, int secondX, int secondY) {
        sZoomStart = new float[]{firstX, firstY, secondX, secondY, sZoomScale, sPanX, sPanY};
    }

    /**
     * Scales by how far the fingers spread apart since the zoom began, and pans by how far their
     * midpoint moved.
     */
    @Implementation
    protected static void native_onZoom(int firstX, int firstY, int secondX, int secondY) {
        if (sZoomStart == null) {
            return;
        }
        double startDistance = Math.hypot(sZoomStart[2] - sZoomStart[0], sZoomStart[3] - sZoomStart[1]);
        if (startDistance > 0) {
            sZoomScale = (float) (sZoomStart[4] * Math.hypot(secondX - firstX, secondY - firstY) / startDistance);
        }
        sPanX = sZoomStart[5] + (firstX + secondX - sZoomStart[0] - sZoomStart[2]) / 2f;
        sPanY = sZoomStart[6] + (firstY + secondY - sZoomStart[1] - sZoomStart[3]) / 2f;
    }

    @Implementation
    protected static void native_onAfterZoom() {
        sZoomStart = null;
    }

    @Implementation
    protected static void native_onAutoRecoverZoom() {
        sZoomScale = 1f;
        sPanX = 0;
        sPanY = 0;
    }

    @Implementation
    protected static float native_onGetZoomScale() {
        return sZoomScale;
    }

    @Implementation
    protected static boolean native_isTransformed() {
        return sZoomScale != 1f || sPanX != 0 || sPanY != 0;
    }

    @Implementation
    protected static boolean native_canBeUndo() {
        return !sUndo.isEmpty();
    }

    @Implementation
    protected static boolean native_canBeRedo() {
        return !sRedo.isEmpty();
    }

    @Implementation
    protected static void native_clearHistory() {
        sUndo.clear();
        sRedo.clear();
    }

    @Implementation
    protected static PhysicsEngineJNI.ColorData[] native_getLayerSnapshotRawData(int layerIdx) {
        if (layerIdx >= sLayers.size()) {
            return null;
        }
        int[][] layer = sLayers.get(layerIdx);
        return new PhysicsEngineJNI.ColorData[]{colorData(layer[0].clone(), sCanvasWidth, sCanvasHeight), colorData(layer[1].clone(), sCanvasWidth, sCanvasHeight)};
    }

    @Implementation
    protected static void native_setLayerSnapshot(int layerIdx, String fileName, String tmpPath) {
        if (layerIdx < sLayers.size()) {
            readPng(fileName, sLayers.get(layerIdx)[0]);
            readPng(tmpPath, sLayers.get(layerIdx)[1]);
        }
    }

    @Implementation
    protected static void native_setImageLayerInfo(int layerIdx, PhysicsEngineJNI.ImageLayerSaveInfo saveInfo, boolean createFromUser, boolean fitSize) {
        sImageLayerInfos.put(layerIdx, saveInfo);
    }

    @Implementation
    protected static PhysicsEngineJNI.ImageLayerSaveInfo native_getImageLayerInfo(int layerIdx) {
        return sImageLayerInfos.get(layerIdx);
    }

    @Implementation
    protected static void native_onUpdateCurrentScreen(int width, int height, String filepath) {
        writePng(width, height, filepath, WHITE);
    }

    @Implementation
    protected static void native_onSaveStickerImage(int width, int height, String filepath, boolean addWhiteBackground) {
        writePng(width, height, filepath, addWhiteBackground ? WHITE : CLEAR);
    }

    @Implementation
    protected static long native_PenAttrPreviewInit(int width, int height, int device) {
        return ++sLastHandle;
    }

    @Implementation
    protected static long native_ColorMixCreate() {
        return ++sLastHandle;
    }

    @Implementation
    protected static void native_ColorMixInit(long instance, int width, int height) {
        sMixer = clearBuffer(width * height);
        sMixerWidth = width;
        sMixerHeight = height;
    }

    @Implementation
    protected static void native_ColorMixSetBrushColor(long instance, int r, int g, int b, int a) {
        sMixerColor = a << 24 | r << 16 | g << 8 | b;
    }

    @Implementation
    protected static void native_ColorMixSetMixedData(long instance, PhysicsEngineJNI.ColorData colorData) {
        sMixerColor = paintedColor(colorData, sMixerColor);
    }

    @Implementation
    protected static void native_ColorMixTouchEvent(long instance, int action, float x, float y, float pressure, long eventTime) {
        if (sMixer != null && x >= 0 && x < sMixerWidth && y >= 0 && y < sMixerHeight) {
            sMixer[(sMixerHeight - 1 - (int) y) * sMixerWidth + (int) x] = sMixerColor;
        }
    }

    @Implementation
    protected static void native_ColorMixClear(long instance) {
        if (sMixer != null) {
            sMixer = clearBuffer(sMixer.length);
        }
    }

    @Implementation
    protected static PhysicsEngineJNI.ColorData native_ColorMixGetMixedData(long instance) {
        // Nothing painted in the mixer means no mixed colour.
        if (sMixer == null || paintedColor(colorData(sMixer, sMixerWidth, sMixerHeight), CLEAR) == CLEAR) {
            return null;
        }
        return colorData(sMixer.clone(), sMixerWidth, sMixerHeight);
    }

    private static int[] clearBuffer(int size) {
        int[] buffer = new int[size];
        Arrays.fill(buffer, CLEAR);
        return buffer;
    }

    private static PhysicsEngineJNI.ColorData colorData(int[] data, int width, int height) {
        PhysicsEngineJNI.ColorData colorData = new PhysicsEngineJNI.ColorData();
        colorData.data = data;
        colorData.width = width;
        colorData.height = height;
        return colorData;
    }

    /**
     * The first painted (not transparent) pixel of a mixed colour stands for it; with none, the
     * given colour stays.
     */
    private static int paintedColor(PhysicsEngineJNI.ColorData colorData, int otherwise) {
        for (int color : colorData.data) {
            if (color >>> 24 != 0) {
                return color;
            }
        }
        return otherwise;
    }

    private static void pushHistory(Deque<int[][]> stack, int layerIdx) {
        int[][] layer = sLayers.get(layerIdx);
        stack.push(new int[][]{{layerIdx}, layer[0].clone(), layer[1].clone()});
        if (sMaxUndo > 0 && stack.size() > sMaxUndo) {
            stack.removeLast();
        }
    }

    private static int swapHistory(Deque<int[][]> from, Deque<int[][]> to) {
        if (from.isEmpty()) {
            return 0;
        }
        int[][] entry = from.pop();
        pushHistory(to, entry[0][0]);
        sLayers.set(entry[0][0], new int[][]{entry[1], entry[2]});
        return 1;
    }

    private static void readPng(String path, int[] buffer) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        bitmap.getPixels(buffer, 0, sCanvasWidth, 0, 0, Math.min(sCanvasWidth, bitmap.getWidth()), Math.min(sCanvasHeight, bitmap.getHeight()));
        for (int i = 0; i < buffer.length; i++) {
            // A PNG keeps no colour in a transparent pixel.
            if (buffer[i] >>> 24 == 0) {
                buffer[i] = CLEAR;
            }
        }
    }

    /**
     * Writes the layers, the top one over the lower ones, on the given background.
     */
    private static void writePng(int width, int height, String path, int background) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = background;
                for (int[][] layer : sLayers) {
                    if (x < sCanvasWidth && y < sCanvasHeight && layer[0][y * sCanvasWidth + x] != CLEAR) {
                        color = layer[0][y * sCanvasWidth + x];
                    }
                }
                pixels[y * width + x] = color;
            }
        }
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            // As with a failed native write, no file: the app checks for it.
        }
    }
}
