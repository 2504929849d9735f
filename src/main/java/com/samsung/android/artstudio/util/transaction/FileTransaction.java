/*
 * Moves the target file to a sibling path with ".bkp" appended when the transaction begins. Commit
 * deletes that backup, and rollback renames it back over the target. The intended order is begin,
 * then either commit or rollback. Each step reports a failed rename or delete only through the
 * log, so the caller cannot tell whether the backup exists.
 */
package com.samsung.android.artstudio.util.transaction;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

/**
 * Transaction on a file: the file is moved to a backup on begin, the backup is deleted on commit
 * and restored on rollback.
 */
public class FileTransaction implements ITransaction {

    private static final String TAG_USE_CASE = "KS:UseCase";

    private static final String BKP_SUFFIX = ".bkp";

    @NonNull
    private final File mTargetFile;
    @NonNull
    private final File mBackUpFile;

    public FileTransaction(@NonNull File targetFile) {
        mTargetFile = targetFile;
        // The backup sits in the same directory as the target, so "/x/pic.png" is backed up as
        // "/x/pic.png.bkp".
        mBackUpFile = new File(mTargetFile.getAbsolutePath() + BKP_SUFFIX);
    }

    @Override
    public void beginTransaction() {
        if (mTargetFile.renameTo(mBackUpFile) == false) {
            KidsLog.e(TAG_USE_CASE, "beginTransaction(). Failed to rename: "
                    + mTargetFile.getAbsolutePath()
                    + " to "
                    + mBackUpFile.getAbsolutePath());
        }
    }

    @Override
    public void commit() {
        if (mBackUpFile.delete() == false) {
            KidsLog.e(TAG_USE_CASE, "commit(). Failed to delete: " + mBackUpFile.getAbsolutePath());
        }
    }

    @Override
    public void rollback() {
        // This works only if beginTransaction's rename succeeded. Otherwise there is no backup,
        // and this step just logs a failure.
        if (mBackUpFile.renameTo(mTargetFile) == false) {
            KidsLog.e(TAG_USE_CASE, "rollback(). Failed to rename: "
                    + mBackUpFile.getAbsolutePath()
                    + " to "
                    + mTargetFile.getAbsolutePath());
        }
    }
}
