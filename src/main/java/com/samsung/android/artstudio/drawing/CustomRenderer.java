/*
 * Binds the renderer hooks to the physics engine: the engine is initialized on surface creation
 * and drawn every frame, and the first frame is cleared to opaque white.
 */
package com.samsung.android.artstudio.drawing;

import framework.jni.PhysicsEngineJNI;

import javax.microedition.khronos.opengles.GL10;

public class CustomRenderer extends AbstractCustomRenderer
{
    @Override
    public void surfaceCreated()
    {
        PhysicsEngineJNI.getInstance().initPhysicsEngineJNI();
    }

    @Override
    public void surfaceChanged(int width, int height)
    {
        // no-op
    }

    @Override
    public void drawFrame()
    {
        PhysicsEngineJNI.getInstance().drawPhysicsEngine();
    }

    @Override
    public void drawFrameAfterDelayedEvents()
    {
        // Requests the next frame for as long as the engine says so, which keeps frames coming
        // under render-when-dirty mode until the engine returns false.
        if (PhysicsEngineJNI.getInstance().needContinuousRender())
        {
            requestRender();
        }
    }

    @Override
    public void clearColor(GL10 gl)
    {
        gl.glClearColor(1.f, 1.f, 1.f, 1.f);
    }
}
