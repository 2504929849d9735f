/*
 * Forwards down, move and up touches to the color-mix drawing entry of the PhysicsEngineJNI
 * singleton. Each call passes the matching MotionEvent action, the offsets and the already
 * converted pressure. Unlike DrawUC, it sends no custom values and ignores zoom.
 */
package com.samsung.android.artstudio.usecase.draw;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import framework.jni.PhysicsEngineJNI;

public class DrawColorMixUC extends AbstractDrawUC {

    @Override
    protected void touchDownImpl(int xOffset, int yOffset, float pressure) {
        // The event time is always 0, and down and move pass no listener; only the up forwards the
        // caller's listener.
        PhysicsEngineJNI.getInstance().onColorMixDraw(
                MotionEvent.ACTION_DOWN,
                xOffset,
                yOffset,
                pressure,
                0L, /* event time */
                null);
    }

    @Override
    protected void touchMoveImpl(int xOffset, int yOffset, float pressure) {
        PhysicsEngineJNI.getInstance().onColorMixDraw(
                MotionEvent.ACTION_MOVE,
                xOffset,
                yOffset,
                pressure,
                0L, /* event time */
                null);
    }

    @Override
    protected void touchUpImpl(int xOffset, int yOffset, float pressure, @Nullable PhysicsEngineJNI.EventListener listener) {
        PhysicsEngineJNI.getInstance().onColorMixDraw(
                MotionEvent.ACTION_UP,
                xOffset,
                yOffset,
                pressure,
                0L, /* event time */
                listener);
    }
}
