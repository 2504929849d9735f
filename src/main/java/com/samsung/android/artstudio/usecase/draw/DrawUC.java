/*
 * Turns touch down, move and up calls into one-point touch events for layer 0 of the
 * PhysicsEngineJNI singleton, attaching pressure and the time elapsed since the down as two custom
 * values. When the engine is zoomed, only points inside a central area reach the engine.
 * isDrawingStarted records whether a stroke is open there, so a matching down and up can be sent
 * where the finger crosses the area's edge.
 */
package com.samsung.android.artstudio.usecase.draw;

import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import framework.jni.PhysicsEngineJNI;

public class DrawUC extends AbstractDrawUC {
    /**
     * Slot positions in mCustomEventIds and mCustomEventValues; only the first CUSTOM_EVENTS_COUNT
     * of the CUSTOM_EVENTS_MAX_COUNT slots reach the engine.
     */
    private static final int TIMESTAMP_EVENT_INDEX = 1;
    private static final int PRESSURE_EVENT_INDEX = 0;
    private static final int CUSTOM_EVENTS_COUNT = 2;
    private static final int CUSTOM_EVENTS_MAX_COUNT = 20;

    /**
     * Set when a zoomed stroke sends its first down and cleared when its up is sent; it lives
     * across calls, so it ties separate touch events into one stroke.
     */
    private boolean isDrawingStarted = false;
    private long mTouchActionStartTime = 0;
    private final int[] mCustomEventIds;
    /**
     * Reused by every dispatch; each call overwrites the pressure and timestamp slots before
     * sending.
     */
    private final float[] mCustomEventValues;

    public DrawUC() {
        mCustomEventIds = new int[CUSTOM_EVENTS_MAX_COUNT];

        mCustomEventIds[PRESSURE_EVENT_INDEX] = 100; /* pressure event id */
        mCustomEventIds[TIMESTAMP_EVENT_INDEX] = 101; /* timestamp event id */
        mCustomEventValues = new float[CUSTOM_EVENTS_MAX_COUNT];
    }

    @Override
    protected void touchDownImpl(int xOffset, int yOffset, float pressure) {
        // Start of the touch; moves and ups send their time relative to this, and the down itself
        // sends 0.
        mTouchActionStartTime = System.currentTimeMillis();
        dispatchTouchEvent(xOffset, yOffset, pressure, 0, MotionEvent.ACTION_DOWN, null);
    }

    @Override
    protected void touchMoveImpl(int xOffset, int yOffset, float pressure) {
        dispatchTouchEvent(xOffset, yOffset, pressure, getElapsedTimeSinceTouchStart(), MotionEvent.ACTION_MOVE, null);
    }

    @Override
    protected void touchUpImpl(int xOffset, int yOffset, float pressure, @Nullable PhysicsEngineJNI.EventListener listener) {
        dispatchTouchEvent(xOffset, yOffset, pressure, getElapsedTimeSinceTouchStart(), MotionEvent.ACTION_UP, listener);
    }

    private long getElapsedTimeSinceTouchStart() {
        return System.currentTimeMillis() - mTouchActionStartTime;
    }

    private void dispatchTouchEvent(
            int xOffset,
            int yOffset,
            float pressure,
            long elapsedTime,
            int actionType,
            @Nullable PhysicsEngineJNI.EventListener listener) {
        final int MOTION_EVENT_COUNT = 1; /* a single motion event */
        // Only index 0 is filled, matching a MOTION_EVENT_COUNT of one point.
        final int[] xValues = new int[10];
        final int[] yValues = new int[10];

        xValues[0] = xOffset;
        yValues[0] = yOffset;

        mCustomEventValues[PRESSURE_EVENT_INDEX] = pressure;
        mCustomEventValues[TIMESTAMP_EVENT_INDEX] = elapsedTime;

        if (!PhysicsEngineJNI.getInstance().isZoomed()) {
            PhysicsEngineJNI.getInstance().onTouchEvent(
                    0, /* default layer index */
                    MOTION_EVENT_COUNT,
                    actionType,
                    xValues,
                    yValues,
                    CUSTOM_EVENTS_COUNT,
                    mCustomEventIds,
                    mCustomEventValues,
                    listener);
        } else {
            final int canvasWidth = PhysicsEngineJNI.getInstance().getSurfaceWidth();
            final int canvasHeight = PhysicsEngineJNI.getInstance().getSurfaceheight();
            final float defaultZoomLevel = PhysicsEngineJNI.getInstance().onGetZoomScale();
            // The scale is the midpoint between the zoom scale z and 1, that is (1 + z) / 2; with
            // z = 0.5 it is 0.75, so a 1000 by 800 surface gives a 750 by 600 zoom size.
            final float scale = defaultZoomLevel + ((1 - defaultZoomLevel) / 2);

            final int zoomCanvasWidth = (int) Math.min(canvasWidth * scale, canvasWidth);
            final int zoomCanvasHeight = (int) Math.min(canvasHeight * scale, canvasHeight);

            final int left = canvasWidth - zoomCanvasWidth;
            final int top = canvasHeight - zoomCanvasHeight;
            // Rect takes left, top, right, bottom, so the example area runs from (250, 200) to
            // (750, 600); a scale of 1 or more is capped by Math.min, giving left and top of 0.
            final Rect zoomRect = new Rect(left, top, zoomCanvasWidth, zoomCanvasHeight);
            // Rect.contains includes the left and top edges but not the right and bottom; an up,
            // or any point outside, falls to the branch that ends the stroke.
            if (zoomRect.contains(xOffset, yOffset) && actionType != MotionEvent.ACTION_UP) {
                // The first point inside is sent as a down even if the caller reported a move, so
                // a stroke entering from outside starts where it crosses in.
                if (!isDrawingStarted) {
                    isDrawingStarted = true;
                    PhysicsEngineJNI.getInstance().onTouchEvent(
                            0, /* default layer index */
                            MOTION_EVENT_COUNT,
                            MotionEvent.ACTION_DOWN,
                            xValues,
                            yValues,
                            CUSTOM_EVENTS_COUNT,
                            mCustomEventIds,
                            mCustomEventValues,
                            listener);
                } else {
                    PhysicsEngineJNI.getInstance().onTouchEvent(
                            0, /* default layer index */
                            MOTION_EVENT_COUNT,
                            MotionEvent.ACTION_MOVE,
                            xValues,
                            yValues,
                            CUSTOM_EVENTS_COUNT,
                            mCustomEventIds,
                            mCustomEventValues,
                            listener);
                }
            } else {
                // Leaving the area or lifting sends one up and resets the flag; if no stroke was
                // open nothing is sent, and the listener is not passed on.
                if (isDrawingStarted) {
                    PhysicsEngineJNI.getInstance().onTouchEvent(
                            0, /* default layer index */
                            MOTION_EVENT_COUNT,
                            MotionEvent.ACTION_UP,
                            xValues,
                            yValues,
                            CUSTOM_EVENTS_COUNT,
                            mCustomEventIds,
                            mCustomEventValues,
                            listener);
                    isDrawingStarted = false;
                }
            }
        }
    }
}
