package com.samsung.android.artstudio.model;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;

/**
 * Colors are keyed by their ARGB value, so each Integer key is the color itself.
 */
public class PaletteColorSet extends SelectableSet<Integer, PaletteColor> {
    private static final long serialVersionUID = 7523472519478357645L;

    @Nullable
    private Object[] mColorsArray = null;

    public void deselect() {
        // The cast gives null a key type, so the Integer-keyed setSelectedItem is the one called.
        setSelectedItem((Integer) null);
    }

    public void fillForDrawingMaker(@NonNull final ResourcesModel resourcesModel) {
        fill(resourcesModel, R.array.color_names_for_drawing_maker);
    }

    public void fillForAnimatedSticker(@NonNull final ResourcesModel resourcesModel) {
        fill(resourcesModel, R.array.color_names_for_animated_sticker_maker);
    }

    /**
     * Retrieves a {@link PaletteColor} by its index in the set of the supported colors.
     * @param index a {@code int} index to the collection of the supported colors
     * @return a {@link PaletteColor} which corresponds to the provided index
     */
    @NonNull
    public PaletteColor getPaletteColorByPosition(int index) {
        // Index follows the iteration order of values(). An index outside the set throws
        // ArrayIndexOutOfBoundsException.
        return (PaletteColor) getColorsArray()[index];
    }

    /**
     * Retrieves the supported colors from their index in the set of the supported colors.
     * @param index a {@code int} index to the collection of the supported colors
     * @return an {@code @ColorInt} color value
     */
    @ColorInt
    public int getColorByPosition(int index) {
        return ((PaletteColor) getColorsArray()[index]).getArgb();
    }

    @NonNull
    private Object[] getColorsArray() {
        // The array is taken once, on the first positional lookup. Fill the set before that, since
        // later additions are not reflected.
        if (mColorsArray == null) {
            mColorsArray = values().toArray();
        }
        return mColorsArray;
    }

    private void fill(@NonNull final ResourcesModel resourcesModel, @ArrayRes int colorsArrayId) {
        final String[] colorNames = resourcesModel.getStringArray(colorsArrayId);
        // A missing string array leaves the set unchanged.
        if (colorNames != null) {
            for (String name : colorNames) {
                final int resId = resourcesModel.getColorIdentifier(name);
                final int contentDescriptionId = resourcesModel.getStringIdentifier(name);
                @ColorInt final int color = resourcesModel.getColor(resId);
                // Each name must exist as both a color and a string resource. The color value
                // becomes the key, so two names with the same color share one key.
                put(color, new PaletteColor(color, resourcesModel.getString(contentDescriptionId)));
            }
        }
    }
}
