/*
 * Saves a project through the base class's state machine in two steps: init, then writing the
 * project file, after which the task completes. initPaths resolves the target paths either from a
 * creation already stored under the project name or from the active profile's temporary project
 * folder. init then registers the archive, camera thumbnail and preview files with the transaction
 * controller and makes sure the project directory exists. The other overridden hooks (compression,
 * database updates, preview check, clean-up, media store) work on the same path fields and preview
 * data, but run only when a getNextState override routes to their states.
 */
package com.samsung.android.artstudio.usecase.save;

import android.graphics.Bitmap;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.model.brush.BrushMap;
import com.samsung.android.artstudio.project.FileHeader;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.project.ProjectFactory;
import com.samsung.android.artstudio.project.ProjectWriter;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.util.BitmapUtils;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.Utils;
import com.samsung.android.artstudio.util.ZipFileUtil;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.transaction.FileTransaction;

import framework.jni.PhysicsEngineJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveProjectTask extends SaveTask {

    /**
     * Single-permit semaphore held by getCreation and checkIfNecessaryFilesWereSaved while they
     * read the preview and archive state; each releases it before returning.
     */
    final SaveTask.CustomSemaphore mPreviewFileSemaphore = new SaveTask.CustomSemaphore(1, "preview semaphore");

    private File mCompressedFile;

    /**
     * Set by initPaths; both database updates use it as the key to find an existing creation.
     */
    @Nullable
    PreviewData mPreviewData;

    File mPreviewFile;

    private File mCameraThumbnailFile;

    /**
     * Assigned in both branches of initPaths; init and cleanUp still guard against null.
     */
    @Nullable
    File mProjectDir;

    @NonNull
    final String mProjectName;

    @NonNull
    final BrushMap mBrushMap;

    public SaveProjectTask(
            @Nullable SaveUC.OnSavedListener listener,
            @NonNull Mode mode,
            @NonNull String projectName,
            @NonNull BrushMap brushMap,
            @NonNull IParentalRepository parentalRepository,
            @NonNull IArtStudioRepository artStudioRepository) {
        super(listener, mode, parentalRepository, artStudioRepository);
        mProjectName = projectName;
        mBrushMap = brushMap;
    }

    /**
     * Routes TASK_INIT to SAVE_PROJECT_FILE and SAVE_PROJECT_FILE to TASK_COMPLETED; any other
     * state maps to TASK_FAILED, so reaching a state this class does not route ends the save as a
     * failure.
     */
    @Override
    protected STATE getNextState(STATE state) {
        STATE nextState;
        switch (state) {
            case TASK_INIT:
                nextState = STATE.SAVE_PROJECT_FILE;
                break;
            case SAVE_PROJECT_FILE:
                nextState = STATE.TASK_COMPLETED;
                break;
            default:
                nextState = STATE.TASK_FAILED;
        }
        return nextState;
    }

    @NonNull
    protected String getProjectDirPath() {
        final String projectDirPath =
                FileUtil.getTemporaryProjectPath(mParentalRepository.getCurrentActiveProfileId(),
                        mParentalRepository.getFileManager());
        KidsLog.i(TAG, "Resolved project path: " + projectDirPath);
        return projectDirPath;
    }

    @CallSuper
    void initPaths(@Nullable Creation creation) {

        if (creation != null) {
            mCompressedFile = new File(creation.getZipFilePath());
            mCameraThumbnailFile = new File(creation.getCameraThumbnailPath());
            mProjectDir = new File(mCompressedFile.getParent(), mProjectName);
            mPreviewFile = new File(mCompressedFile.getParent(), mProjectName + ".png");
            mPreviewData = creation.getPreviewData();
        }
        else {
            mProjectDir = new File(getProjectDirPath());
            mPreviewFile = new File(mProjectDir.getParent(), mProjectName + ".png");
            mCompressedFile = new File(mProjectDir.getParent(), mProjectName + ".act");
            mCameraThumbnailFile = new File(mProjectDir.getParent(), "."
                    + mProjectName + ".png");
            mPreviewData =
                    mParentalRepository.getFileManager().getPreviewData(mPreviewFile.getAbsolutePath(),
                            mProjectName,
                            mParentalRepository.isSDCardDefaultStorageLocation());
        }
    }

    @Override
    @CallSuper
    protected boolean init() {
        // The creation is looked up by project name, so an existing project keeps its stored
        // archive and thumbnail paths.
        initPaths(mArtStudioRepository.retrieveCreation(mProjectName));
        // Registering the three files lets doInBackground commit them on completion or roll them
        // back on failure or cancellation.
        mTransactionController.addTransaction(new FileTransaction(mCompressedFile));
        mTransactionController.addTransaction(new FileTransaction(mCameraThumbnailFile));
        mTransactionController.addTransaction(new FileTransaction(mPreviewFile));
        // create the project directory if it doesn't already exist
        return mProjectDir != null && (mProjectDir.exists() || mProjectDir.mkdirs());
    }

    @Override
    protected boolean saveCompressedFile() {
        // Success is judged only by the archive existing and being readable after compression.
        ZipFileUtil.compressDir(mProjectDir, mCompressedFile);
        return mCompressedFile.exists() && mCompressedFile.canRead();
    }

    /**
     * Scales and crops the bitmap to a KIDS_CAMERA_THUMBNAIL_SIZE square and writes it as PNG;
     * returns false for a null bitmap or an IOException, and try-with-resources closes the stream
     * in both success and failure.
     */
    boolean saveCameraThumbnailFile(@Nullable Bitmap bitmap) {
        boolean success = false;
        if (bitmap != null) {
            bitmap = BitmapUtils.scaleAndCropBitmap(bitmap, Utils.KIDS_CAMERA_THUMBNAIL_SIZE, Utils.KIDS_CAMERA_THUMBNAIL_SIZE);

            try (FileOutputStream out = new FileOutputStream(mCameraThumbnailFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                KidsLog.i(TAG, "Camera thumbnail file saved: " + mCameraThumbnailFile.getAbsolutePath());
                success = true;
            } catch (IOException e) {
                KidsLog.e("KS:Application", "Failed to save thumbnail file.", e);
            }
        }
        else {
            KidsLog.e(TAG, "Failed to save camera thumbnail file. Preview bitmap is null");
        }
        return success;
    }

    @NonNull
    @Override
    protected Project createProjectObject() {
        // Built from the project name, mode and brush map; doInBackground hands the result
        // straight to saveProjectFile.
        return ProjectFactory.createProject(new FileHeader(mProjectName), mMode, mBrushMap, null,
                new PhysicsEngineJNI.ImageLayerSaveInfo(null));
    }

    @Override
    protected boolean saveProjectFile(Project project) {
        // The .prj file goes inside the project directory, so compressing that directory includes
        // it.
        final File projectFile = new File(mProjectDir, mProjectName + ".prj");
        final boolean success = ProjectWriter.writeProjectFile(project, projectFile);

        if (success) {
            KidsLog.i(TAG, "Successfully saved project to " + projectFile.getAbsolutePath() + ".");
        }
        else {
            KidsLog.w(TAG, "Failed to save project to " + projectFile.getAbsolutePath() + ".");
        }

        return success;
    }

    @Override
    protected boolean updateLocalDatabase() {
        // An existing row found by preview data is updated in place by getCreation; otherwise a
        // new creation is built.
        Creation creation = mArtStudioRepository.retrieveCreation(mPreviewData);
        KidsLog.i(TAG, "Updating local database. Existing creation: " + creation);
        return mArtStudioRepository.storeCreation(getCreation(creation));
    }

    @Override
    protected boolean updateParentalControlDatabase() {
        // Same lookup-and-store as the local update, against the parental repository;
        // doInBackground calls it only after the local update succeeds.
        Creation creation = mParentalRepository.retrieveCreation(mPreviewData);
        KidsLog.i(TAG, "Updating Parental Control's database. Existing creation: " + creation);
        return mParentalRepository.storeCreation(getCreation(creation));
    }

    @NonNull
    protected Creation getCreation(@Nullable Creation creationToOverwrite) {
        acquireSemaphore(mPreviewFileSemaphore);
        if (creationToOverwrite == null) {
            creationToOverwrite = new Creation();
            creationToOverwrite.setKidID(mParentalRepository.getCurrentActiveProfileId());
            creationToOverwrite.setModeType(mMode);
            creationToOverwrite.setProjectName(mProjectName);
            creationToOverwrite.setZipFilePath(mCompressedFile.getAbsolutePath());
            creationToOverwrite.setCameraThumbnailFilePath(mCameraThumbnailFile.getAbsolutePath());
            creationToOverwrite.setPreviewData(mPreviewData);
        }
        creationToOverwrite.setModifiedDate(mCompressedFile.lastModified());
        mPreviewFileSemaphore.release();
        return creationToOverwrite;
    }

    @Override
    protected boolean checkIfNecessaryFilesWereSaved() {
        acquireSemaphore(mPreviewFileSemaphore);
        // The step passes only if the preview file exists and is readable.
        boolean isPreviewFileValid = mPreviewFile.exists() && mPreviewFile.canRead();
        KidsLog.i(TAG, "Preview file " + mPreviewFile.getAbsolutePath()
                + (isPreviewFileValid ? " exists and is " : " either doesn't exist or isn't ")
                + "readable.");
        mPreviewFileSemaphore.release();
        return isPreviewFileValid;
    }

    @Override
    protected boolean cleanUp() {
        KidsLog.i(TAG, "Cleaning up no-longer-needed resources...");
        if (mProjectDir != null) {
            // File.delete removes only an empty directory, so the contents are deleted first.
            boolean success = FileUtil.deleteFileOrDir(mProjectDir);

            if (!success) {
                KidsLog.w(TAG,
                        "Failed to delete project directory " + mProjectDir.getAbsolutePath()
                                + " after compression.");
            }

        }
        else {
            KidsLog.w(TAG, "Failed to delete project directory. Project is null");
        }
        return true;
    }

    @Override
    protected boolean savePreviewOnMediaStore() {
        KidsLog.i(TAG, "Saving preview on media store.");
        // The file manager's boolean result decides whether this step succeeds.
        return mParentalRepository.getFileManager()
                .savePictureToFileSystem(mPreviewData, mPreviewFile.getAbsolutePath());
    }
}
