/*
 * Starts one of several save tasks, each a SaveTask built from the caller's arguments and run with
 * execute(), and keeps the latest in mSaveTask so cancel() can reach it. Every start method
 * overwrites mSaveTask without checking whether an earlier save is still running, so cancel() only
 * reaches the newest one. The wrapped listener from the constructor is what ends a task's tenure
 * in mSaveTask. deleteTemporaryFiles acts on the sticker directory directly and does not involve
 * any task.
 */
package com.samsung.android.artstudio.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.brush.BrushMap;
import com.samsung.android.artstudio.project.LayerSnapshot;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.usecase.save.SaveAnimatedStickerTask;
import com.samsung.android.artstudio.usecase.save.SaveFreeDrawingTask;
import com.samsung.android.artstudio.usecase.save.SaveNonAnimatedStickerTask;
import com.samsung.android.artstudio.usecase.save.SaveProjectAndAnimatedStickerTask;
import com.samsung.android.artstudio.usecase.save.SaveProjectAndFreeDrawingTask;
import com.samsung.android.artstudio.usecase.save.SaveProjectAndNonAnimatedStickerTask;
import com.samsung.android.artstudio.usecase.save.SaveProjectTask;
import com.samsung.android.artstudio.usecase.save.SaveTask;
import com.samsung.android.artstudio.util.FileUtil;

import java.io.File;

/**
 * Use Case for saving all project related data and resources.
 */
public class SaveUC {

    // == Private Variables == //
    @Nullable
    private final OnSavedListener mListener;

    /**
     * Read by cancel(); once the wrapper sets it back to null at the end of a save, cancel() has
     * nothing left to stop.
     */
    @Nullable
    private SaveTask mSaveTask;

    // == Initialization == //
    public SaveUC(@Nullable final OnSavedListener listener) {
        if (listener != null) {
            // The listener is wrapped so that each terminal callback (project saved, content
            // saved, cancelled, failed) also clears mSaveTask. Start and progress callbacks leave it set.
            mListener = new OnSavedListener() {
                @Override
                public void onContentAndProjectSaved(@NonNull Project project) {
                    listener.onContentAndProjectSaved(project);
                    // Cleared only after the caller's callback returns, so mSaveTask still points
                    // at the ending task while the caller handles the result.
                    mSaveTask = null;
                }

                @Override
                public void onContentSaved() {
                    listener.onContentSaved();
                    mSaveTask = null;
                }

                @Override
                public void onSaveStarted() {
                    listener.onSaveStarted();
                }

                @Override
                public void onEncodingStarted(int maxProgress) {
                    listener.onEncodingStarted(maxProgress);
                }

                @Override
                public void onEncodingProgress(int progress) {
                    listener.onEncodingProgress(progress);
                }

                @Override
                public void onSaveCancelled() {
                    listener.onSaveCancelled();
                    mSaveTask = null;
                }

                @Override
                public void onSaveFailed() {
                    listener.onSaveFailed();
                    mSaveTask = null;
                }
            };
        } else {
            // With no listener there is no wrapper, so nothing resets mSaveTask; it keeps the last
            // task until a new save replaces it.
            mListener = null;
        }
    }

    // == Public Functions == //
    public void saveProjectAsync(@NonNull Mode mode, @NonNull String name, @NonNull BrushMap brushMap, @NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        // This task is given null instead of mListener, so no save callbacks reach the caller and
        // none of them clears mSaveTask.
        mSaveTask = new SaveProjectTask(null, mode, name, brushMap, iParentalRepository, iArtStudioRepository);
        mSaveTask.execute();
    }

    public void saveProjectAndFreeDrawingAsync(@NonNull Mode mode, @NonNull String name, @NonNull BrushMap brushMap, @Nullable LayerSnapshot snapshot, @NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        // From here on each start method hands its task the wrapped mListener, so the terminal
        // callbacks both notify the caller and release mSaveTask.
        mSaveTask = new SaveProjectAndFreeDrawingTask(mListener, mode, name, brushMap, snapshot, iParentalRepository, iArtStudioRepository);
        mSaveTask.execute();
    }

    public void saveProjectAndAnimatedStickerAsync(@NonNull String name, @NonNull BrushMap brushMap, @Nullable SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap getBitmap, @Nullable StickerTemplate template, @NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        // Both sticker-plus-project variants take the same arguments and pass
        // Mode.ANIMATED_STICKER_MODE; they differ only in which task class is built.
        mSaveTask = new SaveProjectAndAnimatedStickerTask(mListener, Mode.ANIMATED_STICKER_MODE, name, brushMap, getBitmap, template, iParentalRepository, iArtStudioRepository);
        mSaveTask.execute();
    }

    public void saveProjectAndNonAnimatedStickerAsync(@NonNull String name, @NonNull BrushMap brushMap, @Nullable SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap getBitmap, @Nullable StickerTemplate template, @NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        mSaveTask = new SaveProjectAndNonAnimatedStickerTask(mListener, Mode.ANIMATED_STICKER_MODE, name, brushMap, getBitmap, template, iParentalRepository, iArtStudioRepository);
        mSaveTask.execute();
    }

    /**
     * Delegates to the task's cancelCurrentTask; when no task is held, because none was started or
     * the last one already ended through the wrapper, the call does nothing.
     */
    public void cancel() {
        if (mSaveTask != null) {
            mSaveTask.cancelCurrentTask();
        }
    }

    public void saveAnimatedStickerAsyncTask(@Nullable StickerTemplate stickerTemplate, @NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        mSaveTask = new SaveAnimatedStickerTask(mListener, Mode.ANIMATED_STICKER_MODE, stickerTemplate, iParentalRepository, iArtStudioRepository);
        mSaveTask.execute();
    }

    public void saveNonAnimatedStickerAsyncTask(@Nullable SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap getBitmap, @NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        mSaveTask = new SaveNonAnimatedStickerTask(mListener, Mode.ANIMATED_STICKER_MODE, getBitmap, iParentalRepository, iArtStudioRepository);
        mSaveTask.execute();
    }

    public void saveFreeDrawingAsyncTask(@NonNull IParentalRepository iParentalRepository, @NonNull IArtStudioRepository iArtStudioRepository) {
        mSaveTask = new SaveFreeDrawingTask(mListener, Mode.STICKER_MODE, iParentalRepository, iArtStudioRepository);
        mSaveTask.execute();
    }

    /**
     * Removes the fixed temporary_project_name.mp4 file from the sticker directory selected with
     * false; it works outside mSaveTask, so it neither waits for nor cancels a running save.
     */
    public void deleteTemporaryFiles(@NonNull IParentalRepository iParentalRepository) {
        FileUtil.deleteFileOrDir(new File(iParentalRepository.getFileManager().getStickerDir(false),
                "temporary_project_name.mp4"));
    }

    // == Inner Interface == //
    public interface OnSavedListener {
        void onContentAndProjectSaved(@NonNull Project projectInfo);

        void onContentSaved();

        void onSaveStarted();

        void onEncodingStarted(int maxProgress);

        void onEncodingProgress(int progress);

        void onSaveCancelled();

        void onSaveFailed();
    }
}
