/*
 * Concrete canvas view that lazily creates a CanvasSurfacePresenter and shuts the physics engine
 * down when its EGL context is destroyed.
 */
package com.samsung.android.artstudio.drawing;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

/**
 * Custom EGL view for drawing, based on GLSurfaceView.
 */

public class CanvasSurfaceView extends AbstractCanvasSurfaceView
{
    // ================================================================================================================
    // MEMBERS
    // ================================================================================================================

    @Nullable
    private CanvasSurfacePresenter mPresenter;

    // ================================================================================================================
    // CONSTRUCTOR
    // ================================================================================================================

    public CanvasSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    // ================================================================================================================
    // PUBLIC INTERFACE
    // ================================================================================================================

    @Override
    public void onEGLContextDestroyed()
    {
        // Called from the EGL context factory's destroyContext after the context is gone; the
        // engine is de-initialized with true and a callback that only logs completion.
        PhysicsEngineJNI.getInstance().deInitPhysicsEngineJNI(true,
                new PhysicsEngineJNI.EventListener()
                {
                    @Override
                    public void onEventProcessed()
                    {
                        KidsLog.i("KS:OpenGL", "deInitPhysicsEngineJNI done successfully.");
                    }
                });
    }

    // ================================================================================================================
    // MVP PRESENTER
    // ================================================================================================================

    @Override
    @NonNull
    protected AbstractCanvasSurfacePresenter getPresenter()
    {
        // The base constructor calls this before this class's field initializers run. mPresenter
        // has no initializer, so the presenter made then, with the listener registered on it,
        // survives; giving the field an explicit null initializer would discard that presenter.
        if (mPresenter == null)
        {
            mPresenter = new CanvasSurfacePresenter();
        }
        return mPresenter;
    }
}
