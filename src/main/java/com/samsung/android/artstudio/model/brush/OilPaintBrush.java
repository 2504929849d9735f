/*
 * Defines the oil paint tool. It starts with a solid default drawing color, supplies its own view
 * ID, icon, mask, description text and the engine name "pt_oilpaint", and turns on color mixer
 * support.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

import java.util.AbstractMap;
import java.util.Map;

public class OilPaintBrush extends Brush {
    private static final long serialVersionUID = -1664571382537172215L;

    public OilPaintBrush(@NonNull ResourcesModel resources) {
        mBrushColor = new SolidBrushColor(resources.getColor(R.color.default_color_for_drawing_maker));
    }

    @Override
    public int getViewId() {
        return R.id.oil_paint;
    }

    @DrawableRes
    @Override
    public int getDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_oil);
    }

    @DrawableRes
    @Override
    public int getMaskDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_ic_oil_mask);
    }

    @StringRes
    @Override
    public int getDescriptionResId() {
        return R.string.oil_brush;
    }

    @Override
    public @NonNull
    String getPhysicsEngineName() {
        return "pt_oilpaint";
    }

    @Override
    public boolean isColorMixerSupported() {
        return true;
    }

    @Override
    public @Nullable Map.Entry<String, Float> getAdditionalAttributeEntry() {
        // Builds a new entry on each call that pairs "pat_loading" with Brush's loading value of
        // 0.75. The result is never null here, even though the return type allows null.
        return new AbstractMap.SimpleEntry<>("pat_loading", getLoadingAttribute());
    }
}
