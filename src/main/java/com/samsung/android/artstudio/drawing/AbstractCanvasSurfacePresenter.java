/*
 * Turns each event's pointer array into calls on a draw use case and a zoom use case, and uses two
 * flags so one gesture never does both at once. A single pointer draws. A second pointer landing
 * ends any stroke in progress and starts a zoom, and drawing is then ignored until the gesture
 * ends. Up and cancel share one ending path that closes either the zoom or the stroke, hands the
 * optional touch-up listener to whichever runs, and clears the drawn flag. Subclasses supply the
 * two use cases and may supply the listener.
 */
package com.samsung.android.artstudio.drawing;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.colormix.ColorMixCanvasSurfacePresenter;
import com.samsung.android.artstudio.model.TouchInfo;
import com.samsung.android.artstudio.usecase.draw.AbstractDrawUC;
import com.samsung.android.artstudio.usecase.zoom.AbstractZoomUC;

import framework.jni.PhysicsEngineJNI;

public abstract class AbstractCanvasSurfacePresenter implements ICanvasSurfaceContract.Presenter
{
    /**
     * Set through setOnInteractionListener; the base class only stores it, and subclasses guard
     * each use against null.
     */
    @Nullable
    protected IOnDrawingCanvasInteractionListener mOnInteractionListener;

    /**
     * True once the current gesture has sent a down or move to the draw use case, and cleared at
     * every gesture end; it starts false by Java default.
     */
    private boolean mHasDrawn;
    /**
     * True from the moment a second pointer starts a zoom until up or cancel; while it is set,
     * single-pointer down and move never reach the draw use case.
     */
    private boolean mHasZoomed = false;

    // ================================================================================================================
    // MVP PRESENTER
    // ================================================================================================================

    void setOnInteractionListener(@Nullable IOnDrawingCanvasInteractionListener onInteractionListener)
    {
        mOnInteractionListener = onInteractionListener;
    }

    @Override
    @CallSuper
    public void handleTouchEventDown(@NonNull TouchInfo[] touchInfos)
    {
        // An empty array sends nothing and leaves the stroke flag unchanged.
        if (touchInfos.length > 0)
        {
            if (!mHasZoomed)
            {
                getDrawUC().touchDown(touchInfos[0].getPosX(),
                                      touchInfos[0].getPosY(),
                                      touchInfos[0].getPressure(),
                                      touchInfos[0].getAxis(),
                                      touchInfos[0].getType());
                mHasDrawn = true;
            }
        }
    }

    @Override
    @CallSuper
    public void handleTouchEventFingerDown(@NonNull TouchInfo[] touchInfos)
    {
        if (touchInfos.length > 1)
        {
            // No zoom begins when this presenter is a ColorMixCanvasSurfacePresenter, and a third
            // or later finger during an active zoom does not restart it.
            if (!(this instanceof ColorMixCanvasSurfacePresenter) && !mHasZoomed)
            {
                // A stroke already begun is closed first with no listener, so the draw use case
                // never sees a stroke overlap a zoom; mHasDrawn stays set so that the zoom's end
                // carries the listener instead.
                if (mHasDrawn)
                {
                    endDrawing(touchInfos, null);
                }

                getZoomUC().beginZoom(touchInfos[0].getPosX(),
                                      touchInfos[0].getPosY(),
                                      touchInfos[1].getPosX(),
                                      touchInfos[1].getPosY());
                mHasZoomed = true;
            }
        }
    }

    @Override
    @CallSuper
    public void handleTouchEventMove(@NonNull TouchInfo[] touchInfos)
    {
        // Two or more pointers always feed the zoom use case with the first two positions, without
        // checking mHasZoomed; one pointer draws only when no zoom is active.
        if (touchInfos.length > 1)
        {
            getZoomUC().zoom(touchInfos[0].getPosX(),
                             touchInfos[0].getPosY(),
                             touchInfos[1].getPosX(),
                             touchInfos[1].getPosY());
        }
        else if (touchInfos.length > 0)
        {
            if (!mHasZoomed)
            {
                getDrawUC().touchMove(touchInfos[0].getPosX(),
                                      touchInfos[0].getPosY(),
                                      touchInfos[0].getPressure(),
                                      touchInfos[0].getAxis(),
                                      touchInfos[0].getType());
                mHasDrawn = true;
            }
        }
    }

    @Override
    @CallSuper
    public void handleTouchEventUp(@NonNull TouchInfo[] touchInfos)
    {
        handleTouchEventEnded(touchInfos);
    }

    @Override
    @CallSuper
    public void handleTouchEventCancel(@NonNull TouchInfo[] touchInfos)
    {
        handleTouchEventEnded(touchInfos);
    }

    /**
     * Invoked on touch event up or cancel.
     */
    private void handleTouchEventEnded(@NonNull TouchInfo[] touchInfos)
    {
        // Fetched once per gesture end, before branching, so a subclass that builds a new listener
        // per call gets exactly one built here, whether or not it is passed on.
        PhysicsEngineJNI.EventListener onTouchUpListener = getTouchUpListener();

        if (mHasZoomed)
        {
            // The listener rides on endZoom only when a stroke was drawn earlier in this gesture,
            // because that stroke was ended without one when the second finger landed; a pure zoom
            // passes null.
            if (mHasDrawn)
            {
                getZoomUC().endZoom(onTouchUpListener);
            }
            else
            {
                getZoomUC().endZoom(null);
            }
            mHasZoomed = false;
        }
        else if (touchInfos.length > 0)
        {
            endDrawing(touchInfos, onTouchUpListener);
        }

        // Reset in every branch so the next gesture starts clean; mHasZoomed is reset only in the
        // zoom branch, the only place it can be set.
        mHasDrawn = false;
    }

    /**
     * Reads touchInfos[0] without checking, so callers must pass at least one pointer; both
     * callers here check the length first.
     */
    public void endDrawing(@NonNull TouchInfo[] touchInfos, @Nullable PhysicsEngineJNI.EventListener onTouchUpListener)
    {
        getDrawUC().touchUp(touchInfos[0].getPosX(),
                            touchInfos[0].getPosY(),
                            touchInfos[0].getPressure(),
                            touchInfos[0].getAxis(),
                            touchInfos[0].getType(),
                            onTouchUpListener);
    }

    @NonNull
    protected abstract AbstractDrawUC getDrawUC();

    @NonNull
    protected abstract AbstractZoomUC getZoomUC();

    /**
     * By default no completion callback is handed to touchUp or endZoom; overrides may return one.
     */
    @Nullable
    protected PhysicsEngineJNI.EventListener getTouchUpListener()
    {
        return null;
    }

}
