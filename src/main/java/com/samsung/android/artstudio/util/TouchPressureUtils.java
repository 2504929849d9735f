package com.samsung.android.artstudio.util;

import android.content.Context;

/**
 * Touch pressure for the canvas. The touch panel (TSP) modes belong to the device and have no
 * public API, so switching them does nothing, no noise mode is ever reported and the raw pressure
 * is passed through unchanged.
 */
public class TouchPressureUtils {

    public static void initTouchPressure() {
    }

    public static void changeTspState(Context context, boolean enabled) {
    }

    public static boolean checkTSPNoiseMode(int action, float axis) {
        return false;
    }

    /**
     * Size and tool type are not used, so a finger and a pen give the same pressure.
     */
    public static float getConvertedTouchPressure(float pressure, float size, int toolType) {
        return pressure;
    }
}
