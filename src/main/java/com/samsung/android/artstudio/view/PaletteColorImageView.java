/*
 * Image view whose setColor recolors the fill of its current drawable in place.
 */
package com.samsung.android.artstudio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class PaletteColorImageView extends AppCompatImageView {
    public PaletteColorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(@ColorInt int color) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
            // getCurrent resolves a state-based drawable to the one shown now. For a LayerDrawable
            // only the bottom layer, index 0, is recolored: a layer list with a gradient circle
            // under a ring fills the circle. Any other drawable type, or no drawable, is left
            // unchanged.
            Drawable currentDrawable = drawable.getCurrent();
            if (currentDrawable instanceof LayerDrawable){
                currentDrawable = ((LayerDrawable) currentDrawable).getDrawable(0);
            }

            if (currentDrawable instanceof GradientDrawable) {
                ((GradientDrawable) currentDrawable).setColor(color);
            }
        }
    }
}
