/*
 * Loads a saved creation on a background thread by walking a state machine whose order a subclass
 * defines through getNextState. Each step leaves its output in locals or in mProjectDirPath: the
 * repository lookup sets the folder, decompression swaps it for the extracted folder, and the
 * project and sticker template readers then open files inside it. The collected objects go back to
 * the listener on the main thread as one Serializable array, followed by any mClientData a
 * subclass supplied. Only the location and decompression steps set TASK_FAILED; the readers may
 * yield null and loading carries on.
 */
package com.samsung.android.artstudio.usecase.load;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.project.ProjectWriter;
import com.samsung.android.artstudio.project.StickerTemplateWriter;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.usecase.LoadUC;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.SerializableUtils;
import com.samsung.android.artstudio.util.ZipFileUtil;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subclasses choose which steps run and in what order, and supply the fromGallery flag that is
 * handed to the listener.
 */
public abstract class LoadTask extends AsyncTask<String, Void, Serializable[]> {

    /**
     * Extra values a subclass may set; they are appended after the title, project and template in
     * the result, keeping their own order.
     */
    @Nullable
    Serializable[] mClientData;

    @NonNull
    ResourcesModel mResourcesModel;

    /**
     * Starts empty, is set to the creation's folder by resolveProjectLocation and then replaced by
     * the extraction folder in decompressProjectFile, so later file reads depend on those steps
     * having run first.
     */
    @Nullable
    String mProjectDirPath;

    @Nullable
    private final IArtStudioRepository mArtStudioRepository;

    @Nullable
    private final LoadUC.OnLoadContentListener mListener;

    LoadTask(@Nullable LoadUC.OnLoadContentListener listener,
             @Nullable IArtStudioRepository artStudioRepository, @NonNull ResourcesModel resourcesModel) {
        mArtStudioRepository = artStudioRepository;
        mListener = listener;
        mResourcesModel = resourcesModel;
    }

