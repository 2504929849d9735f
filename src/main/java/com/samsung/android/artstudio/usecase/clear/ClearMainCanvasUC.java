/*
 * Clears the main drawing layer through the PhysicsEngineJNI singleton and, once the engine
 * reports the event processed, tells the optional IOnClearListener given at construction.
 */
package com.samsung.android.artstudio.usecase.clear;

import androidx.annotation.Nullable;

import framework.jni.PhysicsEngineJNI;

public class ClearMainCanvasUC extends AbstractClearCanvasUC {
    @Nullable
    private final IOnClearListener mListener;

    public ClearMainCanvasUC(@Nullable IOnClearListener listener) {
        mListener = listener;
    }

    @Override
    public void clearCanvas() {
        PhysicsEngineJNI.getInstance().onClearLayer(new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                // The listener may be null, in which case the clear still runs but nobody is
                // notified.
                if (mListener != null) {
                    mListener.onClearCompleted();
                }
            }
        });
    }
}
