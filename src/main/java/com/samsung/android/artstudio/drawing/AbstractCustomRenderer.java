/*
 * Renderer base that lets callers queue Event objects to run on the GL thread around each frame.
 * Events from postEvent run before drawFrame and delayed ones run after it. Both queues are
 * drained under one lock inside onDrawFrame, so anyone posting waits while a frame is running. The
 * first frame only clears the screen and asks for another pass, so queued work starts on the
 * second frame. Rendering is requested through the GLSurfaceView given to setGLSurfaceView, and
 * the surface size is recorded before subclasses hear of a change.
 */
package com.samsung.android.artstudio.drawing;

import android.opengl.GLES30;
import android.opengl.GLSurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.Event;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class AbstractCustomRenderer implements GLSurfaceView.Renderer
{
    @Nullable
    private GLSurfaceView mGLSurfaceView = null;
    /**
     * Cleared after the first onDrawFrame; that frame processes no events.
     */
    private boolean mIsFirstFrame = true;

    /**
     * Guards both queues and is held for all event processing and drawing, so postEvent and
     * postDelayedEvent block until a running frame ends.
     */
    private final Object mEventsLock = new Object();

    @NonNull
    private final Queue<Event> mEventsQueue = new LinkedList<>();

    /**
     * Delayed events request no render themselves; they wait for the next frame triggered some
     * other way and run after drawFrame.
     */
    @NonNull
    private final Queue<Event> mDelayedEventsQueue = new LinkedList<>();

    private int mSurfaceHeight = 0;
    private int mSurfaceWidth = 0;

    // ================================================================================================================
    // PUBLIC METHODS
    // ================================================================================================================

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        KidsLog.i("KS:Renderer", "onSurfaceCreated() gl: " + gl + " | config: " + config);
        surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        KidsLog.i("KS:Renderer", "onSurfaceChanged() to " + width + "x" + height);
        // Stored before surfaceChanged so subclasses can read the new size through the getters
        // during that call.
        mSurfaceHeight = height;
        mSurfaceWidth = width;
        surfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        if (mIsFirstFrame)
        {
            KidsLog.i("KS:Renderer", "Rendering first frame on " + this + "...");
            mIsFirstFrame = false;

            // Clears to the subclass's color and asks for another frame, so events posted before
            // the first frame run on the next pass instead of waiting for a new request.
            clearColor(gl);
            gl.glClear(GLES30.GL_COLOR_BUFFER_BIT);

            requestRender();
        }
        else
        {
            synchronized (mEventsLock)
            {
                KidsLog.i("KS:OpenGL", "Events queue has " + mEventsQueue.size() + " item(s) to be processed.");
                // An event that calls postEvent on this thread re-enters the lock and joins the
                // queue being drained, so the new event runs in this same pass.
                processPendingEvents(mEventsQueue);

                drawFrame();

                KidsLog.i("KS:OpenGL", "Delayed events queue has " + mDelayedEventsQueue.size() + " item(s) to be processed.");
                processPendingEvents(mDelayedEventsQueue);

                drawFrameAfterDelayedEvents();
            }
        }
    }

    @Override
    @NonNull
    public String toString()
    {
        return getClass().getSimpleName();
    }

    // ================================================================================================================
    // OPERATION METHODS
    // ================================================================================================================

    public void postEvent(@NonNull Event event)
    {
        synchronized (mEventsLock)
        {
            KidsLog.i("KS:OpenGL", "Posting event: " + event + "...");
            mEventsQueue.add(event);
        }
        // Requested after the lock is released; if a frame was running, the post waited for it, so
        // this request triggers the frame that runs the event.
        requestRender();
    }

    public void postDelayedEvent(@NonNull Event event)
    {
        KidsLog.i("KS:OpenGL", "Posting delayed event: " + event);
        synchronized (mEventsLock)
        {
            mDelayedEventsQueue.add(event);
        }
    }

    public void setGLSurfaceView(@Nullable GLSurfaceView glSurfaceView)
    {
        KidsLog.i("KS:OpenGL", "setGLSurfaceView() - glSurfaceView: " + glSurfaceView);
        mGLSurfaceView = glSurfaceView;
    }

    public void requestRender()
    {
        KidsLog.i("KS:OpenGL", "requestRender()");
        // With no view attached the request is only logged, so posted events wait until something
        // else triggers a frame.
        if (mGLSurfaceView != null)
        {
            mGLSurfaceView.requestRender();
        }
        else
        {
            KidsLog.e("KS:OpenGL", "Failed to request a rendering pass. 'mGLSurfaceView' is null.");
        }
    }

    // ================================================================================================================
    // GET/SET METHODS
    // ================================================================================================================

    public int getSurfaceHeight()
    {
        return mSurfaceHeight;
    }

    public int getSurfaceWidth()
    {
        return mSurfaceWidth;
    }

    // ================================================================================================================
    // INTERNAL METHODS
    // ================================================================================================================

    private void processPendingEvents(@NonNull Queue<Event> queue)
    {
        // Drains until empty, including events added while draining; null entries are skipped.
        while (!queue.isEmpty())
        {
            final Event event = queue.poll();
            if (event != null)
            {
                KidsLog.i("KS:OpenGL", "Processing event: " + event);
                event.invoke();
            }
        }
    }

    public abstract void surfaceCreated();
    public abstract void surfaceChanged(int width, int height);
    public abstract void drawFrame();
    public abstract void drawFrameAfterDelayedEvents();
    public abstract void clearColor(GL10 gl);
}
