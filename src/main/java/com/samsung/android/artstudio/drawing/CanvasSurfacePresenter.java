/*
 * Presenter for the main canvas that uses DrawUC and ZoomUC and adds listener notifications around
 * the base gesture handling. Start is reported before a down is handled and end after an up or
 * cancel is handled; any other action also reports end. At each gesture end it builds a callback
 * that, once the engine reports the event processed, sends the current layer snapshot and the
 * mixed brush color to the interaction listener.
 */
package com.samsung.android.artstudio.drawing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.TouchInfo;
import com.samsung.android.artstudio.project.LayerSnapshot;
import com.samsung.android.artstudio.usecase.draw.AbstractDrawUC;
import com.samsung.android.artstudio.usecase.draw.DrawUC;
import com.samsung.android.artstudio.usecase.zoom.AbstractZoomUC;
import com.samsung.android.artstudio.usecase.zoom.ZoomUC;

import framework.jni.PhysicsEngineJNI;

public class CanvasSurfacePresenter extends AbstractCanvasSurfacePresenter
{
    /**
     * Created once per presenter and returned on every getter call, so all gestures share the same
     * draw and zoom state.
     */
    @NonNull
    private final DrawUC mDrawUC = new DrawUC();
    @NonNull
    private final ZoomUC mZoomUC = new ZoomUC();

    // ================================================================================================================
    // MVP PRESENTER
    // ================================================================================================================

    @Override
    @NonNull
    protected AbstractDrawUC getDrawUC()
    {
        return mDrawUC;
    }

    @Override
    @NonNull
    protected AbstractZoomUC getZoomUC()
    {
        return mZoomUC;
    }

    @Override
    public void handleTouchEventDown(@NonNull TouchInfo[] touchInfos)
    {
        // Start is announced before the base class sends the down to the draw use case.
        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onCanvasInteractionStarted();
        }

        super.handleTouchEventDown(touchInfos);
    }

    @Override
    public void handleTouchEventUp(@NonNull TouchInfo[] touchInfos)
    {
        // Base handling runs first, so the stroke or zoom end has already been issued when the
        // listener hears that the interaction ended.
        super.handleTouchEventUp(touchInfos);
        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onCanvasInteractionEnded();
        }
    }

    @Override
    public void handleTouchEventCancel(@NonNull TouchInfo[] touchInfos)
    {
        super.handleTouchEventCancel(touchInfos);
        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onCanvasInteractionEnded();
        }
    }

    @Override
    public void handleTouchEventAny()
    {
        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onCanvasInteractionEnded();
        }
    }

    @Nullable
    @Override
    protected PhysicsEngineJNI.EventListener getTouchUpListener()
    {
        // A fresh instance is built per gesture end. It reads mOnInteractionListener when called
        // back, so it reaches whichever listener is set at that moment.
        return new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                // Notify the listener when touch event processing completes.
                LayerSnapshot layerSnapshot = PhysicsEngineJNI.getInstance().getLayerSnapshot();

                if (layerSnapshot.isRawDataValid()) {
                    // Report the canvas content only when the engine returns valid raw data.
                    if (mOnInteractionListener != null) {
                        mOnInteractionListener.onCanvasContentChanged(layerSnapshot);
                    }
                }

                if (mOnInteractionListener != null) {
                    // The mixed color is fetched only when there is a listener, and a null result
                    // sends nothing; the false flag is passed as given.
                    PhysicsEngineJNI.ColorData colorData = PhysicsEngineJNI.getInstance().onGetCurrentBrushMixedColorData();

                    if (colorData != null) {
                        mOnInteractionListener.onColorMixed(colorData, false);
                    }
                }
            }
        };
    }
}
