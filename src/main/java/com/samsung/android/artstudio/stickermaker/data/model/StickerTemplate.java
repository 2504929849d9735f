package com.samsung.android.artstudio.stickermaker.data.model;

import android.annotation.SuppressLint;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Model data for sticker templates.
 * */
public final class StickerTemplate implements Serializable {

    public static final String STICKER_IMAGE_FILENAME = "tempSticker.png";
    public static final String STICKER_TEMPLATE_FILENAME = "sticker_template";

    private static final long serialVersionUID = -2272384641572757120L;

    @DrawableRes
    private final int mThumbnailResId;
    private final boolean mIsFreeDrawing;
    private boolean mIsPortrait;

    /** These float percentage values represent the fixed template rectangle.
     * The width part.
     */
    private float mWidthPercentage;
    /** The height part.
     */
    private float mHeightPercentage;
    /** Left, top corner (X).
     */
    private float mMarginLeftPercentage;
    /** Left, top corner (Y).
     */
    private float mMarginTopPercentage;
    /** Rotation of the fixed rectangle.
     */
    private float mRotateAngle;

    /** Indicates whether the template uses a fixed rectangle instead of a face template.
     */
    private boolean mIsFixedTemplate = false;

    private boolean mIsColorful;

    private boolean mDisplayFaceSilhouette;


    // Hot color information defined in the supported_stickers array

    /**
     * HashMap with its keys being color integer values defined by the color guide image, and
     * its values being string representations of sticker objects. It is used to find the
     * sticker object of a section by its color guide color.
     */
    @NonNull
    private final HashMap<Integer, String> mHotColorMap;
    /** HashMap with its keys being string representations of sticker objects, and its values being
     * integers representing the color that is TO BE applied to the given sticker object.
     */
    @NonNull
    private final HashMap<String, Integer> mContentToColorMap;

    /**
     * HashMap with its keys being string representations of sticker objects, and its values the default
     * colors of each sticker object.
     */
    @NonNull
    private final HashMap<String, Integer> mDefaultContentColor;

    /**
     * HashMap with its keys being string representations of sticker objects, and its values an empty
     * color. It is used when the color state is false.
     */
    @NonNull
    private final HashMap<String, Integer> mDefaultEmptyColor;

    // JSON asset name of the template
    @Nullable
    private String mJsonAssetName;

    // Overlay image used for determining sections when coloring
    @DrawableRes
    private final int mColorGuideResId;
    @Nullable
    private String mContentDescription;
    /**
     * Maps keyed by color ints are kept as HashMap. All maps are non-null from construction, the
     * template starts non-colorful, and it starts portrait.
     */
    @SuppressLint("UseSparseArrays")
    public StickerTemplate(@DrawableRes int thumbnailResId, boolean isFreeDrawing,
                           int colorGuidePictureResId) {
        mThumbnailResId = thumbnailResId;
        mIsFreeDrawing = isFreeDrawing;
        mColorGuideResId = colorGuidePictureResId;
        mIsPortrait = true;
        mHotColorMap = new HashMap<>();
        mContentToColorMap = new HashMap<>();
        mDefaultContentColor = new HashMap<>();
        mDefaultEmptyColor = new HashMap<>();
        mIsColorful = false;
    }

    @DrawableRes
    public int getThumbnailResId() {
        return mThumbnailResId;
    }

    public void setColorState(boolean isColorful) {
        mIsColorful = isColorful;
    }

    /**
     * Changes only which defaults getContentToColorMap and getDefaultContentToColorMap fill in.
     * Applied colors are untouched.
     */
    public void toggleColorState() {
        mIsColorful = !mIsColorful;
    }



    public boolean isColorful() {
        return mIsColorful;
    }

    public boolean isFreeDrawing() {
        return mIsFreeDrawing;
    }

    public boolean isPortrait() {
        return mIsPortrait;
    }

    public void setIsPortrait(boolean isPortrait) {
        mIsPortrait = isPortrait;
    }

    // Getters and Setters for represent the fixed template rectangle on the screen.
    public float getWidthPercentage() {
        return mWidthPercentage;
    }

    public void setWidthPercentage(float width) {
        mWidthPercentage = width;
    }

    public float getHeightPercentage() {
        return mHeightPercentage;
    }

    public void setHeightPercentage(float height) {
        mHeightPercentage = height;
    }

    public float getMarginLeftPercentage() {
        return mMarginLeftPercentage;
    }

    public void setMarginLeftPercentage(float margin) {
        mMarginLeftPercentage = margin;
    }

    public float getMarginTopPercentage() {
        return mMarginTopPercentage;
    }

    public void setMarginTopPercentage(float margin) {
        mMarginTopPercentage = margin;
    }

    public boolean isFixedTemplate() {
        return mIsFixedTemplate;
    }

    public void setIsFixedTemplate(boolean value) {
        mIsFixedTemplate = value;
    }

    public float getRotateAngle() {
        return mRotateAngle;
    }

    public void setRotateAngle(float angle) {
        mRotateAngle = angle;
    }

    /**
     * Adds a new entry with a content name and a null color value.
     * @param contentNameKey name of the content to be used as a key
     */
    public void addContentNameKey(@NonNull String contentNameKey) {
        // Registers the name in both default maps with a null value. addDefaultContentToColorEntry
        // later replaces the null in mDefaultContentColor only.
        mDefaultEmptyColor.put(contentNameKey, null);
        mDefaultContentColor.put(contentNameKey, null);
    }

    /**
     * Adds a new entry to hot color map with key being the numeric representation
     * of the color pointing on to the given content name.
     *
     * @param numericHotColor    numeric representation of the color defined in the resources.
     * @param contentName        name of the content defined in the resources.
     */
    public void addHotColorToContentEntry(int numericHotColor, String contentName) {
        // A color that is already mapped is pointed at the new content name.
        mHotColorMap.put(numericHotColor, contentName);
    }

