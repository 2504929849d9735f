/*
 * Applies a brush to the engine's preview through the base sequence, then sends preview touch
 * info.
 */
package com.samsung.android.artstudio.usecase.setbrush;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.model.brush.Brush;

import framework.jni.PhysicsEngineJNI;

public class SetPreviewBrushUC extends SetBrushUC {
    @Override
    public void executeUseCase(@NonNull Brush brush) {
        super.executeUseCase(brush);
        // Runs after the full base sequence, so the preview already has width, opacity, the brush,
        // pressure and any extra attribute.
        PhysicsEngineJNI.getInstance().onSetPreviewTouchInfo();
    }

    @Override
    protected void updateBrushAttribute(@NonNull String brushId, @NonNull String attributeName, float value) {
        // The preview attribute call takes no brush id, so brushId is not used here.
        PhysicsEngineJNI.getInstance().onSetPreviewPenAttributeFloat(attributeName, value);
    }

    @Override
    protected void updateBrushItself(@NonNull String brushId) {
        PhysicsEngineJNI.getInstance().onSetPreviewBrush(brushId);
    }
}
