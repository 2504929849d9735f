/*
 * Saves a free-drawing project by walking a fixed sequence of save states: preview, drawing layer,
 * optional background image, sticker image and camera thumbnail (sticker mode only), then project
 * file, compression, file check, database and media store. The preview and sticker image are
 * written asynchronously by the native physics engine, so each step takes a semaphore that the
 * engine's callback releases, and later steps acquire and release it again to wait for the file to
 * exist. The layer-info semaphore does the same between saveDrawingLayerInfo, which fills
 * mLayerSaveInfoArray, and createProjectObject, which reads it. The background image layer is
 * copied into the project directory only when the engine reports one that is not the temporary
 * custom sticker background.
 */
package com.samsung.android.artstudio.usecase.save;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.brush.BrushMap;
import com.samsung.android.artstudio.project.FileHeader;
import com.samsung.android.artstudio.project.LayerSaveInfo;
import com.samsung.android.artstudio.project.LayerSnapshot;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.project.ProjectFactory;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class SaveProjectAndFreeDrawingTask extends SaveProjectTask {

    private static final String TAG = "KS:UseCase";

    /**
     * One permit, held from saveStickerImage until the native engine reports the sticker PNG is
     * written; saveCameraThumbnail and createProjectObject take and return it just to wait for
     * that write. If saveStickerImage never runs (non-sticker mode), the permit is free and those
     * waits pass at once.
     */
    private final SaveTask.CustomSemaphore mSaveStickerSemaphore = new SaveTask.CustomSemaphore(1, "sticker semaphore");
    /**
     * Read once from the engine for image layer 0 at construction. saveImageLayerInfo overwrites
     * its filePath with the copied location, and that updated path is what createProjectObject
     * hands to the project.
     */
    private final PhysicsEngineJNI.ImageLayerSaveInfo mImageLayerSaveInfo;
    /**
     * True only when the engine reports an image layer with a non-empty path that differs from the
     * temporary custom_sticker_bg.jpg. Example: "/x/bg.jpg" gives true, but the temp file's own
     * path or "" gives false.
     */
    private final boolean mShouldSaveStickerBg;

    @Nullable
    private File mStickerImageFile;
    @Nullable
    private final LayerSnapshot mLayerSnapshot;
    /**
     * Created fresh by saveDrawingLayerInfo, so createProjectObject relies on that step having run
     * first.
     */
    private CustomSemaphore mLayerInfoSemaphore;
    /**
     * Holds the single layer produced by saveLayerSnapshotToPNG. It stays null unless that
     * conversion succeeded.
     */
    private ArrayList<LayerSaveInfo> mLayerSaveInfoArray;

    public SaveProjectAndFreeDrawingTask(
            @Nullable final SaveUC.OnSavedListener saveListener,
            @NonNull final Mode mode,
            @NonNull final String projectName,
            @NonNull final BrushMap brushMap,
            @Nullable final LayerSnapshot layerSnapshot,
            @NonNull final IParentalRepository repository,
            @NonNull final IArtStudioRepository studioRepository) {
        super(saveListener, mode, projectName, brushMap, repository, studioRepository);
        mLayerSnapshot = layerSnapshot;
        mImageLayerSaveInfo = PhysicsEngineJNI.getImageLayerInfo(0);
        File file = new File(repository.getFileManager().getInternalTempDir(), "custom_sticker_bg.jpg");
        mShouldSaveStickerBg = mImageLayerSaveInfo != null
                && !TextUtils.isEmpty(mImageLayerSaveInfo.filePath)
                && !file.getAbsolutePath().equals(mImageLayerSaveInfo.filePath);
    }

    @Override
    protected STATE getNextState(STATE currentState) {
        final boolean isStickerMode = mMode == Mode.STICKER_MODE;
        final STATE nextState;
        switch (currentState) {
            case TASK_INIT:
                nextState = STATE.SAVE_PREVIEW;
                break;
            case SAVE_PREVIEW:
                nextState = STATE.SAVE_DRAWING_LAYER_INFO;
                break;
            case SAVE_DRAWING_LAYER_INFO:
                // Sticker mode with a background goes on to SAVE_IMAGE_LAYER_INFO, sticker mode
                // without one goes straight to SAVE_STICKER_IMAGE, and any other mode skips the
                // sticker and thumbnail steps and goes to SAVE_PROJECT_FILE.
                nextState = (isStickerMode && mShouldSaveStickerBg) ? STATE.SAVE_IMAGE_LAYER_INFO
                        : isStickerMode ? STATE.SAVE_STICKER_IMAGE
                        : STATE.SAVE_PROJECT_FILE;
                break;
            case SAVE_IMAGE_LAYER_INFO:
                nextState = (isStickerMode) ? STATE.SAVE_STICKER_IMAGE
                        : STATE.SAVE_PROJECT_FILE;
                break;
            case SAVE_STICKER_IMAGE:
                nextState = STATE.SAVE_CAMERA_THUMBNAIL;
                break;
            case SAVE_CAMERA_THUMBNAIL:
                nextState = STATE.SAVE_PROJECT_FILE;
                break;
            case SAVE_PROJECT_FILE:
                nextState = STATE.SAVE_COMPRESSED_FILE;
                break;
            case SAVE_COMPRESSED_FILE:
                nextState = STATE.CHECK_FILES_WERE_SAVED;
                break;
            case CHECK_FILES_WERE_SAVED:
                nextState = STATE.UPDATE_DATABASE;
                break;
            case UPDATE_DATABASE:
                nextState = STATE.SAVE_PREVIEW_ON_MEDIA_STORE;
                break;
            case SAVE_PREVIEW_ON_MEDIA_STORE:
                nextState = STATE.CLEAN_UP;
                break;
            case CLEAN_UP:
                nextState = STATE.TASK_COMPLETED;
                break;
            // Any state not listed here, including TASK_COMPLETED and TASK_FAILED themselves, maps
            // to TASK_FAILED.
            default:
                nextState = STATE.TASK_FAILED;
                break;
        }
        return nextState;
    }

    @NonNull
    @Override
    protected String getProjectDirPath() {
        // The storage root is chosen by the SD-card preference, and the project gets a
        // subdirectory named after the project.
        return FilenameUtils.concat(mParentalRepository.getFileManager()
                .getExternalDir(mParentalRepository.isSDCardDefaultStorageLocation()), mProjectName);
    }

    @Override
    void initPaths(@Nullable Creation creation) {
        super.initPaths(creation);
        // An existing creation keeps its recorded sticker path, while a new one gets
        // "<projectName>.png" in the sticker directory of the chosen storage.
        if (creation != null) {
            //Load existing file
            mStickerImageFile = new File(creation.getStickerPath());
        } else {
            //Create new File
            mStickerImageFile = new File(mParentalRepository.getFileManager().getStickerDir(mParentalRepository.isSDCardDefaultStorageLocation()), mProjectName + ".png");
        }
    }

    @Override
    protected boolean init() {
        boolean hasInitializedSuccessfully = false;

        if (super.init()) {
            File parentDir = (mStickerImageFile != null) ? mStickerImageFile.getParentFile() : null;

            // The sticker directory is created here so the later asynchronous native write has
            // somewhere to go. Initialization also fails when preview data is missing.
            if (parentDir != null && (parentDir.exists() || parentDir.mkdirs())) {
                if (mPreviewData != null) {
                    KidsLog.i(TAG, "init: init() completed properly");
                    hasInitializedSuccessfully = true;
                } else {
                    KidsLog.e(TAG, "init: PreviewData is null");
                }
            } else {
                String parentInfo = (parentDir == null) ? "is null." : "doesn't exists/couldn't be created.";
                KidsLog.e(TAG, "init: sticker file: " + mStickerImageFile + " Parent file: " + parentInfo);
            }
        } else {
            KidsLog.e(TAG, "init: super.init() failed");
        }
        return hasInitializedSuccessfully;
    }

    @Override
    protected boolean saveImageLayerInfo() {
        File originalImageFile = new File(mImageLayerSaveInfo.filePath);
        // Example: a source of "/tmp/pics/bg.jpg" gives "<projectDir>/bg.jpg".
        File dest = new File(mProjectDir, originalImageFile.getName());

        // When the source already sits in the project directory, the copy is skipped. The copy's
        // own result is not checked, so success is judged only by whether the destination exists
        // and is readable afterwards.
        if (!originalImageFile.getAbsolutePath().equals(dest.getAbsolutePath())) {
            FileUtil.copyFile(originalImageFile, dest);
        }

        boolean success = dest.exists() && dest.canRead();

        if (success) {
            mImageLayerSaveInfo.filePath = dest.getAbsolutePath();
            KidsLog.i(TAG, "Image layer successfully saved to file " + dest.getAbsolutePath());
        } else {
            String log = "Image layer failed to be saved. " + dest.getAbsolutePath();
            log += (dest.exists()) ? " cannot be read." : " does not exist.";
            KidsLog.e(TAG, log);
        }

        return success;
    }

    @Override
    protected boolean saveDrawingLayerInfo() {
        boolean success = false;
        // The permit is taken here and released only when a layer was saved. On failure it stays
        // held, so createProjectObject's acquire would wait.
        mLayerInfoSemaphore = new CustomSemaphore(1, "layer info semaphore");
        acquireSemaphore(mLayerInfoSemaphore, true);
        KidsLog.i(TAG, "Saving layer snapshot info...");

        if (mLayerSnapshot != null) {
            LayerSaveInfo layerSaveInfo = saveLayerSnapshotToPNG(mLayerSnapshot);

            if (layerSaveInfo != null) {
                mLayerSaveInfoArray = new ArrayList<>();
                mLayerSaveInfoArray.add(layerSaveInfo);
                mLayerInfoSemaphore.release();
                success = true;
            }
        } else {
            KidsLog.e(TAG, "Failed to convert layer snapshot info to PNG. Layer snapshot is null.");
        }

        return success;
    }

    @Override
    protected boolean saveStickerImage() {
        KidsLog.i(TAG, "Saving free drawing sticker image into file " + (mStickerImageFile != null ? mStickerImageFile.getAbsolutePath() : null) + "...");
        boolean fileReferenceExists = false;
        acquireSemaphore(mSaveStickerSemaphore);
        final long startTime = System.currentTimeMillis();

        if (mStickerImageFile != null) {
            // The engine writes the PNG later and releases the semaphore from its callback. The
            // method returns true as soon as the request is queued, not when the file exists.
            PhysicsEngineJNI.getInstance().onSaveStickerImage(mStickerImageFile.getAbsolutePath(), false, new PhysicsEngineJNI.EventListener() {
                @Override
                public void onEventProcessed() {
                    KidsLog.i(TAG, "Sticker image file saved. Took " + (System.currentTimeMillis() - startTime) + " ms.");
                    mSaveStickerSemaphore.release();
                }
            });
            fileReferenceExists = true;
        } else {
            KidsLog.e(TAG, "Failed to save sticker image file. File reference is null.");
        }

        return fileReferenceExists;
    }

    @Override
    protected boolean savePreview() {
        KidsLog.i(TAG, "Saving preview into file " + mPreviewFile.getAbsolutePath() + "...");
        // Same pattern as the sticker image: the permit stays held until the engine's callback
        // fires, and the method reports success without waiting.
        acquireSemaphore(mPreviewFileSemaphore);
        final long startTime = System.currentTimeMillis();

        PhysicsEngineJNI.getInstance().onUpdateCurrentScreenDelayed(mPreviewFile.getPath(), new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                KidsLog.i(TAG, "Preview file saved. Took " + (System.currentTimeMillis() - startTime) + " ms.");
                mPreviewFileSemaphore.release();
            }
        });

        return true;
    }

    @Override
    protected boolean saveCameraThumbnail() {
        KidsLog.i(TAG, "Saving camera thumbnail file...");
        // Taking and immediately returning the permit blocks until the sticker PNG write from the
        // previous state has finished, so the file can be decoded.
        acquireSemaphore(mSaveStickerSemaphore);
        mSaveStickerSemaphore.release();

        Bitmap bitmap = null;
        // When the file is missing or unreadable, the bitmap stays null and is still passed to
        // saveCameraThumbnailFile, which decides the result.
        if (mStickerImageFile != null && mStickerImageFile.exists() && mStickerImageFile.canRead()) {
            KidsLog.i(TAG, "Camera thumbnail file: " + mStickerImageFile.getAbsolutePath());
            bitmap = BitmapFactory.decodeFile(mStickerImageFile.getAbsolutePath());
        } else {
            if (mStickerImageFile == null) {
                KidsLog.e(TAG, "Failed to get Camera thumbnail file: sticker image is null");
            } else {
                KidsLog.e(TAG, "Failed to get Camera thumbnail file. exists: " + mStickerImageFile.exists() + " canRead: " + mStickerImageFile.canRead() + " path: " + mStickerImageFile.getAbsolutePath());
            }
        }

        return saveCameraThumbnailFile(bitmap);
    }

    @NonNull
    @Override
    protected Project createProjectObject() {
        // The image layer is attached to the project only when it was meant to be saved, so the
        // temp background or an empty path is never recorded.
        PhysicsEngineJNI.ImageLayerSaveInfo imageLayerSaveInfo = mShouldSaveStickerBg ? mImageLayerSaveInfo : null;
        // Waits for the layer info from saveDrawingLayerInfo and for any pending sticker write
        // before building the project. The layer permit is held while mLayerSaveInfoArray is read
        // and released after.
        acquireSemaphore(mLayerInfoSemaphore, true);
        acquireSemaphore(mSaveStickerSemaphore);
        mSaveStickerSemaphore.release();

        final Project project = ProjectFactory.createProject(new FileHeader(mProjectName), mMode,
                mBrushMap, mLayerSaveInfoArray, imageLayerSaveInfo);
        mLayerInfoSemaphore.release();
        return project;
    }

    @NonNull
    @Override
    protected Creation getCreation(@Nullable Creation creation) {
        Creation updatedCreation = super.getCreation(creation);

        // Records where the sticker PNG lives so a later load can reuse the path in initPaths.
        if (mStickerImageFile != null) {
            updatedCreation.setStickerPath(mStickerImageFile.getAbsolutePath());
        }

        return updatedCreation;
    }

    private LayerSaveInfo saveLayerSnapshotToPNG(@NonNull final LayerSnapshot layerSnapshot) {
        LayerSaveInfo layerSaveInfo = null;
        int layerIndex = layerSnapshot.getLayerIndex();
        KidsLog.i(TAG, "Converting layer snapshot to PNG file... (layer #" + layerIndex + ")");
        // Example: project "cat" with layer index 2 produces "cat_image_2.png" and
        // "cat_depth_2.png" in the project directory.
        String proejctColorFileName = mProjectName + "_image_" + layerIndex + ".png";
        String projectDepthFileName = mProjectName + "_depth_" + layerIndex + ".png";
        File colorPngFile = new File(mProjectDir, proejctColorFileName);
        File depthPngFile = new File(mProjectDir, projectDepthFileName);

        if (layerSnapshot.isRawDataValid()) {
            final PhysicsEngineJNI.ColorData[] rawData = layerSnapshot.getLayerRawData();
            // Both the color and depth images are always attempted. Info is returned only when
            // both saved; otherwise the method returns null, which makes saveDrawingLayerInfo
            // fail.
            boolean colorSaved = FileUtil.savePngFile(rawData[LayerSnapshot.RAW_DATA_IMAGE_INDEX], colorPngFile);
            boolean depthSaved = FileUtil.savePngFile(rawData[LayerSnapshot.RAW_DATA_DEPTH_INDEX], depthPngFile);

            if (colorSaved && depthSaved) {
                String colorPngAbsolutePath = colorPngFile.getAbsolutePath();
                String depthPngAbsolutePath = depthPngFile.getAbsolutePath();
                layerSaveInfo = new LayerSaveInfo(layerIndex, colorPngAbsolutePath, depthPngAbsolutePath);
                KidsLog.i(TAG, "Layer snapshot successfully saved as PNG files:\n" + colorPngAbsolutePath + "\n" + depthPngAbsolutePath);
            } else {
                KidsLog.e(TAG, "Some of the info weren't saved. Image save result: " + colorSaved + " | depth save result: " + depthSaved);
            }
        } else {
            KidsLog.e(TAG, "Layer snapshot raw data is null.");
        }

        return layerSaveInfo;
    }
}
