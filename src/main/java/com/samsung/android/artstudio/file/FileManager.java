/*
 * Implements IFileManager for API 28 and below by working directly with file paths. Creations live
 * under a Kids Mode/Kids Studio folder on shared storage or an SD card, and previews are plain
 * files that Picasso caches by path. FileManagerFactory picks this class when SDK_INT is at most
 * P. The path helpers combine StorageUtils results with getKidsStudioFolder. The preview methods
 * work on a PreviewData that holds a single path.
 */
package com.samsung.android.artstudio.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.StorageUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * File operations to be performed when Android 28 or below is running on the device.
 */
public class FileManager implements IFileManager {
    /**
     * Application internal dir used to write temporary files.
     */
    @NonNull
    private final String mTempInternalDir;

    private static final String KIDS_STUDIO_FOLDER_NAME = "Kids Studio";

    public FileManager(@NonNull Context appContext) {
        // Temporary files go to the app's private data directory plus /temp, e.g. dataDir/temp;
        // the value is fixed at construction and returned unchanged by getInternalTempDir.
        mTempInternalDir = appContext.getApplicationInfo().dataDir + File.separator + TEMP_FOLDER_NAME;
    }

    @Override
    public void deleteExternalDirs() {
        // Both the primary-storage copy and the removable-media copy are attempted; a failure on
        // one is only logged and does not stop the other.
        String externalDir = StorageUtils.getDefaultStoragePath() + getKidsStudioFolder();
        if (!TextUtils.isEmpty(externalDir)) {
            File externalDirs = new File(externalDir);
            if (!FileUtil.deleteFileOrDir(externalDirs)) {
                KidsLog.w("KS:FileManager", "Failed to delete Kids Studio external directory: " + externalDir);
            }
        } else {
            KidsLog.w("KS:FileManager", "Failed to delete Kids Studio external directory. Invalid path: " + externalDir);
        }

        String sdCardRoot = StorageUtils.getMountedSdCardPath();
        String removableSDDir = sdCardRoot + getKidsStudioFolder();
        if (!TextUtils.isEmpty(sdCardRoot)) {
            // The SD card folder is deleted through the writable form of the path that
            // StorageUtils derives, not through the raw mount path.
            String sdCardPath = StorageUtils.getWritableSdCardPath(removableSDDir);
            File removableDirs = new File(sdCardPath);
            if (!FileUtil.deleteFileOrDir(removableDirs)) {
                KidsLog.w("KS:FileManager", "Failed to delete Kids Studio external directory of removable media: " + removableSDDir);
            }
        } else {
            KidsLog.w("KS:FileManager", "Failed to delete Kids Studio external directory of removable media. Invalid path: " + externalDir);
        }
    }

    @Override
    @NonNull
    public String getInternalTempDir() {
        return mTempInternalDir;
    }

    @Override
    @NonNull
    public String getExternalDir(boolean usesDefaultStorageLocation) {
        // Falls back to the public external storage root when StorageUtils has no path, and
        // converts an SD card path to its writable form. Example: a storage path of
        // /storage/emulated/0 gives /storage/emulated/0/Kids Mode/Kids Studio.
        String externalDir = StorageUtils.getStoragePath(usesDefaultStorageLocation);
        if (externalDir == null) {
            KidsLog.w("KS:FileManager", "Unable to get storage path using external one from environment.");
            externalDir = Environment.getExternalStorageDirectory().toString();
        } else if (StorageUtils.isSdCardPath(externalDir)) {
            KidsLog.i("KS:FileManager", "External directory is SdCard. Converting it to a writable path.");
            externalDir = StorageUtils.getWritableSdCardPath(externalDir);
        }

        return externalDir + getKidsStudioFolder();
    }

    @NonNull
    @Override
    public String getStickerDir(boolean usesDefaultStorageLocation) {
        // Appends the hidden .Stickers folder, so the example above becomes
        // /storage/emulated/0/Kids Mode/Kids Studio/.Stickers.
        return getExternalDir(usesDefaultStorageLocation) + File.separator + STICKERS_HIDDEN_FOLDER;
    }

    @Nullable
    @Override
    public PreviewData getPreviewData(@NonNull String previewPath, @NonNull String creationId, boolean usesDefaultStorageLocation) {
        // Previews on this path are identified by file path alone, so creationId and the storage
        // flag are not used and the result is never null.
        return new PreviewData(previewPath);
    }

    @Override
    public boolean savePictureToFileSystem(@Nullable PreviewData previewData, @NonNull String internalPreviewFilePath) {
        // Invalidate the cached preview
        Picasso.get().invalidate(internalPreviewFilePath);
        return true;
    }

    @Nullable
    @Override
    public String buildPreviewUri(@NonNull Creation creation) {
        final PreviewData previewData = creation.getPreviewData();
        String previewUri = null;

        if (previewData != null && FileUtil.checkFilepathIntegrity(previewData.getPreviewPath())) {
            previewUri = Uri.fromFile(new File(previewData.getPreviewPath())).toString();
        } else {
            KidsLog.e("KS:FileManager", "Unable to build preview uri. Invalid preview data: " + previewData);
        }

        return previewUri;    }

    @Override
    public void deletePreview(@Nullable PreviewData previewData, @NonNull ArrayList<String> deletedFilePaths) {
        if (previewData != null && !TextUtils.isEmpty(previewData.getPreviewPath())) {
            File previewFile = new File(previewData.getPreviewPath());
            // The path goes into deletedFilePaths only after a successful delete, so callers evict
            // thumbnails only for files that are really gone.
            if (FileUtil.deleteFileOrDir(previewFile)) {
                deletedFilePaths.add(previewData.getPreviewPath());
            } else {
                KidsLog.e("KS:FileManager", "deletePreview() failed. An error happened when deleting PreviewData: " + previewData);
            }
        } else {
            KidsLog.e("KS:FileManager", "deletePreview() failed. Invalid PreviewData: " + previewData);
        }
    }

    @NonNull
    private String getKidsStudioFolder() {
        // Returns /Kids Mode/Kids Studio with the platform separator; the leading separator lets
        // callers append it directly to a root path.
        return File.separator + "Kids Mode" + File.separator + KIDS_STUDIO_FOLDER_NAME;
    }
}
