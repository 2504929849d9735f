/*
 * Defines the watercolor tool, the only brush here with wetness levels. Its constructor fills the
 * shared wetness set with Low, Regular and High and selects Regular. It uses half opacity,
 * supports the color mixer, and reports the selected wetness value under "pat_spread" alongside
 * the engine name "pt_waterink".
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.wetness.High;
import com.samsung.android.artstudio.model.brush.wetness.Low;
import com.samsung.android.artstudio.model.brush.wetness.Regular;

import java.util.AbstractMap;
import java.util.Map;

public class WatercolorBrush extends Brush {
    private static final long serialVersionUID = 7488809709217425166L;

    public WatercolorBrush(@NonNull ResourcesModel resources) {
        // The base constructor has already created the empty set, so entries can be added here;
        // once the set is filled, hasWetnessLevels returns true.
        mWetnessLevelsSet.put(Low.class, new Low());
        mWetnessLevelsSet.put(Regular.class, new Regular());
        mWetnessLevelsSet.put(High.class, new High());
        mWetnessLevelsSet.setSelectedItem(Regular.class);

        mBrushColor = new SolidBrushColor(resources.getColor(R.color.default_color_for_drawing_maker));
    }

    @Override
    public int getViewId() {
        return R.id.watercolor;
    }

    @DrawableRes
    @Override
    public int getDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_watercolor);
    }

    @DrawableRes
    @Override
    public int getMaskDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_ic_water_mask);
    }

    @StringRes
    @Override
    public int getDescriptionResId() {
        return R.string.watercolor_brush;
    }

    @Override
    public float getOpacity() {
        // Half of the base opacity of 1.
        return 0.5f;
    }

    @Override
    public @NonNull
    String getPhysicsEngineName() {
        return "pt_waterink";
    }

    @Override
    public boolean isColorMixerSupported() {
        return true;
    }

    @Override
    public @Nullable Map.Entry<String, Float> getAdditionalAttributeEntry() {
        // Returns null when no wetness level is selected; otherwise pairs "pat_spread" with the
        // selected level's value.
        Attribute selectedWetness = getSelectedWetnessLevel();
        return selectedWetness != null ? new AbstractMap.SimpleEntry<>("pat_spread", selectedWetness.getValue()) : null;
    }
}
