/*
 * Handles touch for the color-mix canvas, giving the shared canvas presenter its color-mix drawing
 * and zoom use cases and reporting when an interaction starts and ends. On touch down, the start
 * is reported before the base handling runs. On touch up and cancel, the base handling runs first
 * and the end is reported after it. Once the native engine has processed a touch-up, the listener
 * from getTouchUpListener reads the mixed color and passes it on.
 */
package com.samsung.android.artstudio.drawing.colormix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.AbstractCanvasSurfacePresenter;
import com.samsung.android.artstudio.model.TouchInfo;
import com.samsung.android.artstudio.usecase.draw.AbstractDrawUC;
import com.samsung.android.artstudio.usecase.draw.DrawColorMixUC;
import com.samsung.android.artstudio.usecase.zoom.AbstractZoomUC;
import com.samsung.android.artstudio.usecase.zoom.ZoomColorMixUC;

import framework.jni.PhysicsEngineJNI;

public class ColorMixCanvasSurfacePresenter extends AbstractCanvasSurfacePresenter
{
    /**
     * Created once per presenter, and getDrawUC returns this same instance on every call, so the
     * base class always works with one use case object.
     */
    @NonNull
    private final DrawColorMixUC mDrawUC = new DrawColorMixUC();

    @NonNull
    private final ZoomColorMixUC mZoomUC = new ZoomColorMixUC();

    @NonNull
    @Override
    protected AbstractDrawUC getDrawUC()
    {
        return mDrawUC;
    }

    @NonNull
    @Override
    protected AbstractZoomUC getZoomUC()
    {
        return mZoomUC;
    }

    ColorMixCanvasSurfacePresenter()
    {
        // Only available in this package
    }

    @Override
    public void handleTouchEventDown(@NonNull final TouchInfo[] touchEventsInfo)
    {
        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onColorMixerInteractionStarted();
        }
        super.handleTouchEventDown(touchEventsInfo);
    }

    @Override
    public void handleTouchEventUp(@NonNull final TouchInfo[] touchEventsInfo)
    {
        super.handleTouchEventUp(touchEventsInfo);

        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onColorMixerInteractionEnded();
        }
    }

    @Override
    public void handleTouchEventCancel(@NonNull final TouchInfo[] currentTouchEvents)
    {
        super.handleTouchEventCancel(currentTouchEvents);

        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onColorMixerInteractionEnded();
        }
    }

    @Override
    public void handleTouchEventAny()
    {
        // Any other touch event ends the color mixer interaction
        if (mOnInteractionListener != null)
        {
            mOnInteractionListener.onColorMixerInteractionEnded();
        }
    }

    @Override
    public void handleTouchEventFingerDown(@NonNull final TouchInfo[] touchEventsInfo)
    {
        // A second finger ends the stroke in progress before the base class handles the new
        // finger, so a multi-finger gesture does not keep painting; single-finger events pass
        // straight through.
        if (touchEventsInfo.length > 1)
        {
            // More than one finger: end the current stroke
            endDrawing(touchEventsInfo, null);
        }

        super.handleTouchEventFingerDown(touchEventsInfo);
    }

    /**
     * @return PhysicsEngineJNI.EventListener for detecting the completion of Draw.
     */
    @Nullable
    @Override
    protected PhysicsEngineJNI.EventListener getTouchUpListener()
    {
        return new PhysicsEngineJNI.EventListener()
        {
            @Override
            public void onEventProcessed()
            {
                // Check if color mixed data available at the time of TouchUp
                if (mOnInteractionListener != null)
                {
                    // This read happens inside the engine's touch-up completion callback; when it
                    // returns null, onColorMixed is skipped and nothing is reported.
                    PhysicsEngineJNI.ColorData mixedColorData = PhysicsEngineJNI.getInstance().onColorMixGetMixedData();
                    if (mixedColorData != null)
                    {
                        mOnInteractionListener.onColorMixed(mixedColorData, true);
                    }
                }
            }
        };
    }
}
