/*
 * Implements IFileManager for API 29 and above on top of MediaStore. Each creation's preview is an
 * image row under Pictures/SamsungKids/MyArtStudio/ on a chosen external volume, addressed by
 * content URI instead of by file path. getPreviewData finds that row or inserts it as pending.
 * savePictureToFileSystem copies the internal temp PNG into the row and clears the pending flag,
 * so getPreviewData must run before a save for the same creation. buildPreviewUri and
 * deletePreview work on the stored URI. Working folders such as stickers sit in app-specific
 * external storage on the primary volume or the SD card.
 */
package com.samsung.android.artstudio.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.mtp.MtpConstants;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.PreviewData;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.MediaStoreUtils;
import com.samsung.android.artstudio.util.StorageUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * File operations to be performed when Android 29 or above is running on the device.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class KidsFileManager implements IFileManager {
    /**
     * {@link Context} from the application.
     */
    @NonNull
    private final Context mApplicationContext;

    /**
     * Mode used to open the preview file for writing.
     */
    private static final String FILE_WRITE_MODE = "w";

    /**
     * Samsung Kids Home directory name.
     */
    private static final String KIDS_HOME_FOLDER = "SamsungKids";

    /**
     * Art Studio directory name.
     */
    private static final String MY_ART_STUDIO_FOLDER = "MyArtStudio";

    /**
     * Mime type of the creations.
     */
    private static final String PNG_IMAGE_MIME_TYPE = "image/png";

    /**
     * Column from {@link android.provider.MediaStore.Files.FileColumns}
     * containing the MTP format code of the media.
     */
    private static final String MTP_FORMAT_COLUMN = "format";

    /**
     * Application internal dir used to write temporary files.
     */
    @NonNull
    private final String mTempInternalDir;

    public KidsFileManager(@NonNull Context appContext) {
        mApplicationContext = appContext.getApplicationContext();
        // Keeps the application context for later resolver and storage calls; temporary files go
        // to dataDir/temp in the app's private data directory.
        mTempInternalDir = appContext.getApplicationInfo().dataDir + File.separator + TEMP_FOLDER_NAME;
    }

    @NonNull
    @Override
    public String getInternalTempDir() {
        return mTempInternalDir;
    }

    @NonNull
    @Override
    public String getExternalDir(boolean usesDefaultStorageLocation) {
        // The result ends in /MyArtStudio under the app-specific directory, e.g.
        // .../files/MyArtStudio. The SD card conversion below only applies on API 29 itself,
        // because the class requires Q and the check is SDK_INT <= Q.
        String externalDir = getDefaultStoragePath(usesDefaultStorageLocation);
        if (externalDir == null) {
            KidsLog.w("KS:FileManager", "Unable to get storage path using external one from environment.");
            externalDir = Environment.getExternalStorageDirectory().toString();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && StorageUtils.isSdCardPath(externalDir)) {
            KidsLog.i("KS:FileManager", "External directory is SdCard. Converting it to a writable path.");
            externalDir = StorageUtils.getWritableSdCardPath(externalDir);
        }

        return externalDir + File.separator + MY_ART_STUDIO_FOLDER;
    }

    @Nullable
    private String getDefaultStoragePath(boolean usesDefaultStorageLocation) {
        String storagePath = null;
        if (usesDefaultStorageLocation) {
            // getExternalFilesDirs can contain null entries for volumes that are not available, so
            // those entries are skipped; the first entry StorageUtils recognises as an SD card
            // path wins.
            for (File file : mApplicationContext.getExternalFilesDirs(null)) {
                if (file == null) {
                    continue;
                }

                if (StorageUtils.isSdCardPath(file.getAbsolutePath())) {
                    storagePath = file.getAbsolutePath();
                    break;
                }
            }
        }

        // When the flag is false or no SD card entry was found, this falls back to the primary
        // app-specific directory. That directory can itself be null, and the method then returns
        // null.
        if (storagePath == null) {
            File filePath = mApplicationContext.getExternalFilesDir(null);
            if(filePath != null){
                storagePath = filePath.getAbsolutePath();
            }else{
                KidsLog.e("KS:FileManager", "Unable to get default storage path. Invalid file returned by getExternalFilesDir(null)");
            }
        }

        KidsLog.i("KS:FileManager", "getDefaultStoragePath(): " + storagePath);
        return storagePath;
    }

    @NonNull
    @Override
    public String getStickerDir(boolean usesDefaultStorageLocation) {
        // The .Stickers literal is the same value as STICKERS_HIDDEN_FOLDER, appended to the
        // MyArtStudio external directory.
        return getExternalDir(usesDefaultStorageLocation) + File.separator + ".Stickers";
    }

    @Nullable
    @Override
    public PreviewData getPreviewData(@NonNull String previewPath, @NonNull String creationId, boolean usesDefaultStorageLocation) {
        String volumeName = getStorageVolumeName(usesDefaultStorageLocation);
        String relativePath = getPreviewRelativePath();
        KidsLog.i("KS:FileManager", "getPreviewData(): " + relativePath);

        // Creation id abc gives abc.png. The same id always maps to the same display name, which
        // lets generateMediaUri find and reuse an existing row.
        final String displayName = creationId + ".png";

        Uri mediaUri = generateMediaUri(volumeName, relativePath, displayName);
        // Null when no row could be found or inserted, so callers must handle a missing
        // PreviewData.
        return mediaUri != null ? new PreviewData(mediaUri, volumeName, relativePath, displayName) : null;
    }

    @NonNull
    public String getPreviewRelativePath() {
        // Environment.DIRECTORY_PICTURES is Pictures, so this gives
        // Pictures/SamsungKids/MyArtStudio/ with the trailing separator, the form stored in
        // RELATIVE_PATH.
        return Environment.DIRECTORY_PICTURES
                + File.separator
                + KIDS_HOME_FOLDER
                + File.separator
                + MY_ART_STUDIO_FOLDER
                + File.separator;
    }

    @NonNull
    public String getStorageVolumeName(boolean usesDefaultStorageLocation) {
        KidsLog.i("KS:FileManager", "Processing 'getVolumeName'. 'isSDCardDefaultStorageLocation': " + usesDefaultStorageLocation);
        // The primary volume is the default. It stays the result when the flag is false or when
        // every external volume name is the primary one.
        String volumeName = MediaStore.VOLUME_EXTERNAL_PRIMARY;

        if (usesDefaultStorageLocation) {
            // getExternalVolumeNames returns a Set, so with several non-primary volumes the one
            // chosen depends on the set's iteration order.
            for (String candidateVolume : MediaStore.getExternalVolumeNames(mApplicationContext)) {
                // Ignore the primary volume.
                if (!MediaStore.VOLUME_EXTERNAL_PRIMARY.equals(candidateVolume)) {
                    volumeName = candidateVolume;
                    break;
                }
            }
        }

        KidsLog.i("KS:FileManager", "Processing 'getVolumeName'. Volume Name: " + volumeName);
        return volumeName;
    }

    /**
     * Generate an URI for the creation preview instance.
     *
     * @param volumeName    The volume name, see {@link MediaStore#getExternalVolumeNames(android.content.Context)}.
     * @param relativePath  The relative path that's saved in the media database.
     * @param displayName   The creation display name.
     * @return The media URI for certain creation.
     */
    @Nullable
    private Uri generateMediaUri(@NonNull String volumeName, @NonNull String relativePath, @NonNull String displayName) {
        // Looks up an existing image by volume, relative path and display name before inserting,
        // so repeated calls for one creation do not create duplicate rows.
        Uri mediaUri = MediaStoreUtils.getImageUri(mApplicationContext, volumeName, relativePath, displayName);
        if (mediaUri == null) {
            KidsLog.i("KS:FileManager", "generateMediaUri(). Uri does not exist. Creating a new one.");
            Uri mediaUriCollection = MediaStore.Images.Media.getContentUri(volumeName);

            ContentValues targetValue = new ContentValues();
            targetValue.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
            targetValue.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath);
            targetValue.put(MediaStore.Images.Media.MIME_TYPE, PNG_IMAGE_MIME_TYPE);
            // IS_PENDING set to 1 hides the new row from other apps until savePictureToFileSystem
            // has written the bytes and resets the flag to 0.
            targetValue.put(MediaStore.Images.Media.IS_PENDING, 1);
            // Stores the MTP PNG format code in the format column alongside the MIME type.
            targetValue.put(MTP_FORMAT_COLUMN, MtpConstants.FORMAT_PNG);

            // insert can return null, and that null propagates out of getPreviewData as a null
            // PreviewData.
            mediaUri = mApplicationContext.getContentResolver().insert(mediaUriCollection, targetValue);
        } else {
            KidsLog.i("KS:FileManager", "generateMediaUri(). Uri already exists.");
        }

        KidsLog.i("KS:FileManager", "generateMediaUri(). MediaUri: " + mediaUri);
        return mediaUri;
    }

    @Override
    public boolean savePictureToFileSystem(@Nullable PreviewData previewData, @NonNull String internalPreviewFilePath) {
        boolean result = false;
        // Needs a PreviewData carrying a MediaStore URI, normally one from getPreviewData; without
        // it nothing is written and false is returned.
        if (previewData != null && previewData.getUri() != null) {
            final ContentResolver resolver = mApplicationContext.getContentResolver();

            // try-with-resources closes the descriptor after use. Any failure to open, copy or
            // update goes to the catch and leaves the result false.
            try (ParcelFileDescriptor file = resolver.openFileDescriptor(previewData.getUri(), FILE_WRITE_MODE, null)) {
                if (file != null) {
                    FileUtil.copyFileDataIntoDescriptor(new File(internalPreviewFilePath), file.getFileDescriptor());

                    ContentValues updateValues = new ContentValues();
                    // The pending flag is cleared only after the bytes are copied, so the image
                    // becomes visible in complete form.
                    updateValues.put(MediaStore.Images.Media.IS_PENDING, 0);

                    // The result becomes true even when no rows are updated; the count is only
                    // logged.
                    int updatedRows = resolver.update(previewData.getUri(), updateValues, null, null);
                    KidsLog.i("KS:FileManager", "savePictureToFileSystem(). Rows updated: " + updatedRows);

                    // Updating the result to be returned
                    result = true;

                    // Invalidate the cached preview
                    Picasso.get().invalidate(previewData.getUri());

                    // Delete internal preview
                    File previewFile = new File(internalPreviewFilePath);
                    // The internal temp copy is removed after publishing. A failed delete is
                    // logged but leaves the result true.
                    if (!FileUtil.deleteFileOrDir(previewFile)) {
                        KidsLog.e("KS:FileManager", "savePictureToFileSystem(). Unable to delete internal preview file: " + internalPreviewFilePath);
                    }
                } else {
                    KidsLog.e("KS:FileManager", "savePictureToFileSystem(). Unable to open ParcelFileDescriptor. ");
                }
            } catch (Exception unexpected) {
                KidsLog.e("KS:FileManager", "savePictureToFileSystem(). Unable to save picture.", unexpected);
            }
        } else {
            KidsLog.e("KS:FileManager", "savePictureToFileSystem(). PreviewPath: " + internalPreviewFilePath);
        }

        KidsLog.i("KS:FileManager", "savePictureToFileSystem(). PreviewData: " + previewData + " | result: " + result);
        return result;
    }

    @Nullable
    @Override
    public String buildPreviewUri(@NonNull Creation creation) {
        final PreviewData previewData = creation.getPreviewData();
        String previewUri = null;

        if (previewData != null && previewData.getUri() != null) {
            // Returns the content URI string rather than a file path, for use by image loaders.
            previewUri = previewData.getUri().toString();
        } else {
            KidsLog.e("KS:FileManager", "buildPreviewUri(). Invalid preview data: " + previewData);
        }

        KidsLog.i("KS:FileManager", "buildPreviewUri(). PreviewUri: " + previewUri);
        return previewUri;    }

    @Override
    public void deletePreview(@Nullable PreviewData previewData, @NonNull ArrayList<String> deletedFilePaths) {
        if (previewData != null && previewData.getUri() != null) {
            // Removes the MediaStore row through the resolver; deletedFilePaths is left unchanged
            // here.
            int affectedRow = mApplicationContext.getContentResolver().delete(previewData.getUri(), null, null);
            KidsLog.i("KS:FileManager", "deletePreview(). Number of rows deleted: " + affectedRow);
        } else {
            KidsLog.e("KS:FileManager", "deletePreview() failed. Invalid PreviewData: " + previewData);
        }
    }

    /**
     * Nothing is deleted here, because the interface notes that Android 29 clears these external
     * folders itself when the app is uninstalled.
     */
    @Override
    public void deleteExternalDirs() {
        // do nothing, Android 29 handles the deletion when the application is uninstalled
    }
}
