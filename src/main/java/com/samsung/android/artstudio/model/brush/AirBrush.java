/*
 * Defines the airbrush tool. It starts with a solid default drawing color and supplies its own
 * view ID, icon, mask, description text and the physics engine name "pt_airbrush". Sizes and other
 * behavior come unchanged from Brush.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class AirBrush extends Brush {
    private static final long serialVersionUID = -8670560386644964295L;

    public AirBrush(@NonNull ResourcesModel resources) {
        // Sets the color that the base constructor leaves unset, so getBrushColor returns non-null
        // from the start.
        mBrushColor = new SolidBrushColor(resources.getColor(R.color.default_color_for_drawing_maker));
    }

    @Override
    public int getViewId() {
        return R.id.air_brush;
    }

    @DrawableRes
    @Override
    public int getDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_air);
    }

    @DrawableRes
    @Override
    public int getMaskDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_ic_air_mask);
    }

    @StringRes
    @Override
    public int getDescriptionResId() {
        return R.string.air_brush;
    }

    @Override
    public @NonNull
    String getPhysicsEngineName() {
        return "pt_airbrush";
    }
}
