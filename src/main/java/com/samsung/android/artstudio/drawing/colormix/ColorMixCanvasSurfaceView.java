/*
 * Serves as the GL surface view for the color mixer. It creates its presenter lazily on first
 * request, and when the EGL context is destroyed it asks the native engine to deinitialize the
 * color-mix engine, only logging once that finishes.
 */
package com.samsung.android.artstudio.drawing.colormix;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.AbstractCanvasSurfacePresenter;
import com.samsung.android.artstudio.drawing.AbstractCanvasSurfaceView;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

public class ColorMixCanvasSurfaceView extends AbstractCanvasSurfaceView
{
    @Nullable
    private ColorMixCanvasSurfacePresenter mPresenter;

    public ColorMixCanvasSurfaceView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onEGLContextDestroyed()
    {
        // Passes true as the first argument, whereas the dialog and fragment paths pass false;
        // this path only logs on completion and closes no UI.
        PhysicsEngineJNI.getInstance()
                .deInitColorMixEngine(true, new PhysicsEngineJNI.EventListener()
                {
                    @Override
                    public void onEventProcessed()
                    {
                        KidsLog.i("KS:OpenGL", "deInitColorMixEngine done successfully.");
                    }
                });
    }

    @NonNull
    @Override
    protected AbstractCanvasSurfacePresenter getPresenter()
    {
        // Lazy creation keeps a single presenter per view, so repeated calls share its touch and
        // listener state.
        if (mPresenter == null)
        {
            mPresenter = new ColorMixCanvasSurfacePresenter();
        }
        return mPresenter;
    }
}
