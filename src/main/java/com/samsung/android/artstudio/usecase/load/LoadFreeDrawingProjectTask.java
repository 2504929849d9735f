/*
 * Loads a free-drawing or sticker project from the gallery in five steps: decompress, read the
 * project file, then rebuild the image layer and the drawing layers from files in mProjectDirPath.
 * The two layer methods each create a Project from the title when none was loaded yet. Drawing
 * layer indexes are offset by one when the image layer step has already set a background on the
 * project, so the image step must come first.
 */
package com.samsung.android.artstudio.usecase.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.project.FileHeader;
import com.samsung.android.artstudio.project.LayerSaveInfo;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.usecase.LoadUC;
import com.samsung.android.artstudio.util.FileUtil;

import framework.jni.PhysicsEngineJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadFreeDrawingProjectTask extends LoadTask {

    public LoadFreeDrawingProjectTask(@Nullable LoadUC.OnLoadContentListener listener,
                                      @Nullable IArtStudioRepository artStudioRepository,
                                      @NonNull ResourcesModel resourcesModel) {
        super(listener, artStudioRepository, resourcesModel);
    }

    @Override
    protected STATE getNextState(STATE currentState) {
        // The image layer step comes before the drawing layer step because loadDrawingLayerInfo
        // reads the image layer that loadImageLayerInfo sets.
        STATE nextState;
        switch (currentState) {
            case TASK_INIT:
                nextState = STATE.DECOMPRESS_FILE;
                break;
            case DECOMPRESS_FILE:
                nextState = STATE.LOAD_PROJECT_FILE;
                break;
            case LOAD_PROJECT_FILE:
                nextState = STATE.LOAD_IMAGE_LAYER_INFO;
                break;
            case LOAD_IMAGE_LAYER_INFO:
                nextState = STATE.LOAD_DRAWING_LAYER_INFO;
                break;
            case LOAD_DRAWING_LAYER_INFO:
                nextState = STATE.TASK_COMPLETED;
                break;
            default:
                nextState = STATE.TASK_FAILED;
                break;
        }
        return nextState;
    }

    @Nullable
    @Override
    protected Project loadImageLayerInfo(@Nullable Project project, @Nullable String projectTitle) {
        // With no loaded project but a known title, an empty project is built so the layers found
        // on disk still get attached; with neither, null is returned.
        if (project == null && projectTitle != null) {
            project = buildNewProjectObj(projectTitle);
        }

        final String defaultWhiteBgFileFilter = "whitened_default_sticker_bg.png";
        final String customWhiteBgFileFilter = "whitened_custom_sticker_bg.png";
        if ((project != null) && (mProjectDirPath != null)) {
            final File imageLayerFileDir = new File(mProjectDirPath);
            final File[] defaultStickerBgImageLayerFileList = FileUtil.listFiles(imageLayerFileDir, defaultWhiteBgFileFilter);
            final File[] customStickerBgImageLayerFileList = FileUtil.listFiles(imageLayerFileDir, customWhiteBgFileFilter);
            // The default background wins; the custom one is used only when exactly one custom
            // file matches, and zero or several matches of both leave the image layer unset.
            if (defaultStickerBgImageLayerFileList != null && defaultStickerBgImageLayerFileList.length == 1) {
                PhysicsEngineJNI.ImageLayerSaveInfo imageLayerSaveInfo = new PhysicsEngineJNI.ImageLayerSaveInfo(defaultStickerBgImageLayerFileList[0]);
                project.setImageLayerInfo(imageLayerSaveInfo);
            } else if (customStickerBgImageLayerFileList!= null && customStickerBgImageLayerFileList.length == 1) {
                PhysicsEngineJNI.ImageLayerSaveInfo imageLayerSaveInfo = new PhysicsEngineJNI.ImageLayerSaveInfo(customStickerBgImageLayerFileList[0]);
                project.setImageLayerInfo(imageLayerSaveInfo);
            }
        }
        return project;
    }

    @Nullable
    @Override
    protected Project loadDrawingLayerInfo(@Nullable Project project, @Nullable String projectTitle) {
        if (project == null && projectTitle != null) {
            project = buildNewProjectObj(projectTitle);
        }

        if (project != null && mProjectDirPath != null) {
            final File drawingLayerFileDir = new File(mProjectDirPath);
            final File[] drawingLayerDepthFileList = FileUtil.listFiles(drawingLayerFileDir, "_depth_");
            final File[] drawingLayerImageFileList = FileUtil.listFiles(drawingLayerFileDir, "_image_");
            // The i-th depth file is paired with the i-th image file, so layers are kept only when
            // both lists have the same length, and the lists must come back in matching order.
            if (drawingLayerDepthFileList != null &&
                    drawingLayerImageFileList != null &&
                    drawingLayerDepthFileList.length == drawingLayerImageFileList.length) {
                final List<LayerSaveInfo> drawingLayerSaveInfos = new ArrayList<>();
                PhysicsEngineJNI.ImageLayerSaveInfo imageLayerSaveInfo = project.getImageLayerInfo();
                // Index 0 is taken by the background image when one exists; with a background and
                // two file pairs, the drawing layers get indexes 1 and 2.
                int initialLayerIndex = (imageLayerSaveInfo != null) ? 1 : 0;
                for (int i = 0; i < drawingLayerDepthFileList.length; i++) {
                    drawingLayerSaveInfos.add(
                            new LayerSaveInfo(initialLayerIndex,
                                    drawingLayerImageFileList[i].getAbsolutePath(),
                                    drawingLayerDepthFileList[i].getAbsolutePath()));
                    initialLayerIndex++;
                }
                project.setDrawingLayerList(drawingLayerSaveInfos);
            }
        }
        return project;
    }

    @NonNull
    private Project buildNewProjectObj(@NonNull String projectTitle) {
        // Drawing mode is picked when the title contains the text of Mode.DRAWING_MODE; any other
        // title is treated as a sticker project.
        Mode projectMode = (projectTitle.contains(String.valueOf(Mode.DRAWING_MODE))) ? Mode.DRAWING_MODE : Mode.STICKER_MODE;
        FileHeader newFileHeader = new FileHeader(projectTitle);
        return new Project(newFileHeader, projectMode, mResourcesModel);
    }

    @Override
    protected boolean fromGallery() {
        return true;
    }
}
