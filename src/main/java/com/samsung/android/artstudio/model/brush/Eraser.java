/*
 * Defines the eraser tool, which carries no color: the constructor clears it and setBrushColor
 * ignores every call, so getBrushColor stays null. BrushMap checks for this class when deciding
 * whether to record the last drawing brush.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class Eraser extends Brush {
    private static final long serialVersionUID = 6749597425968768156L;

    public Eraser() {
        mBrushColor = null;
    }

    @Override
    public int getViewId() {
        return R.id.eraser;
    }

    @DrawableRes
    @Override
    public int getDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_eraser);
    }

    @DrawableRes
    @Override
    public int getMaskDrawableResId(@NonNull ResourcesModel resources) {
        // Returns 0, the value Android uses for no resource, because the eraser has no mask
        // drawable.
        return 0;
    }

    @StringRes
    @Override
    public int getDescriptionResId() {
        return R.string.eraser_brush;
    }

    @Override
    public void setBrushColor(@NonNull BrushColor brushColor) {
        // do nothing, since setting a color to Eraser is not allowed
    }

    @Override
    public @NonNull
    String getPhysicsEngineName() {
        return "pt_eraser";
    }
}
