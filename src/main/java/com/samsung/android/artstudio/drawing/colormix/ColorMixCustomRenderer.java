/*
 * Hands color-mix work to the native engine. A surface size change initializes the engine with the
 * new width and height and then notifies the readiness listener, and each frame asks the engine to
 * render the mix; the other hooks do nothing.
 */
package com.samsung.android.artstudio.drawing.colormix;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.AbstractCustomRenderer;

import framework.jni.PhysicsEngineJNI;

import javax.microedition.khronos.opengles.GL10;

public class ColorMixCustomRenderer extends AbstractCustomRenderer
{
    @Nullable
    private IOnColorMixReadinessListener mOnColorMixReadinessListener;

    public void setOnColorMixReadinessListener(@Nullable final IOnColorMixReadinessListener onColorMixReadinessListener)
    {
        mOnColorMixReadinessListener = onColorMixReadinessListener;
    }

    @Override
    public void surfaceCreated() { /* ignored */ }

    @Override
    public void surfaceChanged(final int width, final int height)
    {
        // Initialization comes before the readiness call, so a listener reacting to
        // onColorMixReady finds the engine already set up for this size.
        PhysicsEngineJNI.getInstance().initColorMixEngine(width, height);

        if (mOnColorMixReadinessListener != null)
        {
            mOnColorMixReadinessListener.onColorMixReady();
        }
    }

    @Override
    public void drawFrame()
    {
        PhysicsEngineJNI.getInstance().renderColorMix();
    }

    @Override
    public void clearColor(final GL10 gl10) { /* ignored */ }

    @Override
    public void drawFrameAfterDelayedEvents() { /* ignored */ }
}
