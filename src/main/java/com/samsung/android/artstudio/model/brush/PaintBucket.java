/*
 * Defines the paint bucket tool with the same resource lookups as the other tools. Its starting
 * color comes from the animated sticker maker default rather than the drawing maker default, and
 * its engine name is "lottie_fill".
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class PaintBucket extends Brush {
    private static final long serialVersionUID = 4517416305618031875L;

    public PaintBucket(@NonNull ResourcesModel resources) {
        // Reads a different color resource from the drawing brushes, so this tool can start in a
        // different color.
        mBrushColor = new SolidBrushColor(resources.getColor(R.color.default_color_for_animated_sticker_maker));
    }

    @Override
    public int getViewId() {
        return R.id.paint_bucket;
    }

    @DrawableRes
    @Override
    public int getDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_paint);
    }

    @DrawableRes
    @Override
    public int getMaskDrawableResId(@NonNull ResourcesModel resources) {
        return resources.getDrawableId(R.drawable.brush_ic_paint_mask_1);
    }

    @StringRes
    @Override
    public int getDescriptionResId() {
        return R.string.content_description_paint_bucket;
    }

    @Override
    public @NonNull
    String getPhysicsEngineName() {
        return "lottie_fill";
    }
}
