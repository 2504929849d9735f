/*
 * Reads single 0 to 255 channel values from packed ARGB color ints through android.graphics.Color,
 * and formats a color as an eight-digit uppercase hex string in AARRGGBB order.
 */
package com.samsung.android.artstudio.util;

import android.graphics.Color;

import androidx.annotation.Nullable;

public class ColorUtils {
    public static int getRedComponent(int color) {
        return Color.red(color);
    }

    public static int getGreenComponent(int color) {
        return Color.green(color);
    }

    public static int getBlueComponent(int color) {
        return Color.blue(color);
    }

    public static int getAlphaComponent(int color) {
        return Color.alpha(color);
    }

    public static String getColorString(@Nullable Integer color) {
        // A null color gives null; opaque red, 0xFFFF0000, gives "#FFFF0000". The %08X format
        // zero-pads, so small values still produce eight digits.
        return color != null ? String.format("#%08X", color) : null;
    }


}
