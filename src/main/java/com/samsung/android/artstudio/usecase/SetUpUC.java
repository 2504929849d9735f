/*
 * Initialises the native engine singleton for a project and then rebuilds its layers in a fixed
 * order: engine setup, an optional image layer, the drawing layers, and finally selection of one
 * layer. Screen, thumbnail and limit values come from ResourcesModel, and the undo depth depends
 * on available memory. mActiveLayerIndex is the cursor shared by the two private helpers: the
 * image layer advances it, drawing layers overwrite it, and its final value is the layer selected.
 */
package com.samsung.android.artstudio.usecase;

import android.text.TextUtils;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ActivityManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.project.LayerSaveInfo;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

import java.util.List;

/**
 * Use Case for setting up all project related data and resources.
 */
public class SetUpUC {

    // == Constants == //
    private static final boolean FIT_SCREEN = true;
    private static final boolean ENABLE_SCISSOR_TEST = true;
    /**
     * 600 * 1024 * 1024 = 629,145,600 is computed in int arithmetic and fits below
     * Integer.MAX_VALUE before widening to long.
     */
    private static final long MIN_MEMORY_REQUIRED_FOR_20_UNDO_STEPS = 600 * 1024 * 1024;  // 600 MB

    // == Private Variables == //
    private int mActiveLayerIndex;

    // == Public Functions == //
    /**
     * Execute the use case for set up.
     */
    public void executeUseCase(@Nullable Project project, @Nullable PhysicsEngineJNI.ImageLayerSaveInfo bgLayerInfo, @NonNull ResourcesModel resModel, @NonNull ActivityManagerModel activityManagerModel) {
        KidsLog.i("KS:UseCase", "Setting up project: " + project + ", bgLayerInfo: " + bgLayerInfo);

        int codeVersion = resModel.getInteger(R.integer.physics_jni_code_version);
        float screenDensity = resModel.getScreenDensity();
        Size screenSize = resModel.getScreenSize();
        int layerThumbnailWidth = resModel.getDimensionPixelSize(R.dimen.layer_thumbnail_width);
        int layerThumbnailHeight = resModel.getDimensionPixelSize(R.dimen.layer_thumbnail_height);
        // Strictly more than the threshold gets max_undo; exactly 600 MB or less, e.g. 512 MB
        // available, gets max_undo_on_low_memory.
        int maxUndo = activityManagerModel.getAvailableMemory() > MIN_MEMORY_REQUIRED_FOR_20_UNDO_STEPS ? resModel.getInteger(R.integer.max_undo) : resModel.getInteger(R.integer.max_undo_on_low_memory);
        int maxLayer = resModel.getInteger(R.integer.max_layer);
        long totalMemory = resModel.getTotalMemory();

        List<LayerSaveInfo> drawingLayerList = null;
        if (project != null) {
            // An explicitly passed background layer overrides the project's own image layer, which
            // is used only when the argument is null.
            bgLayerInfo = bgLayerInfo != null ? bgLayerInfo : project.getImageLayerInfo();
            drawingLayerList = project.getDrawingLayerList();
            if (drawingLayerList != null && !drawingLayerList.isEmpty()) {
                // Canvas size comes from the first drawing layer alone; the other layers' sizes
                // are not consulted.
                int canvasWidth = drawingLayerList.get(0).getWidth();
                int canvasHeight = drawingLayerList.get(0).getHeight();
                PhysicsEngineJNI.getInstance().initPhysicsEngine(
                        codeVersion,
                        screenDensity,
                        screenSize.getWidth(),
                        screenSize.getHeight(),
                        canvasWidth,
                        canvasHeight,
                        FIT_SCREEN,
                        layerThumbnailWidth,
                        layerThumbnailHeight,
                        maxUndo,
                        maxLayer,
                        ENABLE_SCISSOR_TEST,
                        totalMemory);
            } else {
                // Without drawing layers the overload lacking canvas dimensions is used, the same
                // call made when there is no project at all.
                PhysicsEngineJNI.getInstance().initPhysicsEngine(
                        codeVersion,
                        screenDensity,
                        screenSize.getWidth(),
                        screenSize.getHeight(),
                        FIT_SCREEN,
                        layerThumbnailWidth,
                        layerThumbnailHeight,
                        maxUndo,
                        maxLayer,
                        ENABLE_SCISSOR_TEST,
                        totalMemory);
            }
        } else {
            // No project to load -> initialize empty engine
            PhysicsEngineJNI.getInstance().initPhysicsEngine(
                    codeVersion,
                    screenDensity,
                    screenSize.getWidth(),
                    screenSize.getHeight(),
                    FIT_SCREEN,
                    layerThumbnailWidth,
                    layerThumbnailHeight,
                    maxUndo,
                    maxLayer,
                    ENABLE_SCISSOR_TEST,
                    totalMemory);
        }
        // Reset so that each setup starts numbering at 0 instead of at the previous project's last
        // index.
        mActiveLayerIndex = 0;
        // The image layer, if present, takes index 0 and moves the cursor to 1. Example: a
        // background with no drawing layers gives image layer 0, a blank layer 1, and layer 1
        // selected; no project and no background gives a single blank layer 0, selected.
        setUpImageLayer(bgLayerInfo, layerThumbnailWidth, layerThumbnailHeight);
        setUpDrawingLayer(drawingLayerList, layerThumbnailWidth, layerThumbnailHeight);
        // Selects whatever index the helpers left, which for a saved project is the last entry of
        // its drawing list, not necessarily the highest index.
        PhysicsEngineJNI.getInstance().onSelectLayer(mActiveLayerIndex, null);
    }

