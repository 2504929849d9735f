/*
 * Template for drawing use cases that turns raw touch input into engine calls. Each public touch
 * method first converts the raw pressure with TouchPressureUtils, using the contact size and the
 * touch tool, then hands the coordinates and converted pressure to the matching abstract method.
 * Size and tool are used only here, so subclasses see just position and final pressure.
 */
package com.samsung.android.artstudio.usecase.draw;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.TouchPressureUtils;

import framework.jni.PhysicsEngineJNI;

public abstract class AbstractDrawUC {

    public void touchDown(int xOffset, int yOffset, float pressure, float size, int touchTool) {
        float finalPressure = TouchPressureUtils.getConvertedTouchPressure(pressure, size, touchTool);
        touchDownImpl(xOffset, yOffset, finalPressure);
    }

    public void touchMove(int xOffset, int yOffset, float pressure, float size, int touchTool) {
        float finalPressure = TouchPressureUtils.getConvertedTouchPressure(pressure, size, touchTool);
        touchMoveImpl(xOffset, yOffset, finalPressure);
    }

    /**
     * Only the up step carries a listener, so callers can learn when the end of a stroke has been
     * processed.
     */
    public void touchUp(int xOffset, int yOffset, float pressure, float size, int touchTool, @Nullable PhysicsEngineJNI.EventListener listener) {
        float finalPressure = TouchPressureUtils.getConvertedTouchPressure(pressure, size, touchTool);
        touchUpImpl(xOffset, yOffset, finalPressure, listener);
    }

    protected abstract void touchDownImpl(int xOffset, int yOffset, float pressure);

    protected abstract void touchMoveImpl(int xOffset, int yOffset, float pressure);

    protected abstract void touchUpImpl(int xOffset, int yOffset, float pressure, @Nullable PhysicsEngineJNI.EventListener listener);
}
