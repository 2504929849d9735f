/*
 * Forwards each zoom step to the shared physics engine instance. Begin and zoom pass the
 * rectangle's left, right, top and bottom edges unchanged, and end passes the listener, which may
 * be null.
 */
package com.samsung.android.artstudio.usecase.zoom;

import androidx.annotation.Nullable;

import framework.jni.PhysicsEngineJNI;

public class ZoomUC extends AbstractZoomUC {
    public ZoomUC() {

    }

    @Override
    public void beginZoom(int left, int right, int top, int bottom) {
        PhysicsEngineJNI.getInstance().onBeforeZoom(left, right, top, bottom);
    }

    @Override
    public void endZoom(@Nullable PhysicsEngineJNI.EventListener listener) {
        PhysicsEngineJNI.getInstance().onAfterZoom(listener);
    }

    @Override
    public void zoom(int left, int right, int top, int bottom) {
        PhysicsEngineJNI.getInstance().onZoom(left, right, top, bottom);
    }
}
