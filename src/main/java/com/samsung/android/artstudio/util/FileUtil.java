/*
 * Static helpers for the app's file work: writing engine color data as a PNG, copying and deleting
 * files and whole directory trees, building per-project picture names and temp paths, and removing
 * every file tied to a creation. Operations that can fail log the problem and return false instead
 * of throwing, except copyFileDataIntoDescriptor, which lets IOException reach the caller.
 * deleteCreationFiles is built on deleteFileOrDir. copyDefaultSelfPictureToFile needs createFile
 * to make a fresh file before copying. The only shared state is the two constants.
 */
package com.samsung.android.artstudio.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.model.Creation;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class FileUtil {

    /**
     * Matches from the first dot to the end of the name, so removeExtension drops every extension,
     * not just the last one.
     */
    private static final String EXTENSION_REGEX = "\\..*";
    /**
     * Chunk size in bytes for the three stream copy loops; a larger file is copied over several
     * reads.
     */
    private static final int COPY_FILE_BUFFER_SIZE = 1024;

    /**
     * Turns the color data into an ARGB_8888 bitmap and writes it as PNG into the file, creating
     * parent directories first; returns false on null input or on any I/O or runtime failure,
     * which is logged.
     */
    public static boolean savePngFile(final PhysicsEngineJNI.ColorData colorData, final File file) {

        if (colorData == null || file == null) {
            KidsLog.e("KS:Application", "Failed to save layer data into PNG file." +
                    (colorData == null ? "Color data is null." : "Given file is null."));
            return false;
        }

        final File parentDirectory = file.getParentFile();

        // A parent that is missing and can't be made, or a file with no parent, only logs a
        // warning; the write is still tried, and any error opening the stream is caught below.
        if (parentDirectory == null || !parentDirectory.exists() && !parentDirectory.mkdirs()) {
            KidsLog.w("KS:Application", "Parent directory for file " + file.getName() + " does not exist and could not be created.");
        }

        try (final FileOutputStream outputStream = new FileOutputStream(file)) {

            // colorData.data holds one int per pixel; an array shorter than width times height, or
            // a non-positive size, makes createBitmap throw a runtime exception, which the catch
            // below turns into false.
            final Bitmap bitmap = Bitmap.createBitmap(colorData.data, colorData.width, colorData.height, Bitmap.Config.ARGB_8888);

            // PNG is lossless, so the quality value of 100 does not change the output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                outputStream.flush();
            } else {
                // The bitmap is recycled on both the failure and success paths to free its pixel
                // memory before leaving the block.
                bitmap.recycle();
                throw new IOException("PNG encoding did not complete for file " + file.getName());
            }

            bitmap.recycle();

            KidsLog.i("KS:Application", "Layer data successfully saved into file " + file.getName());
        } catch (IOException | RuntimeException e) {
            KidsLog.e("KS:Application", "Failed to save layer data into PNG file.", e);
            return false;
        }

        return true;
    }

    /**
     * Deletes a file by given name or recursively deletes a directory and its content.
     * {@link File#delete()} is not used because if a given directory contains non-empty subfolders, the deletion will fail and false will be returned.
     *
     * @param path Path to the file or directory to be deleted.
     * @return Returns true if the operation succeeds, otherwise false.
     */
    public static boolean deleteFileOrDir(@Nullable final File path) {
        return deleteFileOrDirRecursively(path);
    }

    /**
     * Recursively deletes given file or directory.
     * {@link File#delete()} is not used because if a directory isn't empty, it will not be deleted and an error will be returned.
     *
     * @param path Path to a file or a directory.
     * @return True if deleting the file or directory was successful.
     */
    private static boolean deleteFileOrDirRecursively(@Nullable final File path) {
        boolean success = false;

        if (path != null) {
            // Children are removed first, so the directory is empty by the time delete() runs at
            // the end.
            if (path.isDirectory()) {
                KidsLog.i("KS:Application", "deleteFileOrDirRecursively() Deleting directory: " + path.getPath());

                // Delete all files contained in the directory. Delete only directories that become empty.
                File[] childFiles = path.listFiles();

                // listFiles returns null on an I/O error; then no children are visited, and the
                // final delete of this directory fails if it still has content.
                if (childFiles != null) {
                    for (File childFile : childFiles) {
                        // The first child that can't be deleted stops the walk and returns false;
                        // remaining siblings and this directory stay in place.
                        if (!deleteFileOrDirRecursively(childFile)) {
                            return false;
                        }
                    }
                }
            } else {
                KidsLog.i("KS:Application", "deleteFileOrDirRecursively() Deleting file: " + path.getPath());
            }

            // A path that is already gone counts as success, so deleting a missing file returns
            // true.
            success = !path.exists() || path.delete();
        } else {
            KidsLog.e("KS:Application", "deleteFileOrDirRecursively() Given file or directory is null.");
        }

        KidsLog.i("KS:Application", "deleteFileOrDirRecursively() Result: " + success);
        return success;
    }

    /**
     * Copies src into dest in buffer-sized chunks, creating or overwriting dest; returns true only
     * when the whole stream is copied without an IOException.
     */
    public static boolean copyFile(@Nullable final File src, @Nullable final File dest) {
        boolean success = false;
        if (src != null && dest != null) {
            if (src.exists() && src.isFile()) {
                // Opening dest for output truncates it, so copying a file onto itself would empty
                // it before it is read; equal absolute paths are rejected here.
                if (!src.getAbsolutePath().equals(dest.getAbsolutePath())) {
                    KidsLog.i("KS:Application", "Copying file " + src.getPath() + " to " + dest.getPath());
                    try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dest)) {
                        final byte[] buffer = new byte[COPY_FILE_BUFFER_SIZE];
                        int length;
                        while ((length = is.read(buffer)) != -1) {
                            os.write(buffer, 0, length);
                        }
                        success = true;
                    } catch (IOException e) {
                        KidsLog.e("KS:Application", "Error while copying file", e);
                    }

                } else {
                    KidsLog.e("KS:Application", "Error: Source and Dest files are the same: " + src.getAbsolutePath());
                }
            } else {
                KidsLog.e("KS:Application", "Invalid source file " + src.getPath() + " exists: " + src.exists() + " isFile: " + src.isFile());
            }
        } else {
            KidsLog.e("KS:Application", "Could not copy files due to null error: src: " + src + " dest: " + dest);
        }
        return success;
    }

    /**
     * Strips any directory part, then everything from the first dot: 'dir/photo.v2.png' becomes
     * 'photo', and '.hidden' becomes the empty string.
     */
    @Nullable
    static String removeExtension(@Nullable String name) {
        return name != null ? new File(name).getName().replaceAll(EXTENSION_REGEX, "") : null;
    }

    /**
     * Builds the name from the project index, e.g. index 3 gives '3-custom_sticker_bg.jpg' inside
     * projectDirPath; the file is not created or checked.
     */
    @NonNull
    public static File getCustomSelfPictureForPreview(int projectIndex, @NonNull String projectDirPath) {
        return new File(projectDirPath, projectIndex + "-custom_sticker_bg.jpg");
    }

    /**
     * Canvas variant is a PNG, e.g. index 3 gives '3-whitened_custom_sticker_bg.png'.
     */
    @NonNull
    public static File getCustomSelfPictureForCanvas(int projectIndex, @NonNull String projectDirPath) {
        return new File(projectDirPath, projectIndex + "-whitened_custom_sticker_bg.png");
    }

    /**
     * Same naming scheme as the custom canvas picture; only the part after the index differs.
     */
    @NonNull
    public static File getDefaultSelfPictureForCanvas(int projectIndex, @NonNull String projectDirPath) {
        return new File(projectDirPath, projectIndex + "-whitened_default_sticker_bg.png");
    }

    /**
     * destFile must not exist yet: createFile returns false for an existing file, and then nothing
     * is copied.
     */
    public static boolean copyDefaultSelfPictureToFile(@NonNull final ResourcesModel resourcesModel, @NonNull final File destFile) {

        if (!createFile(destFile)) {
            return false;
        }

        boolean success = false;

        // A null resource is allowed in try-with-resources and is just not closed; in that case
        // the new file stays empty and false is returned.
        try (final InputStream inputStream = resourcesModel.getInputStreamFromResource(R.raw.ar_free_drawing_mask_default_image_03_whitened);
             final OutputStream outputStream = new FileOutputStream(destFile)) {

            final byte[] buffer = new byte[COPY_FILE_BUFFER_SIZE];
            int length;

            if (inputStream != null) {
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                success = true;
            }
        } catch (IOException e) {
            KidsLog.e("KS:Application", "Failed to copy default self picture into file.", e);
        }

        return success;
    }

    /**
     * Creates any missing parent directories, then the empty file; returns false when there is no
     * parent, the parent can't be made, the file already exists, or creation throws.
     */
    private static boolean createFile(@NonNull final File file) {

        boolean success = false;

        try {
            final File parentDirectory = file.getParentFile();
            if (parentDirectory == null || !parentDirectory.exists() && !parentDirectory.mkdirs()) {
                KidsLog.w("KS:Application", "Failed to create file " + file.getAbsolutePath() + ". Its parent directory doesn't exist and could not be created.");
            } else if (file.createNewFile()) {
                success = true;
            } else {
                KidsLog.w("KS:Application", "Failed to create file " + file.getAbsolutePath() + ". It already exists.");
            }
        } catch (IOException e) {
            KidsLog.e("KS:Application", "Failed to create file " + file.getAbsolutePath() + ".", e);
        }

        return success;
    }

    /**
     * Matches the token anywhere in the name, e.g. '-custom' matches '3-custom_sticker_bg.jpg'; an
     * empty token matches every entry, and null comes back when parentDir is not a directory or
     * can't be listed.
     */
    @Nullable
    public static File[] listFiles(@NonNull final File parentDir, @NonNull final String token) {
        return parentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.contains(token);
            }
        });
    }

    /**
     * Joins the manager's temp dir and the project id with separators and ends with one, e.g. id 7
     * gives '<temp>/7/'; nothing is created on disk.
     */
    @NonNull
    public static String getTemporaryProjectPath(final int projectId, @NonNull final IFileManager fileManager) {
        return fileManager.getInternalTempDir() + File.separator + projectId + File.separator;
    }

    /**
     * Deletes all the files related to a given {@link Creation}:
     * Gallery Thumbnail, Camera Thumbnail, Creation File and Sticker File.
     * The Creation File is deleted first.
     * @param projectTempDirPathList List of project temporary directory paths.
     * @param isPreviewDependencyFound If true, the Preview of the Creation is also deleted.
     * @return True if the Creation File was deleted successfully.
     */
    public static boolean deleteCreationFiles(@NonNull final Creation creation, @NonNull final ArrayList<String> projectTempDirPathList, @NonNull final IFileManager fileManager, final boolean isPreviewDependencyFound) {
        final String creationFilePath = creation.getZipFilePath();
        final File creationFile = new File(creationFilePath);
        // Stays false when the creation file was already missing, even though deleteFileOrDir
        // reports a missing path as success.
        final boolean isCreationFileDeleted = creationFile.exists() && deleteFileOrDir(creationFile);

        // Results of the thumbnail, sticker, preview and extra directory deletions are ignored;
        // only the creation file decides the return value.
        deleteFileOrDir(new File(creation.getGalleryThumbnailPath()));
        deleteFileOrDir(new File(creation.getCameraThumbnailPath()));
        deleteFileOrDir(new File(creation.getStickerPath()));

        if (isPreviewDependencyFound) {
            fileManager.deletePreview(creation.getPreviewData(), projectTempDirPathList);
        }

        // An .act file also has a directory of the same name without extension
        if (creationFilePath.endsWith(".act")) {
            // FilenameUtils removes only the last extension, e.g. 'p/abc.act' gives 'p/abc'; the
            // endsWith check is case-sensitive, so '.ACT' is not matched.
            deleteFileOrDir(new File(FilenameUtils.removeExtension(creationFilePath)));
        }

        return isCreationFileDeleted;
    }

    /**
     * Unlike copyFile, it doesn't check its input or catch errors: a missing input file or any
     * read or write error reaches the caller as an IOException.
     */
    public static void copyFileDataIntoDescriptor(@NonNull final File inputFile, @NonNull final FileDescriptor outputFileDescriptor) throws IOException {
        try (final InputStream inputStream = new FileInputStream(inputFile); final OutputStream outputStream = new FileOutputStream(outputFileDescriptor)) {
            final byte[] buffer = new byte[COPY_FILE_BUFFER_SIZE];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
        }
    }

    /**
     * True only for a non-null path to an existing, readable regular file; directories and
     * unreadable files give false.
     */
    public static boolean checkFilepathIntegrity(@Nullable final String filepath) {
        if (filepath != null) {
            final File assetFile = new File(filepath);
            //noinspection RedundantIfStatement
            if (assetFile.exists() && assetFile.isFile() && assetFile.canRead()) {
                return true;
            }
        }
        return false;
    }
}
