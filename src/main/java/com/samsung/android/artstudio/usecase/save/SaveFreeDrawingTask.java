/*
 * Saves a free drawing as a PNG sticker by asking the native physics engine to write the image,
 * running TASK_INIT then SAVE_STICKER_IMAGE. The engine reports completion through a callback, so
 * a one-permit semaphore turns that request into a blocking call on the background thread.
 */
package com.samsung.android.artstudio.usecase.save;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

import java.io.File;

public class SaveFreeDrawingTask extends SaveTask {
    /**
     * Held from just before the engine request until the engine callback releases it.
     */
    private final CustomSemaphore mSaveStickerSemaphore = new CustomSemaphore(1, "sticker semaphore");
    private @NonNull final File mStickerImageFile;

    public SaveFreeDrawingTask(@Nullable SaveUC.OnSavedListener listener, @NonNull Mode mode,
                               @NonNull IParentalRepository parentalRepository,
                               @NonNull IArtStudioRepository artStudioRepository) {
        super(listener, mode, parentalRepository, artStudioRepository);
        mStickerImageFile = new File(parentalRepository.getFileManager().getStickerDir(false),
                "temporary_project_name.png");
    }

    @Override
    protected STATE getNextState(STATE currentState) {
        STATE ret;
        switch (currentState) {
            case TASK_INIT:
                ret = STATE.SAVE_STICKER_IMAGE;
                break;
            case SAVE_STICKER_IMAGE:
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
        File destDir = mStickerImageFile.getParentFile();
        // Succeeds when the sticker folder already exists or mkdirs creates it.
        if (destDir != null && (destDir.exists() || destDir.mkdirs())) {
            success = true;
        }
        return success;
    }

    @Override
    protected boolean saveStickerImage() {
        KidsLog.i("KS:UseCase", "Saving free drawing sticker image into file " +
                mStickerImageFile.getAbsolutePath() + "...");

        // Taking the permit first makes the second acquire below wait for the callback's release.
        acquireSemaphore(mSaveStickerSemaphore);

        // Captured by the callback to log how long the engine took.
        long startTime = System.currentTimeMillis();

        PhysicsEngineJNI.getInstance().onSaveStickerImage(mStickerImageFile.getAbsolutePath(),
                false, new PhysicsEngineJNI.EventListener() {
                    @Override
                    public void onEventProcessed() {
                        KidsLog.i("KS:UseCase", "Sticker image file saved. Took " +
                                (System.currentTimeMillis() - startTime) + " ms.");
                        mSaveStickerSemaphore.release();
                    }
                });

        // Blocks until the engine callback has released the semaphore
        acquireSemaphore(mSaveStickerSemaphore);
        // Returns the permit so one free permit is left for a later save.
        mSaveStickerSemaphore.release();

        // The step reports success once the engine callback has run; the written file is not
        // inspected here.
        return true;
    }
}
