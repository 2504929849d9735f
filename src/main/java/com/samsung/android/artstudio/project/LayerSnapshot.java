/*
 * Wraps one layer's raw color data, expected as a two-element array with the image at
 * RAW_DATA_IMAGE_INDEX and the depth at RAW_DATA_DEPTH_INDEX, and compares snapshots by layer
 * index plus element-wise array contents.
 */
package com.samsung.android.artstudio.project;

import androidx.annotation.NonNull;

import framework.jni.PhysicsEngineJNI;

import java.util.Arrays;

public class LayerSnapshot {
    @NonNull
    private final PhysicsEngineJNI.ColorData[] mLayerRawData;

    private final int mLayerIndex;

    public static final int RAW_DATA_IMAGE_INDEX = 0;
    public static final int RAW_DATA_DEPTH_INDEX = 1;
    private static final int RAW_DATA_EXPECTED_SIZE = 2;

    public LayerSnapshot(final int layerIndex, @NonNull final PhysicsEngineJNI.ColorData[] rawData) {
        // The caller's array is kept by reference, so later changes to its elements change equals
        // and hashCode results.
        mLayerRawData = rawData;
        mLayerIndex = layerIndex;
    }

    @NonNull
    public PhysicsEngineJNI.ColorData[] getLayerRawData() {
        return mLayerRawData;
    }

    public int getLayerIndex() {
        return mLayerIndex;
    }

    public boolean isRawDataValid() {
        // Any other length, including an empty array, counts as invalid.
        return mLayerRawData.length == RAW_DATA_EXPECTED_SIZE;
    }

    public boolean isClear() {
        // An invalid snapshot is reported as not clear, and only the image entry is checked, never
        // the depth entry.
        if (isRawDataValid()) {
            return mLayerRawData[RAW_DATA_IMAGE_INDEX].isClear();
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LayerSnapshot) {
            LayerSnapshot layer = (LayerSnapshot) obj;
            return layer.mLayerIndex == mLayerIndex
                    && Arrays.equals(layer.mLayerRawData, mLayerRawData);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The index is left out of the hash, which stays consistent with equals because equal
        // snapshots always have equal arrays.
        return Arrays.hashCode(mLayerRawData);
    }
}
