/*
 * Sends a brush to the engine's color-mix calls instead of the base class's attribute sequence. It
 * overrides executeUseCase entirely, so nothing here reaches the two hooks, and both are left
 * empty. It sets brush type and size, then the color when one is present.
 */
package com.samsung.android.artstudio.usecase.setbrush;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.model.brush.BrushColor;
import com.samsung.android.artstudio.model.brush.MixedBrushColor;
import com.samsung.android.artstudio.util.ColorUtils;

import framework.jni.PhysicsEngineJNI;

public class SetColorMixerBrushUC extends SetBrushUC {
    @Override
    public void executeUseCase(@NonNull Brush brush) {
        PhysicsEngineJNI.getInstance().onColorMixSetBrushType(brush.getPhysicsEngineName());
        PhysicsEngineJNI.getInstance().onColorMixSetBrushSize(brush.getWidth());

        // With a null color, only type and size are sent.
        BrushColor brushColor = brush.getBrushColor();
        if (brushColor != null) {
            // A mixed color carries engine color data as its value. Any other color is read as a
            // packed int, so its getColor must return an Integer or the cast throws.
            if (brushColor instanceof MixedBrushColor) {
                PhysicsEngineJNI.getInstance().onColorMixSetBrushMixedColor(
                        (PhysicsEngineJNI.ColorData) brushColor.getColor());
            } else {
                int color = (Integer) brushColor.getColor();
                // ColorUtils splits the packed int into channels, and opacity is taken from the
                // alpha channel.
                int red = ColorUtils.getRedComponent(color);
                int green = ColorUtils.getGreenComponent(color);
                int blue = ColorUtils.getBlueComponent(color);
                int opacity = ColorUtils.getAlphaComponent(color);
                PhysicsEngineJNI.getInstance().onColorMixSetBrushColor(red, green, blue, opacity);
            }
        }
    }

    @Override
    protected void updateBrushAttribute(@NonNull String brushId, @NonNull String attributeName, float value) {}

    @Override
    protected void updateBrushItself(@NonNull String brushId) {}
}
