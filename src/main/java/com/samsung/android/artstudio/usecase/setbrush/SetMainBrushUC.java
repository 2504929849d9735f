/*
 * Binds the base class's attribute and brush-select hooks to the engine's main pen calls, passing
 * the brush id with every attribute.
 */
package com.samsung.android.artstudio.usecase.setbrush;

import androidx.annotation.NonNull;

import framework.jni.PhysicsEngineJNI;

public class SetMainBrushUC extends SetBrushUC {
    @Override
    protected void updateBrushAttribute(@NonNull String brushId, @NonNull String attributeName, float value) {
        PhysicsEngineJNI.getInstance().onSetPenAttributeFloat(brushId, attributeName, value);
    }

    @Override
    protected void updateBrushItself(@NonNull String brushId) {
        // The id is the brush's physics engine name, as read by the base class.
        PhysicsEngineJNI.getInstance().onSetBrush(brushId);
    }
}
