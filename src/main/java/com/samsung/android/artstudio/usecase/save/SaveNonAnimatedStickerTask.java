/*
 * Saves a still sticker as a PNG by asking a supplied callback for the current bitmap and writing
 * it to a fixed temporary file in the sticker folder. It runs TASK_INIT then SAVE_STICKER_IMAGE,
 * and, unlike the other save tasks, it has no semaphore because the bitmap is returned directly by
 * the callback.
 */
package com.samsung.android.artstudio.usecase.save;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.util.BitmapUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

public class SaveNonAnimatedStickerTask extends SaveTask {
    @Nullable
    private final AnimatedStickerGetBitmap mAnimatedStickerGetBitmap;
    @NonNull
    private final File mStickerImageFile;

    public SaveNonAnimatedStickerTask(@Nullable SaveUC.OnSavedListener listener, @NonNull Mode mode,
            @Nullable AnimatedStickerGetBitmap getBitmap,
            @NonNull IParentalRepository parentalRepository,
            @NonNull IArtStudioRepository artStudioRepository) {

        super(listener, mode, parentalRepository, artStudioRepository);
        mAnimatedStickerGetBitmap = getBitmap;
        // Same fixed name as in the free-drawing task, so both save to one temporary image path.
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
    protected boolean saveStickerImage() {
        boolean success;
        // Always asks with isTemplate false; the callback is allowed to return null.
        Bitmap bitmap = mAnimatedStickerGetBitmap != null ?
                mAnimatedStickerGetBitmap.onBitmapRequest(false) : null;
        // The step's result is exactly the PNG writer's success flag, which decides the log
        // message below.
        success = BitmapUtils.convertBitmapToPNGFile(bitmap, mStickerImageFile);
        if (success) {
            KidsLog.i("KS:UseCase", "Sticker image file saved: " +
                    mStickerImageFile.getAbsolutePath());
        } else {
            KidsLog.e("KS:UseCase", "Failed to save sticker image file to " +
                    mStickerImageFile.getAbsolutePath());
        }
        return success;
    }

    /**
     * Lets the caller produce the bitmap on demand at save time; returning null is allowed.
     */
    public interface AnimatedStickerGetBitmap {
        @Nullable Bitmap onBitmapRequest(boolean isTemplate);
    }
}