    private void setUpImageLayer(@Nullable PhysicsEngineJNI.ImageLayerSaveInfo bgLayerInfo, int layerThumbnailWidth, int layerThumbnailHeight) {
        // A null info or an empty file path skips the image layer and leaves the cursor at 0.
        if (bgLayerInfo == null || TextUtils.isEmpty(bgLayerInfo.filePath)) {
            KidsLog.i("KS:UseCase", "Given project's image layer info is " + (bgLayerInfo != null ? "empty." : "null."));
        } else {
            KidsLog.i("KS:UseCase", "Adding image layer info from file " + bgLayerInfo.filePath);
            PhysicsEngineJNI.getInstance().onAddImageLayer(mActiveLayerIndex, layerThumbnailWidth, layerThumbnailHeight);
            PhysicsEngineJNI.getInstance().setImageLayerInfo(mActiveLayerIndex, bgLayerInfo, true, true);
            mActiveLayerIndex++;
        }
    }

    private void setUpDrawingLayer(@Nullable List<LayerSaveInfo> drawingLayerList, int layerThumbnailWidth, int layerThumbnailHeight) {
        if (drawingLayerList == null || drawingLayerList.isEmpty()) {
            // Exactly one blank layer is added at the cursor (0, or 1 after an image layer), and
            // the cursor is not advanced, so that layer is the one selected.
            KidsLog.i("KS:UseCase", "Given project's drawing layer info list is " + (drawingLayerList != null ? "empty." : "null."));
            // Create always one layer
            PhysicsEngineJNI.getInstance().onAddLayer(mActiveLayerIndex, layerThumbnailWidth, layerThumbnailHeight);
            return;
        }
        for (LayerSaveInfo layerSaveInfo : drawingLayerList) {
            // Indexes come from the saved layer info rather than the cursor, so the image layer's
            // advance to 1 does not decide where drawing layers go.
            mActiveLayerIndex = layerSaveInfo.getLayerIndex();
            String layerImageFilepath = layerSaveInfo.getLayerImageFilepath();
            String layerDepthFilepath = layerSaveInfo.getLayerDepthFilepath();

            KidsLog.i("KS:UseCase", "Adding drawing layer info to index " + mActiveLayerIndex + ":\n" +
                    layerImageFilepath + "\n" +
                    layerDepthFilepath);

            // The layer is created at its index first, then filled from its image and depth files.
            PhysicsEngineJNI.getInstance().onAddLayer(mActiveLayerIndex, layerThumbnailWidth, layerThumbnailHeight);
            PhysicsEngineJNI.getInstance().setLayerSnapshot(mActiveLayerIndex, layerImageFilepath, layerDepthFilepath);
        }
    }
}
