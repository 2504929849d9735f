/*
 * Saves an animated sticker by rendering its Lottie template to a temporary MP4 in the sticker
 * folder, running TASK_INIT, SAVE_MP4 and CHECK_FILES_WERE_SAVED in that order. The encoder works
 * asynchronously, so a one-permit semaphore links the two later steps: saveMp4 takes the permit
 * before starting the converter, the converter's completion or cancellation callback gives it
 * back, and the check step waits for it before looking at the file. Encoding progress is forwarded
 * to the save listener, and cancelling stops the converter before the base task is cancelled.
 */
package com.samsung.android.artstudio.usecase.save;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.lottie.IOnMp4ConversionListener;
import com.samsung.android.artstudio.util.lottie.LottieUtils;
import com.samsung.android.artstudio.util.lottie.LottieVideoEncoder;

import java.io.File;

public class SaveAnimatedStickerTask extends SaveTask {
    @Nullable
    private final StickerTemplate mStickerTemplate;
    /**
     * One permit, held from the start of encoding until a converter callback releases it.
     */
    private final CustomSemaphore mVideoFileSemaphore = new CustomSemaphore(1, "video semaphore");
    @NonNull
    private final File mTemporaryStickerVideoFile;
    /**
     * Non-null once a conversion has been started; a second saveMp4 call then refuses to start
     * another.
     */
    @Nullable
    private LottieVideoEncoder mMp4Converter;

    public SaveAnimatedStickerTask(@Nullable SaveUC.OnSavedListener listener, @NonNull Mode mode,
            @Nullable StickerTemplate stickerTemplate,
            @NonNull IParentalRepository parentalRepository,
            @NonNull IArtStudioRepository artStudioRepository) {
        super(listener, mode, parentalRepository, artStudioRepository);
        mStickerTemplate = stickerTemplate;
        // Fixed file name, so every save writes or reuses the same temporary video.
        mTemporaryStickerVideoFile = new File(parentalRepository.getFileManager().getStickerDir(
                false), "temporary_project_name.mp4");
    }

    @Override
    protected STATE getNextState(STATE currentState) {
        STATE ret;
        switch (currentState) {
            case TASK_INIT:
                ret = STATE.SAVE_MP4;
                break;
            case SAVE_MP4:
                ret = STATE.CHECK_FILES_WERE_SAVED;
                break;
            case CHECK_FILES_WERE_SAVED:
                ret = STATE.TASK_COMPLETED;
                break;
            default:
                ret = STATE.TASK_FAILED;
                break;
        }
        return ret;
    }

    @Override
    protected boolean init() {
        boolean success = false;
        File destDir = mTemporaryStickerVideoFile.getParentFile();
        // Succeeds if the sticker folder exists or can be created; mkdirs also creates missing
        // parent folders.
        if (destDir != null && (destDir.exists() || destDir.mkdirs())) {
            success = true;
        }
        return success;
    }

    @Override
    protected boolean saveMp4() {
        boolean ret = true;
        // An existing readable video is reused as is, so no encoding starts and the permit is
        // never taken; the check step then finds it free.
        if (mTemporaryStickerVideoFile.exists() && mTemporaryStickerVideoFile.canRead()) {
            KidsLog.i("KS:UseCase", "MP4 file already available, so it'll be reused.");
        } else {
            if (mMp4Converter == null) {
                IOnMp4ConversionListener listener = new IOnMp4ConversionListener() {
                    @Override
                    public void onMp4ConversionStarted(int totalFrames) {
                        if (mListener != null) {
                            mListener.onEncodingStarted(totalFrames);
                        }
                    }

                    @Override
                    public void onMp4ConversionProgress(int currentFrame) {
                        if (mListener != null) {
                            mListener.onEncodingProgress(currentFrame);
                        }
                    }

                    @Override
                    public void onMp4ConversionCompleted(String outputMp4File) {
                        KidsLog.i("KS:UseCase", "onMp4ConversionCompleted()");
                        // Gives back the permit taken before start, which unblocks
                        // checkIfNecessaryFilesWereSaved.
                        mVideoFileSemaphore.release();
                    }

                    @Override
                    public void onMp4ConversionCancelled() {
                        KidsLog.i("KS:UseCase", "onMp4ConversionCancelled()");
                        // Deleting the partial video makes the check step fail and keeps the next
                        // saveMp4 from reusing it.
                        if (mTemporaryStickerVideoFile.exists()) {
                            if (mTemporaryStickerVideoFile.delete()) {
                                KidsLog.i("KS:UseCase", "Video successfully deleted.");
                            }
                        }
                        mVideoFileSemaphore.release();
                    }
                };
                mMp4Converter =
                        LottieUtils.buildMp4Converter(KidsStudioApp.getAppContext(), mStickerTemplate,
                                mTemporaryStickerVideoFile.getAbsolutePath(), listener);
                // The permit is taken before start so that the check step waits until a converter
                // callback releases it.
                if (mMp4Converter != null) {
                    acquireSemaphore(mVideoFileSemaphore);
                    mMp4Converter.start();
                } else {
                    // A null converter ends the step with failure and nothing is started.
                    ret = false;
                }
            } else {
                KidsLog.w("KS:UseCase", "Error: MP4 converter already running.");
                ret = false;
            }
        }
        return ret;
    }

    @Override
    protected boolean checkIfNecessaryFilesWereSaved() {
        boolean wasSaved = true;
        // Blocks until the conversion callback has released the permit, then checks the file; the
        // permit is released again afterwards for later waiters.
        acquireSemaphore(mVideoFileSemaphore, false);
        if (mTemporaryStickerVideoFile.exists() && mTemporaryStickerVideoFile.canRead()) {
            KidsLog.i("KS:UseCase", "Temporary sticker video file " +
                    mTemporaryStickerVideoFile.getAbsolutePath() + " exists and is readable.");
        } else {
            wasSaved = false;
            KidsLog.e("KS:UseCase", "Temporary sticker video file " +
                    mTemporaryStickerVideoFile.getAbsolutePath() +
                    " either doesn't exist or isn't readable.");
        }
        mVideoFileSemaphore.release();

        return wasSaved;
    }

    @Override
    public void cancelCurrentTask() {
        // Stops and drops the converter before the base cancellation, so a later saveMp4 can build
        // a new one.
        if (mMp4Converter != null) {
            mMp4Converter.stop();
            mMp4Converter = null;
        }
        super.cancelCurrentTask();
    }
}
