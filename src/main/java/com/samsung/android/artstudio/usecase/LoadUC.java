/*
 * Runs at most one project load at a time. Each of the three load methods builds a different
 * LoadTask around the same listener and executes it with the project name, unless the previous
 * task reports it is not finished, in which case the request is logged and dropped. All public
 * methods are synchronized on this object, so the check-and-replace of mLoadTask and the status
 * query in isLoadingContent never interleave. Results reach the caller only through
 * OnLoadContentListener.
 */
package com.samsung.android.artstudio.usecase;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.load.LoadAnimatedStickerProjectTask;
import com.samsung.android.artstudio.usecase.load.LoadFreeDrawingProjectTask;
import com.samsung.android.artstudio.usecase.load.LoadProjectTask;
import com.samsung.android.artstudio.usecase.load.LoadTask;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.Serializable;

/**
 * Use case for loading all project related data and resources.
 */
public class LoadUC {
    // == Private Variables == //
    @Nullable
    private final OnLoadContentListener mListener;

    /**
     * Most recently started load task, or null before the first load; it is replaced only once it
     * reports finished and is never cleared afterwards.
     */
    @Nullable
    private LoadTask mLoadTask;

    // == Initialization == //
    public LoadUC(@Nullable OnLoadContentListener listener) {
        mListener = listener;
        mLoadTask = null;
    }

    // == Public Functions == //

    /**
     * Load project using name, and corresponding arguments.
     *
     * @param name                The project name.
     * @param iParentalRepository The repository implementation.
     * @param resModel            Resource related info and utilities
     */
    public synchronized void loadProjectAsync(@Nullable String name, @NonNull IParentalRepository iParentalRepository,
                                              @NonNull ResourcesModel resModel, @Nullable Serializable... data) {
        // The running task wins: a request made while it is busy is dropped rather than queued, so
        // no task is created and no callback arrives for that request.
        if ((mLoadTask != null) && !mLoadTask.isFinished()) {
            KidsLog.w("KS:UseCase", "Failed to load project " + name + ". Previous request has not been fully processed yet.");
        } else {
            mLoadTask = new LoadProjectTask(mListener, iParentalRepository, resModel, data);
            mLoadTask.execute(name);
        }
    }

    public synchronized void loadProjectAndFreeDrawingAsync(@Nullable String name, @NonNull IArtStudioRepository artStudioRepository,
                                                            @NonNull ResourcesModel resModel) {
        if ((mLoadTask != null) && !mLoadTask.isFinished()) {
            KidsLog.w("KS:UseCase", "Failed to load project " + name + ". Previous request has not been fully processed yet.");
        } else {
            mLoadTask = new LoadFreeDrawingProjectTask(mListener, artStudioRepository, resModel);
            mLoadTask.execute(name);
        }
    }

    public synchronized void loadProjectAndStickerAsync(@Nullable String name, @NonNull IArtStudioRepository artStudioRepository, ResourcesModel resModel) {
        if ((mLoadTask != null) && !mLoadTask.isFinished()) {
            KidsLog.w("KS:UseCase", "Failed to load project " + name + ". Previous request has not been fully processed yet.");
        } else {
            mLoadTask = new LoadAnimatedStickerProjectTask(mListener, artStudioRepository, resModel);
            mLoadTask.execute(name);
        }
    }

    /**
     * Checks the AsyncTask status instead of isFinished, so a task counts as loading only while
     * PENDING or RUNNING; FINISHED, or no task yet, gives false.
     */
    public synchronized boolean isLoadingContent() {
        if (mLoadTask != null) {
            AsyncTask.Status status = mLoadTask.getStatus();
            return (status == AsyncTask.Status.PENDING || status == AsyncTask.Status.RUNNING);
        }
        return false;
    }

    // == Inner Interface == //
    public interface OnLoadContentListener {
        void onContentLoaded(boolean success, @Nullable Serializable... data);
    }

}
