/**
 * Host stand-in for the GL thread of GLSurfaceView under Robolectric, which runs no GL thread: NOT
 * the real thing. There is no GL, EGL or surface. It calls the renderer's callbacks on the main
 * looper instead: surface created and changed once the view has a renderer and a size, a frame
 * (posted) for each render request, and queued events in turn. The GL10 it passes does nothing.
 */
package com.samsung.android.artstudio.host;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    @RealObject
    private GLSurfaceView mRealView;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private GLSurfaceView.Renderer mRenderer;

    private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    /**
     * Set while a frame is posted and not yet run, so requests made before it share it. A request
     * made during a frame posts the next one: frames never run inside each other.
     */
    private boolean mFramePosted = false;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        // Posted: the app sets the renderer's listeners after setRenderer, and the view gets its
        // size at layout.
        mMainHandler.post(this::sizeSurface);
        mRealView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> mMainHandler.post(this::sizeSurface));
    }

    @Implementation
    protected void requestRender() {
        synchronized (this) {
            if (mFramePosted) {
                return;
            }
            mFramePosted = true;
        }
        mMainHandler.post(this::drawFrame);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return mRenderMode;
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        mMainHandler.post(r);
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    private void sizeSurface() {
        final int width = mRealView.getWidth();
        final int height = mRealView.getHeight();
        if (width == 0 || height == 0 || (width == mSurfaceWidth && height == mSurfaceHeight)) {
            return;
        }
        if (mSurfaceWidth == 0) {
            mRenderer.onSurfaceCreated(GL, null);
        }
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        mRenderer.onSurfaceChanged(GL, width, height);
        requestRender();
    }

    private void drawFrame() {
        synchronized (this) {
            mFramePosted = false;
        }
        // As on a device, nothing is drawn before the surface exists; sizing it requests a frame.
        if (mSurfaceWidth != 0) {
            mRenderer.onDrawFrame(GL);
        }
    }
}
