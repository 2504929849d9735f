/*
 * Stores one packed ARGB int as a brush color. getColor boxes it into an Integer to fit
 * BrushColor's Object return type, and toString formats it through ColorUtils.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.samsung.android.artstudio.util.ColorUtils;

public class SolidBrushColor extends BrushColor {
    private static final long serialVersionUID = 8571525045165694228L;

    @ColorInt
    private final int mColor;

    public SolidBrushColor(int color) {
        mColor = color;
    }

    @Override
    public @ColorInt
    @NonNull
    Integer getColor() {
        return mColor;
    }

    @NonNull
    @Override
    public String toString() {
        return "Solid color: " + ColorUtils.getColorString(mColor);
    }
}
