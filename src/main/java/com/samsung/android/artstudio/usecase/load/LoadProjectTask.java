/*
 * Reloads the current profile's temporary project, not one from the gallery. The project location
 * is always the active profile's temporary project path from the parental repository, whatever
 * title is given. The steps skip decompression: init goes straight to loading the project file and
 * then to completion. The project file paths given to the constructor are kept as the task's
 * client data.
 */
package com.samsung.android.artstudio.usecase.load;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.LoadUC;
import com.samsung.android.artstudio.util.FileUtil;

import java.io.Serializable;

public class LoadProjectTask extends LoadTask {

    @NonNull
    private final IParentalRepository mParentalRepository;

    public LoadProjectTask(@Nullable LoadUC.OnLoadContentListener listener,
                           @NonNull IParentalRepository parentalRepository,
                           @NonNull ResourcesModel resourcesModel,
                           @Nullable Serializable... projectFilePaths) {
        // No art studio repository is passed to LoadTask; the location comes from the parental
        // repository instead.
        super(listener, null, resourcesModel);
        mClientData = projectFilePaths;
        mParentalRepository = parentalRepository;
    }

    @Override
    protected boolean resolveProjectLocation(String projectTitle) {
        // projectTitle is ignored; the path depends only on the active profile ID and the file
        // manager, and a null or empty path makes resolution fail.
        mProjectDirPath = FileUtil.getTemporaryProjectPath(mParentalRepository.getCurrentActiveProfileId(), mParentalRepository.getFileManager());
        return !TextUtils.isEmpty(mProjectDirPath);
    }

    @Override
    protected STATE getNextState(STATE currentState) {
        STATE nextState;
        switch (currentState) {
            case TASK_INIT:
                nextState = STATE.LOAD_PROJECT_FILE;
                break;
            case LOAD_PROJECT_FILE:
                nextState = STATE.TASK_COMPLETED;
                break;
            default:
                nextState = STATE.TASK_FAILED;
                break;
        }
        return nextState;
    }

    @Override
    protected boolean fromGallery() {
        return false;
    }
}
