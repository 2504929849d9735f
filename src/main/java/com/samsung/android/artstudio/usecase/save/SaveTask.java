/*
 * Runs a save off the main thread as a state machine: doInBackground starts at TASK_INIT, calls
 * the hook for the current state and asks getNextState for the following state until it reaches
 * TASK_COMPLETED, TASK_FAILED or TASK_CANCELLED. Every hook defaults to success, so a subclass
 * overrides just the steps it routes to. A false result or a cancellation stops the loop, and the
 * shared TransactionController is committed only on completion and rolled back otherwise.
 * onPostExecute reports failure, a saved project or content-only saving to the optional listener,
 * and the semaphore helpers let steps wait on shared resources.
 */
package com.samsung.android.artstudio.usecase.save;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.transaction.TransactionController;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public abstract class SaveTask extends AsyncTask<Void, Void, Project> {

    static final String TAG = "KS:UseCase";

    /**
     * Upper bound in milliseconds (10 s) for the timed wait in acquireSemaphore.
     */
    private static final long MAX_BLOCK_TIME = 10000;

    /**
     * Semaphore whose toString returns its description, so the acquire log lines name the
     * resource.
     */
    static class CustomSemaphore extends Semaphore {

        private static final long serialVersionUID = -6681935964540143119L;

        @NonNull
        private final String mDescription;

        CustomSemaphore(int permits, @NonNull String description) {
            super(permits);
            mDescription = description;
        }

        @NonNull
        @Override
        public String toString() {
            return mDescription;
        }
    }

    @Nullable
    protected final SaveUC.OnSavedListener mListener;

    @NonNull
    final Mode mMode;

    @NonNull
    final IParentalRepository mParentalRepository;

    @NonNull
    final IArtStudioRepository mArtStudioRepository;

    /**
     * One per task; subclasses register files in init, and doInBackground begins the transaction
     * and then commits or rolls it back.
     */
    @NonNull
    final TransactionController mTransactionController = new TransactionController();

    /**
     * Set when the state machine ends in TASK_FAILED, so onPostExecute does not report success.
     */
    private boolean mSaveFailed;

    SaveTask(@Nullable SaveUC.OnSavedListener listener, @NonNull Mode mode,
            @NonNull IParentalRepository parentalRepository,
            @NonNull IArtStudioRepository artStudioRepository) {
        mListener = listener;
        mMode = mode;
        mParentalRepository = parentalRepository;
        mArtStudioRepository = artStudioRepository;
    }

    /**
     * The declaration order does not drive the flow; getNextState alone decides which state
     * follows which.
     */
    protected enum STATE {
        TASK_INIT,
        SAVE_IMAGE_LAYER_INFO,
        SAVE_DRAWING_LAYER_INFO,
        SAVE_PREVIEW,
        SAVE_CAMERA_THUMBNAIL,
        SAVE_STICKER_IMAGE,
        SAVE_STICKER_TEMPLATE,
        SAVE_PROJECT_FILE,
        SAVE_COMPRESSED_FILE,
        SAVE_MP4,
        COPY_FROM_TEMPORARY_MP4,
        UPDATE_DATABASE,
        SAVE_PREVIEW_ON_MEDIA_STORE,
        CHECK_FILES_WERE_SAVED,
        CLEAN_UP,
        TASK_COMPLETED,
        TASK_CANCELLED,
        TASK_FAILED
    }

    /**
     * Each step hook returns true by default, so a step a subclass does not override counts as
     * success and the machine moves on.
     */
    protected boolean init() {
        return true;
    }

    protected boolean saveImageLayerInfo() {
        return true;
    }

    protected boolean saveDrawingLayerInfo() {
        return true;
    }

    protected boolean savePreview() {
        return true;
    }

    protected boolean saveCameraThumbnail() {
        return true;
    }

    protected boolean saveStickerImage() {
        return true;
    }

    protected boolean saveStickerTemplate() {
        return true;
    }

    /**
     * With the default null, doInBackground returns null and onPostExecute reports onContentSaved
     * rather than a saved project.
     */
    @Nullable
    protected Project createProjectObject() {
        return null;
    }

    protected boolean saveProjectFile(Project project) {
        return true;
    }

    protected boolean saveCompressedFile() {
        return true;
    }

    protected boolean saveMp4() {
        return true;
    }

    protected boolean copyFromTemporaryMp4() {
        return true;
    }

    protected boolean updateLocalDatabase() {
        return true;
    }

    protected boolean updateParentalControlDatabase() {
        return true;
    }

    protected boolean checkIfNecessaryFilesWereSaved() {
        return true;
    }

    protected boolean cleanUp() {
        return true;
    }

    protected boolean savePreviewOnMediaStore() {
        return true;
    }

    /**
     * Receives the state whose hook just succeeded and returns the state to run next; returning a
     * terminal state ends the loop.
     */
    protected abstract SaveTask.STATE getNextState(SaveTask.STATE state);

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onSaveStarted();
        }
    }

    @Override
    protected Project doInBackground(Void... params) {
        SaveTask.STATE nextState = SaveTask.STATE.TASK_INIT;
        Project savedProject = null;
        KidsLog.i(TAG, "Starting background saving task...");
        final long startTimeInMillis = System.currentTimeMillis();

        try {
            // Begun before any step so that files registered during init fall under the same
            // commit or rollback.
            mTransactionController.beginTransaction();

            while (nextState != SaveTask.STATE.TASK_COMPLETED
                    && nextState != SaveTask.STATE.TASK_FAILED
                    && nextState != SaveTask.STATE.TASK_CANCELLED) {
                KidsLog.i(TAG, "Next state of the saving process: " + nextState);

                boolean success = false;

                switch (nextState) {
                    case TASK_INIT:
                        success = init();
                        break;
                    case SAVE_IMAGE_LAYER_INFO:
                        success = saveImageLayerInfo();
                        break;
                    case SAVE_DRAWING_LAYER_INFO:
                        success = saveDrawingLayerInfo();
                        break;
                    case SAVE_STICKER_IMAGE:
                        success = saveStickerImage();
                        break;
                    case SAVE_STICKER_TEMPLATE:
                        success = saveStickerTemplate();
                        break;
                    case SAVE_PREVIEW:
                        success = savePreview();
                        break;
                    case SAVE_CAMERA_THUMBNAIL:
                        success = saveCameraThumbnail();
                        break;
                    case SAVE_PROJECT_FILE:
                        savedProject = createProjectObject();
                        success = saveProjectFile(savedProject);
                        break;
                    case SAVE_COMPRESSED_FILE:
                        success = saveCompressedFile();
                        break;
                    case SAVE_MP4:
                        success = saveMp4();
                        break;
                    case COPY_FROM_TEMPORARY_MP4:
                        success = copyFromTemporaryMp4();
                        break;
                    case UPDATE_DATABASE:
                        // The parental database is updated only if the local update succeeded,
                        // since && short-circuits.
                        success = updateLocalDatabase() && updateParentalControlDatabase();
                        break;
                    case CHECK_FILES_WERE_SAVED:
                        success = checkIfNecessaryFilesWereSaved();
                        break;
                    case CLEAN_UP:
                        success = cleanUp();
                        break;
                    case SAVE_PREVIEW_ON_MEDIA_STORE:
                        success = savePreviewOnMediaStore();
                        break;
                    // success stays false here, so an unhandled state turns into TASK_FAILED.
                    default:
                        KidsLog.e(TAG, "Invalid step. Aborting...");
                        break;
                }

                // Cancellation is checked after each step and overrides its result; cancel(false)
                // does not interrupt, so the running step finishes first.
                if (isCancelled()) {
                    nextState = SaveTask.STATE.TASK_CANCELLED;
                }
                else {
                    nextState = success ? getNextState(nextState) : SaveTask.STATE.TASK_FAILED;
                }
            }
        }
        finally {
            // The finally block runs even when a hook throws; any end other than TASK_COMPLETED,
            // including an exception, rolls the transaction back.
            final long endTimeInMillis = System.currentTimeMillis();
            KidsLog.i(TAG, "Finished background saving task."
                    + " Last state: " + nextState
                    + " | Total duration: " + (endTimeInMillis - startTimeInMillis) + " ms.");

            // Recorded for onPostExecute, which receives only the project and could not otherwise
            // tell a failure from a content-only save.
            mSaveFailed = nextState == SaveTask.STATE.TASK_FAILED;
            if (nextState == SaveTask.STATE.TASK_COMPLETED) {
                mTransactionController.commit();
            }
            else {
                mTransactionController.rollback();
            }
        }

        // On failure null is returned; on cancellation AsyncTask calls onCancelled instead of
        // onPostExecute, so the returned project is not reported.
        return (nextState != SaveTask.STATE.TASK_FAILED) ? savedProject : null;
    }

    @Override
    protected void onPostExecute(Project project) {
        if (mListener != null) {
            if (mSaveFailed) {
                mListener.onSaveFailed();
            }
            else if (project != null) {
                mListener.onContentAndProjectSaved(project);
            }
            else {
                mListener.onContentSaved();
            }
        }
    }

    @Override
    protected void onCancelled(final Project project) {
        if (mListener != null) {
            mListener.onSaveCancelled();
        }
    }

    void acquireSemaphore(final CustomSemaphore semaphore) {
        // Default form: one permit, with the timed wait.
        acquireSemaphore(semaphore, true);
    }

    void acquireSemaphore(final CustomSemaphore semaphore, final boolean tryAcquireWithTimeout) {
        acquireSemaphore(semaphore, 1, tryAcquireWithTimeout);
    }

    void acquireSemaphore(final CustomSemaphore semaphore, final int permits,
            final boolean tryAcquireWithTimeout) {
        try {
            KidsLog.i(TAG, "Waiting for " + permits + " permit(s) of " + semaphore
                    + " to become available.");

            if (tryAcquireWithTimeout) {
                semaphore.tryAcquire(permits, MAX_BLOCK_TIME, TimeUnit.MILLISECONDS);
            }
            else {
                semaphore.acquire(permits);
            }

            KidsLog.i(TAG, permits + " permit(s) for " + semaphore + " have been successfully acquired.");
        }
        catch (InterruptedException e) {
            KidsLog.e(TAG, "Thread has been interrupted.", e);
        }
    }

    public void cancelCurrentTask() {
        // Passing false sets the cancelled flag without interrupting the worker thread, so
        // doInBackground stops after its current step.
        cancel(false);
    }
}
