/*
 * A single callback for when an EGL context has been destroyed.
 */
package com.samsung.android.artstudio.drawing;

public interface IOnEGLContextDestroyedListener {

    void onEGLContextDestroyed();
}
