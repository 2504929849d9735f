package com.samsung.android.artstudio.util.imagesaver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Range;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.util.BitmapUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.log.LogTag;

import java.io.File;

/**
 * All work happens synchronously inside run(). Decoding, scaling and writing run on whichever
 * thread executes this, and the listener is called on that same thread.
 */
public class ImageSaverRunnable implements Runnable {

    /**
     * These are inclusive bounds for the overlay alpha. Range.contains accepts both ends, so 0 and
     * 255 apply the white overlay, while values such as -1 or 256 skip it.
     */
    private static final int LOWEST_ALPHA_VALUE = 0;
    private static final int LARGEST_ALPHA_VALUE = 255;

    /**
     * The encoded image
     */
    @NonNull
    private final byte[] mImageBytes;

    /**
     * The matrix to apply after creating bitmap at start of the process
     */
    @Nullable
    private final Matrix mMatrix;

    /**
     * The final required size of the image.
     */
    @NonNull
    private final Size mDestSize;

    /**
     * The final required alpha value for overlay on the saved image. A white overlay is applied.
     */
    private final int mOverlayAlpha;

    /**
     * The final required compression format of the output bitmap (PNG, JPG, WEBP, etc).
     */
    @NonNull
    private final Bitmap.CompressFormat mCompressFormat;

    /**
     * The file we save the image into.
     */
    @NonNull
    private final File mStorageFile;

    /**
     * The {@link IFileManager} giving access to the temporary dir.
     */
    @NonNull
    private final IFileManager mFileManager;

    /**
     * Listener notifying the image saving operation is done.
     */
    @Nullable
    private final IOnImageSaveListener mListener;

    /**
     * Creates a {@link Runnable} to be posted on a background thread and take care of saving an image into a file. The process
     * includes applying a transformation matrix, scaling the final image, and creating a Bitmap from the original bytes first.
     * @param imageBytes     The encoded image.
     * @param matrix         The transformation matrix.
     * @param destSize       The final required size of the image.
     * @param storageFile    The file we save the image into.
     * @param overlayAlpha   The final required alpha value for overlay on the saved image. A white overlay is applied only when the
     *                       parameter is within range 0-255.
     * @param compressFormat the final required compression format of the output bitmap (PNG, JPG, WEBP, etc).
     * @param fileManager    the {@link IFileManager} giving access to the temporary dir.
     * @param listener       the listener notifying the image saving operation is done.
     */
    public ImageSaverRunnable(@NonNull final byte[] imageBytes, @Nullable final Matrix matrix, @NonNull final Size destSize,
                              @NonNull final File storageFile, int overlayAlpha, @NonNull final Bitmap.CompressFormat compressFormat,
                              @NonNull final IFileManager fileManager, @Nullable final IOnImageSaveListener listener) {
        mImageBytes = imageBytes;
        mMatrix = matrix;
        mDestSize = destSize;
        mStorageFile = storageFile;
        mOverlayAlpha = overlayAlpha;
        mCompressFormat = compressFormat;
        mFileManager = fileManager;
        mListener = listener;
    }

    @Override
    public void run() {

        final File tempDir = new File(mFileManager.getInternalTempDir());
        // && binds tighter than ||. This branch is taken when the dir is missing and cannot be
        // created, or when it exists but is not writable.
        if (!tempDir.exists() && !tempDir.mkdirs() || !tempDir.canWrite()) {
            KidsLog.e(LogTag.VIEW, "Failed to run image saver. Could not setup a temporary dir. Exists: " + tempDir.exists()
                    + " | canWrite: " + tempDir.canWrite());
            // The listener is told the save failed before this early return.
            if (mListener != null) {
                mListener.onImageSaved(false);
            }
            return;
        }

        // Timing starts after the temp dir check, so the logged duration covers decoding through
        // storing only.
        final long saveStartMillis = System.currentTimeMillis();

        // Transforms the original image into bitmap
        final Bitmap bitmap = BitmapFactory.decodeByteArray(mImageBytes, 0, mImageBytes.length);

        // Creates a bitmap from the bitmap applying the transformation matrix.
        final Bitmap transformedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, false);

        // Scales and crops to the requested resolution.
        final Bitmap finalBitmap = BitmapUtils.scaleAndCropBitmap(transformedBitmap, mDestSize.getWidth(), mDestSize.getHeight());

        // Applies an overlay if required.
        final Range<Integer> validAlphaRange = new Range<>(LOWEST_ALPHA_VALUE, LARGEST_ALPHA_VALUE);
        final Bitmap imageToStore = validAlphaRange.contains(mOverlayAlpha) ? BitmapUtils.applyOverlayToBitmap(finalBitmap, Color.WHITE,
                mOverlayAlpha) : finalBitmap;

        // Stores the final image.
        final boolean success = BitmapUtils.storeBitmapToFile(imageToStore, mStorageFile, mCompressFormat);

        if (mListener != null) {
            mListener.onImageSaved(success);
        }

        if (success) {
            final long saveTotalTime = System.currentTimeMillis() - saveStartMillis;
            KidsLog.i(LogTag.APPLICATION, "Successfully saved image into file " + mStorageFile.getAbsolutePath() + " (took " + saveTotalTime +
                    " ms).");
        } else {
            KidsLog.e(LogTag.VIEW, "Failed to save image into file " + mStorageFile.getAbsolutePath() + ".");
        }

        // Recycled only after storing. Bitmap.createBitmap may hand back this same bitmap when no
        // transformation is needed, which would make it the bitmap that gets scaled and stored.
        bitmap.recycle();
    }

}
