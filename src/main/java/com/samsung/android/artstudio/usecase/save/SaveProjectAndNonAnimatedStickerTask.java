/*
 * Saves a project whose sticker is a still image taken from a bitmap callback, with every write
 * done synchronously on the calling thread. The states run in this order: camera thumbnail,
 * sticker template, preview, sticker PNG, project file, compressed file, database, media store,
 * then clean-up. The thumbnail step asks the callback for the sticker bitmap and keeps it in
 * mStickerImageBitmap, which the later sticker-image step writes out, so that order must hold. The
 * project file records only the header, mode and brush map, and the sticker path is stored on the
 * creation.
 */
package com.samsung.android.artstudio.usecase.save;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.brush.BrushMap;
import com.samsung.android.artstudio.project.FileHeader;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.project.ProjectFactory;
import com.samsung.android.artstudio.project.StickerTemplateWriter;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.util.BitmapUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class SaveProjectAndNonAnimatedStickerTask extends SaveProjectTask {

    private static final String TAG = "KS:UseCase";

    @Nullable
    private final SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap mAnimatedStickerGetBitmap;
    @Nullable
    private final StickerTemplate mStickerTemplate;
    @Nullable
    private File mStickerImageFile;
    @Nullable
    private Bitmap mStickerImageBitmap;

    public SaveProjectAndNonAnimatedStickerTask(
            @Nullable final SaveUC.OnSavedListener saveListener,
            @NonNull final Mode mode,
            @NonNull final String projectName,
            @NonNull final BrushMap brushMap,
            @Nullable final SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap animatedStickerGetBitmap,
            @Nullable final StickerTemplate stickerTemplate,
            @NonNull final IParentalRepository repository,
            @NonNull final IArtStudioRepository studioRepository) {
        super(saveListener, mode, projectName, brushMap, repository, studioRepository);
        mAnimatedStickerGetBitmap = animatedStickerGetBitmap;
        mStickerTemplate = stickerTemplate;
    }

    @Override
    protected STATE getNextState(STATE currentState) {
        final STATE nextState;
        switch (currentState) {
            case TASK_INIT:
                // SAVE_CAMERA_THUMBNAIL must come before SAVE_STICKER_IMAGE because it is what
                // fills mStickerImageBitmap. Unlike the free-drawing task, there is no
                // CHECK_FILES_WERE_SAVED step between compression and the database update.
                nextState = STATE.SAVE_CAMERA_THUMBNAIL;
                break;
            case SAVE_CAMERA_THUMBNAIL:
                nextState = STATE.SAVE_STICKER_TEMPLATE;
                break;
            case SAVE_STICKER_TEMPLATE:
                nextState = STATE.SAVE_PREVIEW;
                break;
            case SAVE_PREVIEW:
                nextState = STATE.SAVE_STICKER_IMAGE;
                break;
            case SAVE_STICKER_IMAGE:
                nextState = STATE.SAVE_PROJECT_FILE;
                break;
            case SAVE_PROJECT_FILE:
                nextState = STATE.SAVE_COMPRESSED_FILE;
                break;
            case SAVE_COMPRESSED_FILE:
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
            // Any unlisted state, including the terminal ones, maps to TASK_FAILED.
            default:
                nextState = STATE.TASK_FAILED;
                break;
        }
        return nextState;
    }

    @NonNull
    @Override
    protected String getProjectDirPath() {
        return FilenameUtils.concat(mParentalRepository
                        .getFileManager()
                        .getExternalDir(mParentalRepository.isSDCardDefaultStorageLocation()),
                mProjectName);
    }

    @Override
    void initPaths(@Nullable Creation creation) {
        super.initPaths(creation);
        // An existing creation reuses its stored sticker path, while a new project gets
        // "<projectName>.png" in the sticker directory on the preferred storage.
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
        // Fails when the base initialization fails or no preview data is present. No directory is
        // created for the sticker file here.
        return super.init() && mPreviewData != null;
    }

    @Override
    protected boolean savePreview() {
        KidsLog.i(TAG, "Saving preview into file " + mPreviewFile.getAbsolutePath() + "...");
        acquireSemaphore(mPreviewFileSemaphore);
        // The bitmap is requested with true here, and with false in saveCameraThumbnail. Without a
        // callback, a null bitmap is passed on and the converter's result decides success.
        boolean isResultSuccessful = BitmapUtils.convertBitmapToPNGFile(mAnimatedStickerGetBitmap != null ? mAnimatedStickerGetBitmap.onBitmapRequest(true) : null, mPreviewFile);

        if (isResultSuccessful) {
            KidsLog.i(TAG, "Preview file saved: " + mPreviewFile.getAbsolutePath());
        } else {
            KidsLog.e(TAG, "Failed to save preview file.");
        }

        // The permit is released in every case after the synchronous write, so anything waiting on
        // the preview file is never left blocked by this method.
        mPreviewFileSemaphore.release();
        return isResultSuccessful;
    }

    @Override
    protected boolean saveCameraThumbnail() {
        KidsLog.i(TAG, "Saving camera thumbnail file...");
        // The bitmap is cached for saveStickerImage, which writes this same bitmap instead of
        // requesting another.
        mStickerImageBitmap = (mAnimatedStickerGetBitmap != null) ? mAnimatedStickerGetBitmap.onBitmapRequest(false) : null;
        return saveCameraThumbnailFile(mStickerImageBitmap);
    }

    @NonNull
    @Override
    protected Project createProjectObject() {
        // No layer or image-layer info is passed, since this mode keeps the sticker as separate
        // image files rather than drawing layers.
        return ProjectFactory.createProject(new FileHeader(mProjectName),
                mMode, mBrushMap);
    }

    @Override
    protected boolean saveStickerImage() {
        // Fails when there is no target file. Otherwise the result depends on converting the
        // bitmap cached by saveCameraThumbnail, which may be null.
        boolean isResultSuccessful = mStickerImageFile != null
                && BitmapUtils.convertBitmapToPNGFile(mStickerImageBitmap, mStickerImageFile);

        if (isResultSuccessful) {
            KidsLog.i(TAG, "Sticker image file saved: " + (mStickerImageFile != null ? mStickerImageFile.getAbsolutePath() : null));
        } else {
            KidsLog.e(TAG, "Failed to save sticker image file into " + (mStickerImageFile != null ? mStickerImageFile.getAbsolutePath() : null));
        }
        return isResultSuccessful;
    }

    @Override
    protected boolean saveStickerTemplate() {
        // The template is written to a fixed name inside the project directory; mStickerTemplate
        // may be null and is passed as is.
        File stickerTemplateFile = new File(mProjectDir, "sticker_template");
        return StickerTemplateWriter.writeStickerTemplateFile(mStickerTemplate, stickerTemplateFile);
    }

    @NonNull
    @Override
    protected Creation getCreation(@Nullable Creation creation) {
        Creation updatedCreation = super.getCreation(creation);

        // Stores the sticker PNG path on the creation so initPaths can find the same file on the
        // next save.
        if (mStickerImageFile != null) {
            updatedCreation.setStickerPath(mStickerImageFile.getAbsolutePath());
        }

        return updatedCreation;
    }
}
