/*
 * Removes everything stored for one child profile on a background thread: the profile's shared
 * preferences, its temporary project file or directory, and its saved creations. The kid ID is
 * passed as the single argument to execute. Each step runs even if the one before it failed, and
 * failures of the last two are only logged, so the task always finishes with a null result. The
 * parental repository supplies the file manager used to build the temporary path, and the art
 * studio repository deletes the creations.
 */
package com.samsung.android.artstudio.usecase.deleteprofile;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

public class DeleteProfileTask extends AsyncTask<Integer, Void, Void> {
    @NonNull
    private final IParentalRepository mParentalRepository;
    @NonNull
    private final IArtStudioRepository mArtStudioRepository;

    public DeleteProfileTask(@NonNull IParentalRepository parentalRepository, @NonNull IArtStudioRepository artStudioRepository) {
        mParentalRepository = parentalRepository;
        mArtStudioRepository = artStudioRepository;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // Only the first argument is used; a null or empty argument array skips all cleanup.
        if ((params != null) && (params.length > 0)) {
            int kidId = params[0];
            //Remove the profile prefs
            SharedPreferenceUtils.deleteSharedPreferenceByKidId(kidId);

            // Clean up any temporary saved project file for this profile kid ID
            String tempProjectPath = FileUtil.getTemporaryProjectPath(kidId, mParentalRepository.getFileManager());
            if (!FileUtil.deleteFileOrDir(new File(tempProjectPath))) {
                KidsLog.e("KS:UseCase", "Failed to delete temporary project path: " + tempProjectPath);
            }

            // Clean up all creations for this kid ID
            if (!mArtStudioRepository.deleteCreations(kidId)) {
                KidsLog.e("KS:UseCase", "Failed to delete creations for kid ID " + kidId);
            }
        }

        // There is no result to report, so onPostExecute receives null.
        return null;
    }
}
