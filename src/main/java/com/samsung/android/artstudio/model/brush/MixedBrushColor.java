/*
 * Wraps color data from the physics engine as a brush color, holding the same object it was given.
 * toString reports only the data's width and height.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.NonNull;

import framework.jni.PhysicsEngineJNI;

public class MixedBrushColor extends BrushColor {

    private static final long serialVersionUID = 7646242418638761641L;

    @NonNull
    private final PhysicsEngineJNI.ColorData mColorData;

    public MixedBrushColor(@NonNull PhysicsEngineJNI.ColorData colorData) {
        mColorData = colorData;
    }

    @Override
    public @NonNull
    PhysicsEngineJNI.ColorData getColor() {
        return mColorData;
    }

    @NonNull
    @Override
    public String toString() {
        return "Mixed color of size " + mColorData.width + "x" + mColorData.height;
    }
}
