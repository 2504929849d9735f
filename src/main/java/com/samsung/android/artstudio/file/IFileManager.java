package com.samsung.android.artstudio.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;

import java.util.ArrayList;

/**
 * Interface to carry out file operations.
 * We need to implement the logic considering different version of Android.
 *
 * Different points to be taken into consideration
 * - {@link android.provider.MediaStore}
 * - {@link android.content.ContentResolver}
 * - {@link android.os.ParcelFileDescriptor}
 * - {@link android.content.ContentValues}
 * - {@link android.net.Uri}
 */
public interface IFileManager {
    String TEMP_FOLDER_NAME = "temp";
    String STICKERS_HIDDEN_FOLDER = ".Stickers";
    String VIDEOS_HIDDEN_FOLDER = ".Videos";

    /**
     * Delete External directories.
     * Android 29 handles the external folders automatically when the application is uninstalled.
     */
    void deleteExternalDirs();

    /**
     * @return Application internal directory used to write temporary files.
     */
    @NonNull
    String getInternalTempDir();

    /**
     * Gets the external directory to be used by the Kids Studio.
     * This method should return a different path depending on the Android version.
     *
     * In Android 28 or below, this path should match the value returned by {@link android.os.Environment#getExternalStorageDirectory()}.
     * Beyond Android 28 (e.g. Android 29), the value returned by {@link android.content.Context#getExternalFilesDir(String)} should be used.
     *
     * @param useDefaultStorageLocation If true, the default path should be returned. Otherwise, the path of the container returned should be used.
     * @return External directory to be used by the Kids Studio.
     */
    @NonNull
    String getExternalDir(boolean useDefaultStorageLocation);

    /**
     * @param useDefaultStorageLocation If true, the default path should be returned. Otherwise, the path of the container returned should be used.
     * @return Gets the sticker directory path.
     */
    @NonNull
    String getStickerDir(boolean useDefaultStorageLocation);

    /**
     * Gets the {@link PreviewData} depending on the Android Version.
     * In Android 28 or below, creates a {@link PreviewData} using only the path of the file.
     * Beyond Android 28, creates the {@link PreviewData} using volume name, relative path and uri.
     *
     * @param previewPath Path of the preview.
     * @param creationId Creation identifier.
     * @param usesDefaultStorageLocation If true, the default path should be returned. Otherwise, the path of the container returned should be used.
     * @return {@link PreviewData} object.
     */
    @Nullable
    PreviewData getPreviewData(@NonNull String previewPath, @NonNull String creationId, boolean usesDefaultStorageLocation);

    /**
     * Saves and invalidates the picture file into the file system path.
     *
     * @param previewData PreviewData object.
     * @param internalPreviewFilePath Internal File path to be stored.
     *
     * @return True if the picture was saved into the storage path, or false otherwise.
     */
    boolean savePictureToFileSystem(@Nullable PreviewData previewData, @NonNull String internalPreviewFilePath);

    /**
     * Gets the preview to be used for loading depending on the Android version.
     * Android 28 or below, returns using the path.
     * Beyond 28 uses the uri.
     *
     * @param creation Creation object.
     * @return Preview uri to be used for loading the preview.
     */
    @Nullable
    String buildPreviewUri(@NonNull Creation creation);

    /**
     * Deletes the PreviewData, it deletes entry in MediaStore and removes file.
     *
     * @param previewData PreviewData to be deleted.
     * @param deletedFilePaths Collection to keep track of the deleted files.
     *                         This collection is used to make sure the thumbnail do not stay in the image cache.
     */
    void deletePreview(@Nullable PreviewData previewData, @NonNull ArrayList<String> deletedFilePaths);
}
