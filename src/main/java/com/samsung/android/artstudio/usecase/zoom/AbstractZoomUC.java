/*
 * Defines a three-step zoom contract: callers begin a zoom with a rectangle, send repeated zoom
 * updates with new rectangles, then end it with an optional listener.
 */
package com.samsung.android.artstudio.usecase.zoom;

import androidx.annotation.Nullable;

import framework.jni.PhysicsEngineJNI;

public abstract class AbstractZoomUC {
    public abstract void beginZoom(int left, int right, int top, int bottom);

    public abstract void zoom(int left, int right, int top, int bottom);

    public abstract void endZoom(@Nullable PhysicsEngineJNI.EventListener listener);
}
