/*
 * Base GL surface view that sets up an OpenGL ES 2 EGL configuration, converts each MotionEvent
 * into a TouchInfo array and routes it by action to the subclass's presenter. The constructor
 * registers the hosting Context as the interaction listener when it implements that interface,
 * which calls getPresenter before subclass field initializers run. Frames are drawn only on
 * request. A private context factory reports EGL context destruction back to the view through
 * onEGLContextDestroyed. Subclasses supply the presenter and the reaction to context loss.
 */
package com.samsung.android.artstudio.drawing;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.TouchInfo;
import com.samsung.android.artstudio.util.TouchPressureUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class AbstractCanvasSurfaceView extends GLSurfaceView implements IOnEGLContextDestroyedListener
{
    /**
     * Requests an OpenGL ES 2.0 context from GLSurfaceView; the custom factory below asks for the
     * same version.
     */
    private static final int EGL_CLIENT_VERSION = 2;
    /**
     * The chosen config has 8 bits per color channel plus alpha, a 16-bit depth buffer and no
     * stencil buffer.
     */
    private static final int EGL_CONFIG_RED_SIZE = 8;
    private static final int EGL_CONFIG_GREEN_SIZE = 8;
    private static final int EGL_CONFIG_BLUE_SIZE = 8;
    private static final int EGL_CONFIG_ALPHA_SIZE = 8;
    private static final int EGL_CONFIG_DEPTH_SIZE = 16;
    private static final int EGL_CONFIG_STENCIL_SIZE = 0;

    /**
     * Reused between events and resized only when the pointer count changes; it starts empty so
     * nothing can index it before the first event.
     */
    @NonNull
    private TouchInfo[] mTouchInfos = new TouchInfo[0];

    public AbstractCanvasSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // A Context that implements the listener is wired automatically; views hosted in any other
        // Context need setOnInteractionListener called explicitly.
        if (context instanceof IOnDrawingCanvasInteractionListener)
        {
            setOnInteractionListener((IOnDrawingCanvasInteractionListener) context);
        }

        initEGL();
    }

    // ================================================================================================================
    // MVP Presenter
    // ================================================================================================================

    public void setOnInteractionListener(@Nullable IOnDrawingCanvasInteractionListener onInteractionListener)
    {
        // The presenter comes through the abstract getter, which also runs during construction, so
        // implementations must be able to create it before their own constructor body runs.
        getPresenter().setOnInteractionListener(onInteractionListener);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        super.surfaceDestroyed(holder);
        KidsLog.i("KS:OpenGL", "surfaceDestroyed is destroyed.");
    }

    // ================================================================================================================
    // GlSurfaceView RENDERER
    // ================================================================================================================

    private void initEGL()
    {
        setEGLContextClientVersion(EGL_CLIENT_VERSION);
        setEGLConfigChooser(EGL_CONFIG_RED_SIZE,
                            EGL_CONFIG_GREEN_SIZE,
                            EGL_CONFIG_BLUE_SIZE,
                            EGL_CONFIG_ALPHA_SIZE,
                            EGL_CONFIG_DEPTH_SIZE,
                            EGL_CONFIG_STENCIL_SIZE);
        // Keeps the EGL context across pause where the device allows it, so GL resources need not
        // be rebuilt on resume.
        setPreserveEGLContextOnPause(true);
    }

    public void setRenderer(AbstractCustomRenderer renderer)
    {
        if (renderer != null)
        {
            // GLSurfaceView accepts a context factory only before setRenderer, so this order is
            // required; with a null renderer neither one is installed.
            setEGLContextFactory(new CustomEGLContextFactory(this));
            super.setRenderer(renderer);
        }
        setPreserveEGLContextOnPause(true);
        // Frames are drawn only after requestRender, which the renderer calls when events are
        // posted or when the engine asks for continuous rendering.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        setUpTouchInfos(event);
        final int action = event.getActionMasked();

        boolean touchEventHandled = false;

        if (isEnabled())
        {
            try
            {
                // ACTION_DOWN, ACTION_UP and ACTION_MOVE are the only action values up to
                // ACTION_MOVE, so the noise check sees the first pointer's axis only for those;
                // any exception is logged and the event still reaches the presenter.
                if (action <= MotionEvent.ACTION_MOVE && mTouchInfos.length > 0)
                {
                    if (TouchPressureUtils.checkTSPNoiseMode(action, mTouchInfos[0].getAxis()))
                    {
                        TouchPressureUtils.changeTspState(getContext(), false);
                    }
                }
            }
            catch (Exception e)
            {
                KidsLog.e("KS:View", "Could not run checkTSPNoiseMode()", e);
            }

            switch (action)
            {
                // Touch Down Action
                case MotionEvent.ACTION_DOWN:
                    getPresenter().handleTouchEventDown(mTouchInfos);
                    touchEventHandled = true;
                    break;

                // Touch Move Action
                case MotionEvent.ACTION_MOVE:
                    getPresenter().handleTouchEventMove(mTouchInfos);
                    touchEventHandled = true;
                    break;

                // Touch Pointer Down Action
                case MotionEvent.ACTION_POINTER_DOWN:
                    getPresenter().handleTouchEventFingerDown(mTouchInfos);
                    touchEventHandled = true;
                    break;

                // Touch Up Action
                case MotionEvent.ACTION_UP:
                    getPresenter().handleTouchEventUp(mTouchInfos);
                    // Up returns whatever performClick returns, which is true only when a click
                    // listener ran, so the end of a gesture may be reported as unhandled.
                    touchEventHandled = performClick();
                    break;

                // Touch Cancel Action
                case MotionEvent.ACTION_CANCEL:
                    getPresenter().handleTouchEventCancel(mTouchInfos);
                    touchEventHandled = true;
                    break;

                // Touch Pointer Up Action
                case MotionEvent.ACTION_POINTER_UP:
                    // A lifted extra finger is consumed without telling the presenter, so an
                    // active zoom lasts until the final up or cancel.
                    touchEventHandled = true;
                    break;

                // Other touch Action
                default:
                    // Any other action reaches handleTouchEventAny and is reported as unhandled.
                    getPresenter().handleTouchEventAny();
                    break;
            }
        }
        else
        {
            // While disabled, every event is consumed. A cancel is routed as an up so the
            // presenter can close an open stroke or zoom, and all other actions are dropped.
            KidsLog.w("KS:View", "onTouchEvent() " + this.getClass().getSimpleName() + " is currently not enabled for touch actions.");
            if (action == MotionEvent.ACTION_CANCEL)
            {
                getPresenter().handleTouchEventUp(mTouchInfos);
            }
            touchEventHandled = true;
        }

        return touchEventHandled;
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    private void setUpTouchInfos(MotionEvent event)
    {
        int pointerCount = event.getPointerCount();
        if (mTouchInfos.length != pointerCount)
        {
            mTouchInfos = new TouchInfo[pointerCount];
        }

        for (int i = 0; i < pointerCount; i++)
        {
            // Y is flipped so that 0 is the bottom row: with a height of 1000, raw y 0 becomes 999
            // and raw y 999 becomes 0. Coordinates are truncated to int, and the AXIS_GENERIC_16
            // value travels as the axis field.
            mTouchInfos[i] = new TouchInfo((int) event.getX(i), getHeight() - (int) event.getY(i) - 1,
                                           event.getPressure(i), event.getAxisValue(MotionEvent.AXIS_GENERIC_16, i),
                    event.getToolType(i)
            );
        }
    }

    // ================================================================================================================
    // ABSTRACT METHODS
    // ================================================================================================================

    @NonNull
    protected abstract AbstractCanvasSurfacePresenter getPresenter();

    @Override
    public abstract void onEGLContextDestroyed();

    // ================================================================================================================
    // EGL CONTEXT FACTORY
    // ================================================================================================================

    private static class CustomEGLContextFactory implements EGLContextFactory
    {
        /**
         * Attribute key paired with the value 2 to request an ES 2 client; the attribute list ends
         * with EGL_NONE.
         */
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        private static final int mEGLClientVersion = 2;

        @NonNull
        private final IOnEGLContextDestroyedListener mListener;


        public CustomEGLContextFactory(@NonNull IOnEGLContextDestroyedListener listener)
        {
            mListener = listener;
        }

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig)
        {
            final int EGL_CONTEXT_ATTRIBUTES[] = {
                    EGL_CONTEXT_CLIENT_VERSION, mEGLClientVersion,
                    EGL10.EGL_NONE
            };

            KidsLog.i("KS:OpenGL", "EGL context is being created.");
            // No share context is passed, so this context shares GL objects with no other context.
            return egl.eglCreateContext(display,
                                        eglConfig,
                                        EGL10.EGL_NO_CONTEXT,
                                        EGL_CONTEXT_ATTRIBUTES);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
        {
            KidsLog.i("KS:OpenGL", "EGL context is being destroyed.");
            // The listener runs only after eglDestroyContext has returned, on the thread that
            // GLSurfaceView uses to call this factory.
            egl.eglDestroyContext(display, context);
            mListener.onEGLContextDestroyed();
        }
    }
}
