/*
 * Builds Project instances from a file header, a mode, a given brush map and, optionally, drawing
 * layers and an image layer, by calling the package-private Project constructors that code outside
 * the package cannot reach.
 */
package com.samsung.android.artstudio.project;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.brush.BrushMap;

import framework.jni.PhysicsEngineJNI;

import java.util.List;

public class ProjectFactory {
    @NonNull
    public static Project createProject(@NonNull final FileHeader fileHeader, @NonNull final Mode mode,
                                        @NonNull final BrushMap brushMap, @Nullable final List<LayerSaveInfo> layerList,
                                        @Nullable final PhysicsEngineJNI.ImageLayerSaveInfo imageLayerInfo) {
        return new Project(fileHeader, mode, brushMap, layerList, imageLayerInfo);
    }

    /**
     * Leaves both layer fields null.
     */
    @NonNull
    public static Project createProject(@NonNull final FileHeader fileHeader, @NonNull final Mode mode,
                                        @NonNull final BrushMap brushMap) {
        return new Project(fileHeader, mode, brushMap);
    }
}
