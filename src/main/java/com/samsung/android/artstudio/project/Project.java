/*
 * Holds one saved project as a Java-serialized object: a file header that supplies the name, the
 * mode, the brush map, and optional drawing layers and an image layer. The public constructor
 * gives a new project the default brush map for its mode, while ProjectFactory passes a given
 * brush map and layers to the package-private constructors. Static helpers build a project name
 * from a mode, map a name back to a mode, and fill a palette for a mode.
 */
package com.samsung.android.artstudio.project;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PaletteColor;
import com.samsung.android.artstudio.model.PaletteColorSet;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.AirBrush;
import com.samsung.android.artstudio.model.brush.BrushMap;
import com.samsung.android.artstudio.model.brush.CrayonBrush;
import com.samsung.android.artstudio.model.brush.Eraser;
import com.samsung.android.artstudio.model.brush.OilPaintBrush;
import com.samsung.android.artstudio.model.brush.PaintBucket;
import com.samsung.android.artstudio.model.brush.WatercolorBrush;

import framework.jni.PhysicsEngineJNI;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The class Project holds all the information to give the user the possibility to save his work and to restore it
 * at a later point.
 */
public class Project implements Serializable {

    /**
     * Changing this value makes Java serialization reject every file written with the old value,
     * so saved projects would stop loading.
     */
    private static final long serialVersionUID = -4793372412987770960L;      // Do not touch
    @NonNull
    private final FileHeader mFileHeader;
    @NonNull
    private final Mode mMode;
    @NonNull
    private BrushMap mBrushMap;
    /**
     * Null when no layers were given; toString then reports a length of 0.
     */
    @Nullable
    private List<LayerSaveInfo> mDrawingLayerList;
    @Nullable
    private PhysicsEngineJNI.ImageLayerSaveInfo mImageLayerInfo;


    Project(@NonNull FileHeader fileHeader, @NonNull Mode mode, @NonNull BrushMap brushMap,
            @Nullable List<LayerSaveInfo> layerSaveInfoList,
            @Nullable PhysicsEngineJNI.ImageLayerSaveInfo imageLayerInfo) {
        this.mFileHeader = fileHeader;
        this.mMode = mode;
        this.mBrushMap = brushMap;
        this.mDrawingLayerList = layerSaveInfoList;
        this.mImageLayerInfo = imageLayerInfo;
    }

    /**
     * Starts without drawing layers or an image layer; the setters can add them later.
     */
    Project(@NonNull FileHeader fileHeader, @NonNull Mode mode, @NonNull BrushMap brushMap) {
        this(fileHeader, mode, brushMap, null, null);
    }

    /**
     * Delegating with the default map means a drawing or sticker project starts with the
     * watercolor brush selected and an animated sticker project with the paint bucket.
     */
    public Project(@NonNull FileHeader fileHeader, @NonNull Mode mode, @NonNull ResourcesModel resourcesModel) {
        this(fileHeader, mode, getDefaultBrushMap(mode, resourcesModel));
    }

    @NonNull
    public Mode getMode() {
        return mMode;
    }

    /**
     * Builds Studio_<mode>_<timestamp> with the pattern yyMMdd_HHmmss in the default locale, so
     * two projects of one mode started in the same second get the same name.
     */
    @NonNull
    public static String getNameFromMode(@NonNull Mode mode) {
        return "Studio_" + mode + "_" + new SimpleDateFormat("yyMMdd_HHmmss", Locale.getDefault()).format(
                GregorianCalendar.getInstance().getTime());
    }

    /**
     * Matches on substrings of the enum constant names. ANIMATED_STICKER_MODE is tested first
     * because its name contains STICKER_MODE: for Studio_ANIMATED_STICKER_MODE_<timestamp> a
     * STICKER_MODE test would also match. Returns null when no constant name occurs in the string.
     */
    @Nullable
    public static Mode getModeFromName(@NonNull String projectName) {
        return projectName.contains(Mode.ANIMATED_STICKER_MODE.name()) ? Mode.ANIMATED_STICKER_MODE :
                projectName.contains(Mode.STICKER_MODE.name()) ? Mode.STICKER_MODE :
                        projectName.contains(Mode.DRAWING_MODE.name()) ? Mode.DRAWING_MODE : null;
    }

    @NonNull
    public BrushMap getBrushMap() {
        return mBrushMap;
    }

    @Nullable
    public List<LayerSaveInfo> getDrawingLayerList() {
        return mDrawingLayerList;
    }

    public void setDrawingLayerList(@Nullable List<LayerSaveInfo> drawingLayerList) {
        this.mDrawingLayerList = drawingLayerList;
    }

    @Nullable
    public PhysicsEngineJNI.ImageLayerSaveInfo getImageLayerInfo() {
        return mImageLayerInfo;
    }

    public void setImageLayerInfo(@Nullable PhysicsEngineJNI.ImageLayerSaveInfo imageLayerInfo) {
        this.mImageLayerInfo = imageLayerInfo;
    }

    /**
     * Returns a fresh map on each call; a mode outside the switch leaves it empty with no
     * setSelectedItem call, and a null mode makes the switch throw NullPointerException.
     */
    @NonNull
    public static BrushMap getDefaultBrushMap(Mode mode, @NonNull ResourcesModel resourcesModel) {
        BrushMap brushMap = new BrushMap();

        switch (mode) {
            case DRAWING_MODE:
            case STICKER_MODE:
                brushMap.put(AirBrush.class, new AirBrush(resourcesModel));
                brushMap.put(CrayonBrush.class, new CrayonBrush(resourcesModel));
                brushMap.put(OilPaintBrush.class, new OilPaintBrush(resourcesModel));
                brushMap.put(WatercolorBrush.class, new WatercolorBrush(resourcesModel));
                brushMap.put(Eraser.class, new Eraser());
                brushMap.setSelectedItem(WatercolorBrush.class);
                break;
            case ANIMATED_STICKER_MODE:
                brushMap.put(PaintBucket.class, new PaintBucket(resourcesModel));
                brushMap.setSelectedItem(PaintBucket.class);
                break;
        }

        return brushMap;
    }

    public static void fillColorsSet(@NonNull Mode mode, @NonNull PaletteColorSet paletteColorSet, @NonNull ResourcesModel resourcesModel) {
        switch (mode) {
            case DRAWING_MODE:
            case STICKER_MODE:
                paletteColorSet.fillForDrawingMaker(resourcesModel);
                break;
            case ANIMATED_STICKER_MODE:
                paletteColorSet.fillForAnimatedSticker(resourcesModel);
                // Marks the palette entry whose color equals the expected_by_tutorial resource
                // color; when the lookup yields null, nothing is marked.
                final PaletteColor color = paletteColorSet.get(resourcesModel.getColor(R.color.expected_by_tutorial));
                if (color != null) {
                    color.setExpectedByTutorial();
                }
                break;
        }
    }

    @NonNull
    public String getProjectName() {
        return mFileHeader.getProjectName();
    }

    @Override
    @NonNull
    public String toString() {
        return "{" +
                "Name: " + mFileHeader.getProjectName() +
                ", mode: " + mMode +
                ", image layer name: " + (mImageLayerInfo != null ? mImageLayerInfo.filePath : "n/a") +
                ", layer save info length: " + (mDrawingLayerList != null ? mDrawingLayerList.size() : "0") +
                '}';
    }
}
