package com.samsung.android.artstudio.model;

import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;

import java.util.Objects;

/**
 * Two palette colors are equal when their ARGB values match. The content description plays no part
 * in equals or hashCode.
 */
public class PaletteColor extends SelectableTutorialItem {
    /**
     * Keep this value fixed so previously serialized palette colors still deserialize.
     */
    private static final long serialVersionUID = -3708049623781427635L;

    /** The {@code @ColorInt} color representation in ARGB format (the format of constant colors, like
     * {@code Color.BLACK}). */
    @ColorInt
    private final int mArgb;

    /**
     * A string that is for describing the color of this {@link PaletteColor}, for the color picker
     * (is what {@code TalkBack} mode will read for the corresponding view).
     */
    @Nullable
    private final String mContentDescription;

    /**
     * Creates a {@link PaletteColor} that holds a color (along with its description) formatted using the
     * {@code ARGB} format.
     * @param argb the {@code @ColorInt} color representation in {@code ARGB} format (the format of constant colors,
     *            like {@code Color.BLACK})
     * @param contentDescription a {@link String} that describes the color of this {@link PaletteColor} instance
     */
    PaletteColor(@ColorInt int argb, @Nullable String contentDescription) {
        mArgb = argb;
        mContentDescription = contentDescription;
    }

    /**
     * The flag is static, so setting it changes the content description of every palette color at
     * once.
     */
    public static void setIsTutorialOn(boolean isTutorialOn) {
        PaletteColor.sIsTutorialOn = isTutorialOn;
    }

    /**
     * Getter for the color of this palette entry.
     * @return the color that corresponds to this {@link PaletteColor} instance
     */
    @ColorInt
    public int getArgb() {
        return mArgb;
    }

    /**
     * Getter for the custom content description that corresponds to this tutorial item.
     * @param resources a valid {@link Resources} instance for this context
     * @return the content description to be used when retrieving the corresponding palette color for the given view
     */
    @Nullable
    public String getContentDescription(@NonNull Resources resources) {
        // For the tutorial all color description must be the same.
        return sIsTutorialOn ? resources.getString(R.string.content_description_color) : mContentDescription;
    }

    /**
     * An object that is not a PaletteColor is handed to the superclass comparison rather than
     * rejected here.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PaletteColor) {
            final PaletteColor that = (PaletteColor) o;
            return mArgb == that.mArgb;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the ARGB value, matching equals.
        return Objects.hash(mArgb);
    }

}