    /**
     * True only after AsyncTask has delivered the result or the cancellation, not while
     * doInBackground is still running.
     */
    public boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }

    protected abstract boolean fromGallery();

    /**
     * Enumeration with all possible states.
     *
     */
    enum STATE {
        TASK_INIT,
        DECOMPRESS_FILE,
        LOAD_PROJECT_FILE,
        LOAD_STICKER_TEMPLATE_FILE,
        LOOKUP_STICKER_TEMPLATE_METADATA, // link to assets/resources
        LOAD_DRAWING_LAYER_INFO,
        LOAD_IMAGE_LAYER_INFO,
        TASK_COMPLETED,
        TASK_FAILED
    }

    /**
     * Maps the state just handled to the one to run next; the loop in doInBackground stops only
     * when this returns TASK_COMPLETED or TASK_FAILED, and it is called even right after a step
     * has set TASK_FAILED.
     */
    protected abstract STATE getNextState(STATE currentState);

    @Override
    protected Serializable[] doInBackground(String... params) {
        STATE state = STATE.TASK_INIT;
        Project project = null;
        StickerTemplate stickerTemplate = null;
        // The title names the .act and .prj files and is also the first entry of the result.
        String creationTitle = SerializableUtils.getDataFromVArgs(String.class, params);
        int numberOfInvalidStatesOccurred = 0;
        KidsLog.i("KS:UseCase", "Starting background loading task...");
        long startTime = System.currentTimeMillis();
        while (state != STATE.TASK_COMPLETED && state != STATE.TASK_FAILED) {
            KidsLog.i("KS:UseCase", "Next state of the loading process: " + state);
            switch(state) {
                case TASK_INIT:
                    // A missing repository, creation or zip path ends up here as a false result.
                    if (!resolveProjectLocation(creationTitle)) {
                        state = STATE.TASK_FAILED;
                    }
                    break;
                case DECOMPRESS_FILE:
                    if (!decompressProjectFile(creationTitle)) {
                        state = STATE.TASK_FAILED;
                    }
                    break;
                case LOAD_PROJECT_FILE:
                    // A null project does not fail the task; it simply travels on to the layer
                    // steps and into the result.
                    project = loadProjectObj(creationTitle);
                    break;
                case LOAD_STICKER_TEMPLATE_FILE:
                    stickerTemplate = loadStickerTemplateObj();
                    break;
                case LOOKUP_STICKER_TEMPLATE_METADATA:
                    // Passes the template from the previous step, possibly null, to the repository
                    // together with the resources model.
                    stickerTemplate = lookupStickerTemplateMetadata(stickerTemplate);
                    break;
                case LOAD_DRAWING_LAYER_INFO:
                    project = loadDrawingLayerInfo(project, creationTitle);
                    break;
                case LOAD_IMAGE_LAYER_INFO:
                    project = loadImageLayerInfo(project, creationTitle);
                    break;
                default:
                    numberOfInvalidStatesOccurred++;
                    state = STATE.TASK_FAILED;
                    break;
            }
            // Runs after every step, including one that has just set TASK_FAILED.
            state = getNextState(state);
        }
        if (numberOfInvalidStatesOccurred > 0) {
            KidsLog.e("KS:UseCase", "Invalid state occurred " + numberOfInvalidStatesOccurred +
                    " times. Aborting...");
        }
        long endTime = System.currentTimeMillis();
        KidsLog.i("KS:UseCase", "Finished background loading task. Last state: " + state +
                " | Total duration: " + (endTime - startTime) + " ms.");
        // Result layout: index 0 title, 1 project, 2 sticker template, then client data; the first
        // three slots are added even when null, so their positions stay fixed.
        ArrayList<Serializable> data = new ArrayList<>();
        data.add(creationTitle);
        data.add(project);
        data.add(stickerTemplate);
        if (mClientData != null) {
            data.addAll(Arrays.asList(mClientData));
        }
        return data.toArray(new Serializable[0]);
    }

    /**
     * Asks the repository for the creation and keeps the parent folder of its zip path, e.g. a zip
     * path of /x/y/file gives /x/y.
     */
    protected boolean resolveProjectLocation(String projectTitle) {
        KidsLog.i("KS:UseCase", "Loading task - Resolving location of project: " + projectTitle);
        Creation creation;
        if (null != mArtStudioRepository) {
            creation = mArtStudioRepository.retrieveCreation(projectTitle);
        } else {
            KidsLog.e("KS:UseCase", "Failed to resolve project location. Repository is null");
            creation = null;
        }

        if (creation != null) {
            String zipPath = creation.getZipFilePath();
            KidsLog.i("KS:UseCase", "Project " + projectTitle + "has been resolved to creation " + zipPath);
            if (!TextUtils.isEmpty(zipPath)) {
                mProjectDirPath = new File(zipPath).getParent();
            }
        } else {
            KidsLog.e("KS:UseCase", "Failed to resolve project location. Creation not found.");
        }
        // Success is judged from the field, not from the lookup, so a path already set before this
        // call also counts.
        return !TextUtils.isEmpty(mProjectDirPath);
    }

    /**
     * Expects <dir>/<title>.act and unpacks it into a fresh <dir>/<title> folder, e.g. title Cat
     * under /x/y reads /x/y/Cat.act into /x/y/Cat.
     */
    private boolean decompressProjectFile(String projectTitle) {
        boolean success = false;
        File projectFile = new File(mProjectDirPath, projectTitle + ".act");
        if (projectFile.exists()) {
            File targetDirectory = new File(mProjectDirPath, projectTitle);
            // The old folder is removed and recreated first so no files from an earlier extraction
            // remain; if either call fails nothing is unpacked and false is returned.
            if (FileUtil.deleteFileOrDir(targetDirectory) && targetDirectory.mkdirs()) {
                success = ZipFileUtil.decompressFile(projectFile, targetDirectory);
                // The path moves to the extraction folder whatever the unzip result, so the .prj
                // and sticker_template reads look there.
                mProjectDirPath = targetDirectory.getAbsolutePath();
            } else {
                KidsLog.e("KS:UseCase", "Failed to create directory "
                        + targetDirectory.getAbsolutePath());
            }
        } else {
            KidsLog.e("KS:UseCase", "Failed to load project \"" + projectTitle +
                    "\": file " + projectFile.getAbsolutePath() + " does not exist.");
        }
        return success;
    }

    @Nullable
    private Project loadProjectObj(String projectTitle) {
        // Reads <dir>/<title>.prj from the folder chosen by the earlier steps; failure is only
        // logged as a warning and yields null.
        File file = new File(mProjectDirPath, projectTitle + ".prj");
        Project projectObj = ProjectWriter.readProjectFile(file);
        if (projectObj != null) {
            KidsLog.i("KS:UseCase", "Successfully read project from " +
                    file.getAbsolutePath() + '.');
        } else {
            KidsLog.w("KS:UseCase", "Failed to read project from " +
                    file.getAbsolutePath() + '.');
        }
        return projectObj;
    }

    @Nullable
    private StickerTemplate loadStickerTemplateObj() {
        // The template file has a fixed name that does not depend on the title.
        File file = new File(mProjectDirPath, "sticker_template");
        return StickerTemplateWriter.readStickerTemplateFile(file);
    }

    @Nullable
    private StickerTemplate lookupStickerTemplateMetadata(@Nullable StickerTemplate stickerTemplate) {
        stickerTemplate = StickerTemplateRepository.lookupMetadata(mResourcesModel, stickerTemplate);
        return stickerTemplate;
    }

    /**
     * Load the required metadata to restore an ImageLayer.
     * @param projectObj (optional - up to implementation, may be null)
     * @param projectTitle (optional - up to implementation, may be null)
     * @return Given Project or a customized version of it. (Up to implementation to accept or
     * alter the ProjectTitle.
     */
    @Nullable
    protected Project loadImageLayerInfo(@Nullable Project projectObj, @Nullable
            String projectTitle) {
        // Default is a pass-through: the project, null or not, comes back unchanged.
        return projectObj;
    }

    /**
     * Load the required metadata to restore a DrawingLayer.
     * @param projectObj (optional - up to implementation, may be null)
     * @param projectTitle (optional - up to implementation, may be null)
     * @return Given Project or a customized version of it. (Up to implementation to accept or
     * alter the ProjectTitle.
     */
    @Nullable
    protected Project loadDrawingLayerInfo(@Nullable Project projectObj, @Nullable
            String projectTitle) {
        // Default is a pass-through, like loadImageLayerInfo.
        return projectObj;
    }

    @Override
    protected void onPostExecute(@NonNull Serializable[] loadedData) {
        if (mListener != null) {
            mListener.onContentLoaded(fromGallery(), loadedData);
        }
    }
}
