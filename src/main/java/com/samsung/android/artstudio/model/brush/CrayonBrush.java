/*
 * Defines the crayon tool. It starts with a solid default drawing color and supplies its own view
 * ID, icon, mask, description text and the physics engine name "pt_craypas". It keeps every Brush
 * default, so it has no wetness levels and no color mixer.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class CrayonBrush extends Brush {
    private static final long serialVersionUID = -1678598516900181215L;

    public CrayonBrush(@NonNull ResourcesModel resources) {
        // Gives the tool a non-null starting color.
        mBrushColor = new SolidBrushColor(resources.getColor(R.color.default_color_for_drawing_maker));
    }

    @Override
    public int getViewId() {
        return R.id.crayon;
    }

    @DrawableRes
    @Override
    public int getDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_crayon);
    }

    @DrawableRes
    @Override
    public int getMaskDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_ic_crayon_mask_1);
    }

    @StringRes
    @Override
    public int getDescriptionResId() {
        return R.string.crayon;
    }

    @Override
    public @NonNull
    String getPhysicsEngineName() {
        return "pt_craypas";
    }
}