    public void addDefaultContentToColorEntry(String contentNameKey, int defaultColor) {
        mDefaultContentColor.put(contentNameKey, defaultColor);
    }

    /**
     * Gets a content name if available for a given color guide pixel color.
     *
     * @param guidePixelColor    numeric representation of the pixel color as
     *                           received from the color guide file.
     * @return the content name, or null if none is mapped to the color.
     */
    @Nullable
    public String getContentNameByHotColor(int guidePixelColor) {
        // Only an exact int match is found. A pixel whose color differs in any bit returns null.
        return mHotColorMap.get(guidePixelColor);
    }

    /**
     * Sets or resets the given content color to the given numeric value.
     * @param contentNameKey    key defined in supported_stickers array.
     * @param numericColor      numeric color value of the color that needs to be applied
     *                          to the given content.
     */
    public void applyContentToColorEntry(@NonNull String contentNameKey,
                                         @Nullable Integer numericColor) {
        // Passing null resets the content. While colorful, getContentToColorMap then shows its
        // default, because putIfAbsent also fills keys mapped to null.
        mContentToColorMap.put(contentNameKey, numericColor);
    }

    /**
     * Update all content to color mapping with new ones provided in the Map.
     * @param newContentToColorMap mapping of a content name with a color.
     */
    public void updateContentToColorMap(@NonNull HashMap<String, Integer> newContentToColorMap) {
        // Keys in the new map overwrite existing ones. Keys absent from it keep their current
        // colors.
        mContentToColorMap.putAll(newContentToColorMap);
    }

    /**
     * Provides the HashMap of applied content name to color value entries.
     * If the template is colorful, then default colors are applied;
     * otherwise, no color is applied.
     *
     * @return the hash map.
     */
    @NonNull
    public HashMap<String, Integer> getContentToColorMap() {
        // This works on a copy, so callers cannot change the applied colors through it. Applied
        // colors take precedence: with applied {hat: red} and defaults {hat: blue, face: green}, a
        // colorful template gives {hat: red, face: green}, otherwise {hat: red}.
        HashMap<String, Integer> appliedColors = new HashMap<>(mContentToColorMap);

        if (mIsColorful) {
            for (Map.Entry<String, Integer> entry : mDefaultContentColor.entrySet()) {
                Integer color = entry.getValue();
                if (color != null) {
                    appliedColors.putIfAbsent(entry.getKey(), color);
                }
            }
        }

        return appliedColors;
    }

    /**
     * Clears the key-value pair applied in the mContentToColorMap.
     */
    public void clearContentToColorMap() {
        // Only applied colors are removed. Defaults and hot colors stay.
        mContentToColorMap.clear();
    }

    /**
     * Provides a HashMap of default content name key to color value name value entries.
     * @return the hash map.
     */
    @SuppressWarnings("unused")
    @NonNull
    public HashMap<String, Integer> getDefaultContentToColorMap() {
        // This returns a copy. When not colorful, every content name maps to null.
        return new HashMap<>(mIsColorful? mDefaultContentColor : mDefaultEmptyColor);
    }

    /**
     * Gets resource id of the color guide image used to identify section on the sticker object.
     * @return resource id of the color guide image used to identify the section of the sticker
     * object.
     */
    @DrawableRes
    public int getColorGuideResId() {
        return mColorGuideResId;
    }

    /**
     * Gets name of the Json asset  provided with
     * {@link StickerTemplate#setJsonAssetName(String)}, null if not set.
     * @return name of the JSON asset file.
     */
    @Nullable
    public String getJsonAssetName() {
        return mJsonAssetName;
    }

    /**
     * Sets the JSON asset file name of the sticker.
     * @param jsonAssetName name of the JSON asset file
     */
    public void setJsonAssetName(@Nullable String jsonAssetName) {
        mJsonAssetName = jsonAssetName;
    }

    @Override
    public boolean equals(Object otherObject) {
        boolean isEqual;

        // Equality depends only on the JSON asset name. Colors, flags and geometry are ignored.
        if (otherObject instanceof StickerTemplate) {
            String templateAssetName = mJsonAssetName;
            isEqual = this == otherObject || (templateAssetName != null &&
                    templateAssetName.equals(((StickerTemplate)otherObject).getJsonAssetName()));

        } else {
            // This is an identity check, so null or any non-template object is unequal.
            isEqual = super.equals(otherObject);
        }

        return isEqual;
    }

    /**
     * Sets the content description of this StickerTemplate.
     * @param contentDescription it describes this stickerTemplate for talkback.
     */
    public void setContentDescription(@Nullable String contentDescription) {
        mContentDescription = contentDescription;
    }

    /**
     * Return the content description of this StickerTemplate.
     * @return Content description of this StickerTemplate.
     */
    @Nullable
    public String getContentDescription() {
        return mContentDescription;
    }

    /**
     * Returns whether the face silhouette should be displayed on the selected template.
     * @return True if the silhouette should be displayed, otherwise false.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean displayFaceSilhouette() {
        return mDisplayFaceSilhouette;
    }

    /**
     * Sets whether the face silhouette should be displayed on the selected template.
     * @param display True if the silhouette should be displayed, otherwise false.
     */
    public void setDisplayFaceSilhouette(boolean display) {
        mDisplayFaceSilhouette = display;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field as equals, so equal templates share a hash.
        return Objects.hash(mJsonAssetName);
    }

    @NonNull
    @Override
    public String toString() {
        return "StickerTemplate{JSON asset name: " + mJsonAssetName + "}";
    }
}
