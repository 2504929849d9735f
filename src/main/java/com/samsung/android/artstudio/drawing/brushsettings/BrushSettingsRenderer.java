/*
 * Renders the brush preview through the shared PhysicsEngineJNI instance. Each surface size change
 * initializes the preview engine at that size and then notifies the readiness listener, and each
 * frame asks the engine to render the preview. Surface creation, clearing and drawing after
 * delayed events are deliberately empty.
 */
package com.samsung.android.artstudio.drawing.brushsettings;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.AbstractCustomRenderer;

import framework.jni.PhysicsEngineJNI;

import javax.microedition.khronos.opengles.GL10;

public class BrushSettingsRenderer extends AbstractCustomRenderer {

    @Nullable
    private IOnBrushPreviewReadinessListener mOnBrushPreviewReadinessListener;

    public void setOnBrushPreviewReadinessListener(@Nullable IOnBrushPreviewReadinessListener listener) {
        mOnBrushPreviewReadinessListener = listener;
    }

    @Override
    public void surfaceChanged(int width, int height) {
        // Initialization comes before the listener call, so a listener reacting to readiness finds
        // the engine already sized to the surface; with no listener set, only initialization
        // happens.
        PhysicsEngineJNI.getInstance().initBrushPreviewEngine(width, height);
        if (mOnBrushPreviewReadinessListener != null) {
            mOnBrushPreviewReadinessListener.onBrushPreviewReady();
        }
    }

    @Override
    public void surfaceCreated() {
        // left empty on purpose
    }

    @Override
    public void clearColor(GL10 gl10) {
        // left empty on purpose
    }

    @Override
    public void drawFrame() {
        PhysicsEngineJNI.getInstance().renderBrushPreview();
    }

    @Override
    public void drawFrameAfterDelayedEvents() {
        // left empty on purpose
    }
}
