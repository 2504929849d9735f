package com.samsung.android.artstudio.usecase;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.util.FileUtil;

import java.io.File;

/**
 * Use Case for cleanup.
 */
public class CleanUpUC {
    /**
     * Execute the use case for cleanup.
     * @param fileName The specified file name.
     * @param iParentalRepository The repository implementation.
     */
    public void executeUseCase(@NonNull final String fileName, @NonNull IParentalRepository iParentalRepository) {
        // The path is the external directory picked by the SD-card storage setting, plus a
        // separator and the given file name.
        final String filePath = iParentalRepository.getFileManager()
                .getExternalDir(iParentalRepository.isSDCardDefaultStorageLocation())
                + File.separator
                + fileName;
        // Deletion runs off the caller's thread. Its boolean result is never observed here.
        new CleanUpTask().execute(new File(filePath));
    }

    // == Inner Class == //
    //region == Inner clean up task ==

    private static class CleanUpTask extends AsyncTask<File, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final File... params) {
            // Null or empty arguments count as a failed delete. Only the first file is removed.
            return params != null && ((params.length > 0) && FileUtil.deleteFileOrDir(params[0]));
        }
    }

    //endregion
    // == Inner Class == //
}
