/*
 * Saves a drawing project together with an animated sticker video by walking a fixed chain of save
 * steps, with the order set by getNextState. The preview image and the camera thumbnail come from
 * bitmaps supplied by the caller's callback, and the sticker template is written into the project
 * directory. The video is encoded asynchronously into a temporary MP4, then copied to the final
 * sticker path. A one-permit semaphore ties these together: saveMp4 takes the permit before
 * starting the encoder, the encoder's completion or cancel callback gives it back, and the copy
 * and check steps wait on it before touching the video file.
 */
package com.samsung.android.artstudio.usecase.save;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.KidsStudioApp;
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
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.lottie.IOnMp4ConversionListener;
import com.samsung.android.artstudio.util.lottie.LottieUtils;
import com.samsung.android.artstudio.util.lottie.LottieVideoEncoder;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class SaveProjectAndAnimatedStickerTask extends SaveProjectTask {
    /**
     * One permit, held from the moment encoding starts until the encoder reports completion or
     * cancellation, so later steps that acquire it block until the video is final.
     */
    private final CustomSemaphore mVideoFileSemaphore = new CustomSemaphore(1, "video semaphore");

    @Nullable
    private final SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap mAnimatedStickerGetBitmap;
    @Nullable
    private final StickerTemplate mStickerTemplate;
    @Nullable
    private File mStickerVideoFile;

    @Nullable
    private LottieVideoEncoder mMp4Converter;
    /**
     * Fixed-name file in the non-SD sticker directory; because saveMp4 reuses it whenever it
     * exists and is readable, a finished encoding survives into a later save of the same task.
     */
    @NonNull
    private File mTemporaryStickerVideoFile;

    public SaveProjectAndAnimatedStickerTask(
            @Nullable SaveUC.OnSavedListener listener,
            @NonNull Mode mode,
            @NonNull String projectName,
            @NonNull BrushMap brushMap,
            @Nullable SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap animatedStickerGetBitmap,
            @Nullable StickerTemplate stickerTemplate,
            @NonNull IParentalRepository parentalRepository,
            @NonNull IArtStudioRepository artStudioRepository) {
        super(listener, mode, projectName, brushMap, parentalRepository, artStudioRepository);

        mAnimatedStickerGetBitmap = animatedStickerGetBitmap;
        mStickerTemplate = stickerTemplate;
        mTemporaryStickerVideoFile = new File(parentalRepository.getFileManager().getStickerDir(false), "temporary_project_name.mp4");
    }

    /**
     * Steps run in this order: thumbnail, template, preview, MP4 encode, copy, project file,
     * compressed file, checks, database, media store, clean up. Any state outside this chain maps
     * to TASK_FAILED.
     */
    @Override
    protected STATE getNextState(STATE currentState) {
        STATE nextState;
        switch (currentState) {
            case TASK_INIT:
                nextState = STATE.SAVE_CAMERA_THUMBNAIL;
                break;
            case SAVE_CAMERA_THUMBNAIL:
                nextState = STATE.SAVE_STICKER_TEMPLATE;
                break;
            case SAVE_STICKER_TEMPLATE:
                nextState = STATE.SAVE_PREVIEW;
                break;
            case SAVE_PREVIEW:
                nextState = STATE.SAVE_MP4;
                break;
            case SAVE_MP4:
                nextState = STATE.COPY_FROM_TEMPORARY_MP4;
                break;
            case COPY_FROM_TEMPORARY_MP4:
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
            default:
                nextState = STATE.TASK_FAILED;
        }
        return nextState;
    }

    @NonNull
    @Override
    protected String getProjectDirPath() {
        // The project directory is the external directory chosen by the SD-card preference, joined
        // with the project name.
        return FilenameUtils.concat(mParentalRepository.getFileManager().getExternalDir(mParentalRepository.isSDCardDefaultStorageLocation()), mProjectName);
    }

    @Override
    void initPaths(@Nullable Creation creationToOverride) {
        super.initPaths(creationToOverride);

        // When overriding an existing creation, its stored sticker path is reused, so the copy
        // step overwrites the old video. Otherwise the video becomes "<projectName>.mp4" in the
        // sticker directory.
        if (creationToOverride != null) {
            mStickerVideoFile = new File(creationToOverride.getStickerPath());
        } else {
            String stickersDir = mParentalRepository.getFileManager().getStickerDir(mParentalRepository.isSDCardDefaultStorageLocation());
            mStickerVideoFile = new File(stickersDir, mProjectName + ".mp4");
        }
    }

    @Override
    protected boolean init() {
        if (!super.init()) {
            return false;
        }

        // Fails if there is no preview data, if initPaths has not set the video path, or if the
        // video's parent directory is missing and cannot be created.
        File parent = mStickerVideoFile != null ? mStickerVideoFile.getParentFile() : null;
        return mPreviewData != null && parent != null && (parent.exists() || parent.mkdirs());
    }

    @Override
    protected boolean savePreview() {
        KidsLog.i("KS:UseCase","Saving preview into file " + mPreviewFile.getAbsolutePath() + "...");

        // The preview semaphore is held only while the PNG is written and is released whatever the
        // result. The bitmap is null when no callback was given.
        acquireSemaphore(mPreviewFileSemaphore);
        // true asks the callback for the preview bitmap, while saveCameraThumbnail passes false.
        Bitmap bitmap = mAnimatedStickerGetBitmap != null ? mAnimatedStickerGetBitmap.onBitmapRequest(true) : null;

        boolean fileSaved = BitmapUtils.convertBitmapToPNGFile(bitmap, mPreviewFile);

        if (fileSaved) {
            KidsLog.i("KS:UseCase","Preview file saved: " + mPreviewFile.getAbsolutePath());
        } else {
            KidsLog.e("KS:UseCase","Failed to save preview file.");
        }

        mPreviewFileSemaphore.release();

        return fileSaved;
    }

    @Override
    protected boolean saveCameraThumbnail() {
        KidsLog.i("KS:UseCase","Saving camera thumbnail file...");

        Bitmap bitmap = mAnimatedStickerGetBitmap != null ? mAnimatedStickerGetBitmap.onBitmapRequest(false) : null;
        return saveCameraThumbnailFile(bitmap);
    }

    @NonNull
    @Override
    protected Project createProjectObject() {
        return ProjectFactory.createProject(new FileHeader(mProjectName), mMode, mBrushMap);
    }

    @Override
    protected boolean saveStickerTemplate() {
        // The template, which may be null, goes to a file named "sticker_template" inside the
        // project directory.
        return StickerTemplateWriter.writeStickerTemplateFile(mStickerTemplate, new File(mProjectDir, "sticker_template"));
    }

    @Override
    protected boolean saveMp4() {
        // The reuse path returns without acquiring the video semaphore, so the copy and check
        // steps do not block on it.
        boolean mp4FileExists = mTemporaryStickerVideoFile.exists() && mTemporaryStickerVideoFile.canRead();
        if (mp4FileExists) {
            // Reuse previously-generated video file
            KidsLog.i("KS:UseCase","Temporary MP4 file already available, so it'll be reused.");
            return true;
        } else if (mMp4Converter == null) {
            IOnMp4ConversionListener listener = new IOnMp4ConversionListener() {
                @Override
                public void onMp4ConversionStarted(int totalFrames) {
                    if (mListener != null) {
                        mListener.onEncodingStarted(totalFrames);
                    }
                }

                @Override
                public void onMp4ConversionProgress(int processedFrames) {
                    if (mListener != null) {
                        mListener.onEncodingProgress(processedFrames);
                    }
                }

                @Override
                public void onMp4ConversionCompleted(String path) {
                    // Releases the semaphore acquired when the conversion was started
                    mVideoFileSemaphore.release();
                }

                @Override
                public void onMp4ConversionCancelled() {
                    // The partial file is deleted so a later save does not take an incomplete
                    // video for a reusable one.
                    if (mTemporaryStickerVideoFile.exists()) {
                        if (mTemporaryStickerVideoFile.delete()) {
                            KidsLog.i("KS:UseCase","Video successfully deleted.");
                        }
                    }

                    // Releases the semaphore acquired when the conversion was started
                    mVideoFileSemaphore.release();
                }
            };

            // The absolute temp path is the output, and the listener above forwards frame counts
            // to mListener.
            mMp4Converter = LottieUtils.buildMp4Converter(
                    KidsStudioApp.getAppContext(),
                    mStickerTemplate,
                    mTemporaryStickerVideoFile.getAbsolutePath(),
                    listener);

            // The permit is taken before start() so the completion callback always has one to
            // release. If the builder returns null, nothing is acquired and the step fails.
            if (mMp4Converter != null) {
                acquireSemaphore(mVideoFileSemaphore);
                mMp4Converter.start();
                return true;
            }
        } else {
            KidsLog.w("KS:UseCase","Error: MP4 converter already running.");
        }

        return false;
    }

    @Override
    protected boolean copyFromTemporaryMp4() {
        // Blocks until encoding has finished, then copies the temp file to the final sticker path
        // and frees the permit for the check step.
        acquireSemaphore(mVideoFileSemaphore, false);

        boolean fileCopied = FileUtil.copyFile(mTemporaryStickerVideoFile, mStickerVideoFile);

        mVideoFileSemaphore.release();

        return fileCopied;
    }

    @NonNull
    @Override
    protected Creation getCreation(@Nullable Creation creationToOverride) {
        Creation creation = super.getCreation(creationToOverride);
        // The path is set only when initPaths has created the video file reference; otherwise the
        // creation keeps its existing sticker path.
        if (mStickerVideoFile != null) {
            creation.setStickerPath(mStickerVideoFile.getAbsolutePath());
        }
        return creation;
    }

    @Override
    protected boolean checkIfNecessaryFilesWereSaved() {
        // Waits for any running encoding again so the existence and readability test sees the
        // final file.
        acquireSemaphore(mVideoFileSemaphore);

        boolean stickerVideoOK = (mStickerVideoFile != null && mStickerVideoFile.exists() && mStickerVideoFile.canRead());

        if (stickerVideoOK) {
            KidsLog.i("KS:UseCase","Sticker video file " + mStickerVideoFile.getAbsolutePath() + " exists and is readable.");
        } else {
            KidsLog.e("KS:UseCase","Sticker video file " + (mStickerVideoFile != null ? mStickerVideoFile.getAbsolutePath() : null) + " either doesn't exist or isn't readable.");
        }

        mVideoFileSemaphore.release();

        // Both the sticker video and the parent's required files must pass; the parent check is
        // skipped when the video fails.
        return stickerVideoOK && super.checkIfNecessaryFilesWereSaved();
    }

    @Override
    public void cancelCurrentTask() {
        // Cancel MP4 creation
        if (mMp4Converter != null) {
            // Stopping the converter and clearing the field lets a later saveMp4 build a fresh
            // converter instead of hitting the already-running branch.
            mMp4Converter.stop();
            mMp4Converter = null;
        }

        super.cancelCurrentTask();
    }
}
