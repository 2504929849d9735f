/*
 * Pushes a brush's settings to a target through two abstract hooks that subclasses bind to a
 * concrete receiver. executeUseCase fixes the order of calls: width and opacity first, then the
 * brush itself, then pressure, then an optional extra attribute.
 */
package com.samsung.android.artstudio.usecase.setbrush;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.model.brush.Brush;

import java.util.Map;

public abstract class SetBrushUC {
    public void executeUseCase(@NonNull Brush brush) {
        String brushId = brush.getPhysicsEngineName();

        updateBrushAttribute(brushId, "pat_width", brush.getWidth());
        updateBrushAttribute(brushId, "pat_opacity", brush.getOpacity());

        // The brush is selected between the two groups of attributes, so keep this order when
        // adding attributes.
        updateBrushItself(brushId);

        updateBrushAttribute(brushId, "pat_pressure_level", brush.getRealPressure());
        // Null when the brush has no extra attribute, and then only the three fixed attributes are
        // sent.
        Map.Entry<String, Float> additionalAttributeToUpdate = brush.getAdditionalAttributeEntry();
        if (additionalAttributeToUpdate != null) {
            updateBrushAttribute(brushId, additionalAttributeToUpdate.getKey(),
                    additionalAttributeToUpdate.getValue());
        }
    }

    protected abstract void updateBrushAttribute(@NonNull String brushId, @NonNull String attributeName, float value);
    protected abstract void updateBrushItself(@NonNull String brushId);
}
