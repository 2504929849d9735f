/*
 * Clears the color-mix canvas with one call to the PhysicsEngineJNI singleton, passing no
 * completion callback.
 */
package com.samsung.android.artstudio.usecase.clear;

import framework.jni.PhysicsEngineJNI;

public class ClearColorMixerCanvasUC extends AbstractClearCanvasUC {

    @Override
    public void clearCanvas() {
        PhysicsEngineJNI.getInstance().onColorMixClearCanvas();
    }
}
