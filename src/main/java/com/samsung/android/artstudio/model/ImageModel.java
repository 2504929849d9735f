package com.samsung.android.artstudio.model;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * A class that holds image data (in a byte array format) and related information, such as the JPEG orientation
 * and whether the image was taken in portrait mode.
 */
public class ImageModel {
    /**
     * A JPEG Image has a single plane holding the compressed bytes, so plane 0 is the whole image.
     */
    private static final int PLANE_INDEX_FOR_JPEG = 0;

    @Nullable
    private final byte[] mImageBytes;
    private final int mJpegOrientation;
    private final boolean mWasPortrait;

    /**
     * Creates a model corresponding to the given {@link Image} by storing its pixels' information in a byte format.
     * <p>
     * Only the JPEG format is supported in this implementation.
     * @param image an {@link Image} object to be represented using this {@link ImageModel} object
     * @param jpegOrientation an {@code int} holding the orientation of the {@link Image}'s object if it is a JPEG
     * image
     * @param wasPortrait {@code boolean} flag specifying whether or not the {@link Image} was taken in portrait mode
     */
    public ImageModel(@NonNull Image image, int jpegOrientation, boolean wasPortrait) {
        if (image.getFormat() == ImageFormat.JPEG) {
            final ByteBuffer byteBuffer = image.getPlanes()[PLANE_INDEX_FOR_JPEG].getBuffer();
            // Copies the remaining bytes out of the plane buffer so the data stays usable after
            // the Image is closed. get() advances the buffer position to its limit.
            mImageBytes = new byte[byteBuffer.remaining()];
            byteBuffer.get(mImageBytes);
        } else {
            // Callers of getByteArray must handle null for any non-JPEG input.
            mImageBytes = null; // NOTE: All other image formats are unsupported currently.
        }
        mJpegOrientation = jpegOrientation;
        mWasPortrait = wasPortrait;
    }

    /**
     * Retrieves the byte representation of the image corresponding to this model.
     * @return a byte array containing the raw data of this model
     */
    @Nullable
    public byte[] getByteArray() {
        return mImageBytes;
    }

    /**
     * Retrieves the orientation metadata, saved during the creation of this object.
     * @return the orientation of the image associated with this model, as saved during its creation
     */
    public int getJpegOrientation() {
        return mJpegOrientation;
    }

    /**
     * Use this method to check whether or not this image was taken in <b>portrait</b> mode.
     * @return {@code true} if the image was taken in portrait mode, {@code false} otherwise
     */
    public boolean wasPortrait() {
        return mWasPortrait;
    }

}
