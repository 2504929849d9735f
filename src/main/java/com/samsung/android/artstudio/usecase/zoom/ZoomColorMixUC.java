/*
 * Implements the zoom contract with empty methods, so callers can run the same begin, zoom and end
 * sequence while nothing reaches the physics engine.
 */
package com.samsung.android.artstudio.usecase.zoom;

import androidx.annotation.Nullable;

import framework.jni.PhysicsEngineJNI;

public class ZoomColorMixUC extends AbstractZoomUC {
    public ZoomColorMixUC() {

    }

    @Override
    public void beginZoom(int left, int right, int top, int bottom) {
        //do nothing
    }

    @Override
    public void zoom(int left, int right, int top, int bottom) {
        //do nothing
    }

    @Override
    public void endZoom(@Nullable PhysicsEngineJNI.EventListener listener) {
        //do nothing
    }
}
