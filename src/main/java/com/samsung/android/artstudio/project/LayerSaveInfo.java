/*
 * Records the layer index and the stored paths of one layer's image and depth files, and reads the
 * image's pixel width and height once at construction so callers get the size without decoding the
 * file again.
 */
package com.samsung.android.artstudio.project;

import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.Serializable;

public class LayerSaveInfo implements Serializable {
    private static final long serialVersionUID = 6341312631221419262L;

    private int mLayerIndex;
    private final int mWidth;
    private final int mHeight;

    @NonNull
    private final String mLayerImageFilepath;
    @NonNull
    private final String mLayerDepthFilepath;

    @WorkerThread
    public LayerSaveInfo(final int layerIndex, @NonNull final String imagePath, @NonNull final String depthPath) {
        mLayerIndex = layerIndex;
        mLayerImageFilepath = imagePath;
        mLayerDepthFilepath = depthPath;

        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills the out fields,
        // so just the image header is read; if the file cannot be decoded, BitmapFactory leaves
        // width and height at -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mLayerImageFilepath, options);
        mWidth = options.outWidth;
        mHeight = options.outHeight;
    }

    public int getLayerIndex() {
        return mLayerIndex;
    }

    @NonNull
    public String getLayerImageFilepath() {
        return mLayerImageFilepath;
    }

    @NonNull
    public String getLayerDepthFilepath() {
        return mLayerDepthFilepath;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
