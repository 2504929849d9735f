/*
 * Builds sticker templates from the supported_stickers array resource, where each entry is the ID
 * of a typed array holding sixteen properties read by fixed position. getStickerTemplateList fills
 * one static list on first use and reuses it on later calls, reselecting the bunny template each
 * time. lookupMetadata parses the arrays again on every call, finds the template whose JSON asset
 * name matches the one given, and copies the given template's colors onto that fresh copy. Both
 * paths go through getStickerFromTypedArray, which calls populateColorMaps while the typed array
 * is still open and recycles it afterwards.
 */
package com.samsung.android.artstudio.stickermaker.data;

import android.content.res.TypedArray;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.SelectableList;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.log.KidsLog;

/**
 * Accessor for creating sticker template items.
 */
public class StickerTemplateRepository {

    private static final String TAG = "KS:Model";

    /**
     * Shared by every caller. It is filled only while empty, so it keeps whatever the first
     * successful load produced, and nothing here removes items from it.
     */
    @NonNull
    private static final SelectableList<StickerTemplateItem> sStickerTemplateItems =
            new SelectableList<>();

    /**
     * Stays null if the bunny array is not listed or fails to parse, and then no default selection
     * is made.
     */
    @Nullable
    private static StickerTemplateItem sBunnyStickerTemplateItem;

    /**
     * Populates the sticker list with StickerTemplate classes defined in
     * the supported_stickers array. If the StickerTemplate list is not empty, the existing list
     * will be returned.
     *
     * @param resourcesModel model that can access resources xml file.
     * @return SelectableList of StickerTemplateItems containing all received resources.
     */
    @NonNull
    public static SelectableList<StickerTemplateItem> getStickerTemplateList(
            @NonNull ResourcesModel resourcesModel) {

        // Holds the resource IDs of the per-template typed arrays, or null if the array cannot be
        // read.
        final int[] templateArrays = resourcesModel
                .getResourcesArray(R.array.supported_stickers, 0);

        // Initialize the StickerTemplateItemList and populate it with supported sticker templates.
        if (sStickerTemplateItems.isEmpty()) {
            if (templateArrays != null) {
                for (final int templateArrayId : templateArrays) {
                    final StickerTemplate stickerTemplate =
                            getStickerFromTypedArray(resourcesModel, templateArrayId);
                    if (stickerTemplate != null) {
                        final StickerTemplateItem stickerTemplateItem =
                                new StickerTemplateItem(stickerTemplate);
                        sStickerTemplateItems.add(stickerTemplateItem);
                        // Two array IDs get special handling: the bunny item is remembered for the
                        // default selection, and the octopus item is marked as the one the
                        // tutorial expects.
                        if (templateArrayId == R.array.sticker_template_07_bunny) {
                            sBunnyStickerTemplateItem = stickerTemplateItem;
                        } else if (templateArrayId == R.array.sticker_template_05_octopus) {
                            stickerTemplateItem.setExpectedByTutorial();
                        }
                    } else {
                        // A failed entry is skipped, so once any entry fails, list positions no
                        // longer line up with positions in supported_stickers.
                        KidsLog.e(TAG, "An error happened while getting sticker for id: "
                                + Integer.toHexString(templateArrayId));
                    }
                }
            } else {
                KidsLog.e(TAG, "Unable to get sticker templates list. Array of stickers is null.");
            }
        }

        // Runs on every call, not only the first, so each request resets the selection to the
        // bunny and overrides any earlier choice.
        if (sBunnyStickerTemplateItem != null) {
            sStickerTemplateItems.setSelectedItem(
                    sStickerTemplateItems.indexOf(sBunnyStickerTemplateItem));
        }

        return sStickerTemplateItems;
    }

    /**
     * Searches the {@link StickerTemplate}s array for the template whose JSON asset name
     * is the same as the passed template and then uses the passed template metadata
     * (color-content map) on it.
     * @param resourcesModel model with access to the XML file with templates list
     * @param stickerTemplate template whose metadata to use
     * @return {@link StickerTemplate} with metadata found
     */
    @Nullable
    public static StickerTemplate lookupMetadata(@NonNull ResourcesModel resourcesModel,
            @Nullable StickerTemplate stickerTemplate) {
        StickerTemplate foundTemplate = null;
        // A null template returns null without reading any resources.
        if (stickerTemplate != null) {
            final int[] templateArrays = resourcesModel.getResourcesArray(
                    R.array.supported_stickers, 0);

            if (templateArrays != null) {
                // Each call parses templates anew until one matches, so the result is a new
                // object, separate from the items in the cached list.
                for (final int templateArrayId : templateArrays) {
                    final StickerTemplate candidate =
                            getStickerFromTypedArray(resourcesModel, templateArrayId);
                    if (candidate != null) {
                        final String assetName = candidate.getJsonAssetName();
                        // A candidate with a null asset name never matches, and a passed template
                        // with a null asset name matches nothing because equals(null) is false.
                        if (assetName != null && assetName.equals(stickerTemplate.getJsonAssetName())) {
                            foundTemplate = candidate;
                            break;
                        }
                    } else {
                        KidsLog.e(TAG, "An error happened while getting sticker for id: "
                                + Integer.toHexString(templateArrayId));
                    }
                }

                if (foundTemplate != null) {
                    // Copies the passed template's applied colors into the found one. If the
                    // passed template is colorful, its default colors are included, for example
                    // "ear"→d0 when "ear" had no applied color.
                    foundTemplate.updateContentToColorMap(stickerTemplate.getContentToColorMap());
                } else {
                    KidsLog.e(TAG, "Failed to find a color guide for sticker " + stickerTemplate + ".");
                }
            } else {
                KidsLog.e(TAG, "Unable to get sticker templates list. Array of stickers is null.");
            }
        }

        return foundTemplate;
    }

    /**
     * Method that will look for a {@link TypedArray} object in the resources and transform it to a
     * {@link StickerTemplate} instance.
     *
     * @param resourcesModel model that can access resources xml file.
     * @param arrayId identifier value for the {@link TypedArray} object.
     * @return an instance of a {@link StickerTemplate}
     */
    @Nullable
    private static StickerTemplate getStickerFromTypedArray(
            @NonNull ResourcesModel resourcesModel, @ArrayRes int arrayId) {
        StickerTemplate stickerTemplate = null;
        TypedArray typedArray = null;
        try {
            typedArray = resourcesModel.obtainTypedArray(arrayId);
            // The array length must be exactly sixteen, the PROPERTY_MAX index, because fields are
            // read by fixed index. A longer or shorter array is logged and yields null.
            if (typedArray != null
                    && typedArray.length() == Property.PROPERTY_MAX.getIndex()) {

                // A missing resource ID reads as 0, and missing floats read as 0. Portrait
                // defaults to true, and the other booleans default to false.
                stickerTemplate = new StickerTemplate(
                        typedArray.getResourceId(Property.THUMBNAIL_IMAGE.getIndex(), 0),
                        typedArray.getBoolean(Property.IS_FREE_DRAWING.getIndex(),
                                false),
                        typedArray.getResourceId(Property.COLOR_GUIDE_IMAGE.getIndex(), 0));

                stickerTemplate.setIsPortrait(typedArray.getBoolean(Property
                        .IS_PORTRAIT_STICKER.getIndex(), true));
                stickerTemplate.setIsFixedTemplate(typedArray.getBoolean(Property
                        .IS_FIXED_TEMPLATE.getIndex(), false));
                stickerTemplate.setWidthPercentage(typedArray.getFloat(Property
                        .FACE_TEMPLATE_WIDTH.getIndex(), 0));
                stickerTemplate.setHeightPercentage(typedArray.getFloat(Property
                        .FACE_TEMPLATE_HEIGHT.getIndex(), 0));
                stickerTemplate.setMarginLeftPercentage(typedArray.getFloat(Property
                        .FACE_TEMPLATE_MARGIN_LEFT.getIndex(), 0));
                stickerTemplate.setMarginTopPercentage(typedArray.getFloat(Property
                        .FACE_TEMPLATE_MARGIN_TOP.getIndex(), 0));
                stickerTemplate.setRotateAngle(typedArray.getFloat(Property
                        .FACE_TEMPLATE_ROTATE_ANGLE.getIndex(), 0));
                stickerTemplate.setJsonAssetName(typedArray.getString(Property
                        .JSON_RESOURCE.getIndex()));
                stickerTemplate.setContentDescription(typedArray.getString(Property
                        .CONTENT_DESCRIPTION.getIndex()));
                stickerTemplate.setDisplayFaceSilhouette(typedArray.getBoolean(Property
                        .USE_FACE_SILHOUETTE.getIndex(), false));

                // Must run before the finally block recycles the typed array, because it reads the
                // three list IDs from it.
                populateColorMaps(resourcesModel, typedArray, stickerTemplate);

            } else if (typedArray != null) {
                KidsLog.e(TAG, "Invalid length of sticker properties array " +
                        Integer.toHexString(arrayId) + ": " + typedArray.length() +
                        " (expected: " + Property.PROPERTY_MAX.getIndex() + ").");

            } else {
                KidsLog.e(TAG, "Sticker properties array is null.");
            }
        } catch (Exception e) {
            // If the exception happens after the template was constructed, the partly filled
            // template is still returned, not null.
            KidsLog.e(TAG, "An error happened while reading sticker template " +
                    "properties from resource ID " + Integer.toHexString(arrayId), e);
        } finally {
            if (typedArray != null) {
                // Runs on success, on rejection and on an exception alike, and the typed array
                // must not be touched after this.
                typedArray.recycle();
            }
        }

        return stickerTemplate;
    }

    /**
     * Reads three parallel arrays in which index i ties a content name to its color-guide hot
     * color and to its default color. For example, names ["ear","nose"], hot colors [c0,c1] and
     * defaults [d0,d1] give c0→"ear" and "ear"→d0. If two names share a hot color, the later name
     * wins.
     */
    private static void populateColorMaps(@NonNull ResourcesModel resourcesModel,
            @NonNull TypedArray typedArray, @NonNull StickerTemplate outTemplate) {
        // Get the Color Map information from the resources.xml file
        String[] contentNames = resourcesModel.getStringArray(
                typedArray.getResourceId(Property.CONTENT_NAMES_LIST.getIndex(), 0));
        int[] contentColors = resourcesModel.getColorArray(
                typedArray.getResourceId(Property.CONTENT_COLORS_LIST.getIndex(), 0), 0);
        int[] defaultColors = resourcesModel.getColorArray(
                typedArray.getResourceId(Property.DEFAULT_CONTENT_COLORS_LIST.getIndex(), 0), 0);

        if (contentNames != null && contentColors != null && defaultColors != null) {
            // When the lengths differ, all of the template's color maps stay empty, yet the caller
            // still receives the template.
            if (contentNames.length == contentColors.length &&
                    contentNames.length == defaultColors.length) {
                for (int i = 0; i < contentNames.length; i++) {
                    outTemplate.addContentNameKey(contentNames[i]);
                    outTemplate.addHotColorToContentEntry(contentColors[i], contentNames[i]);
                    outTemplate.addDefaultContentToColorEntry(contentNames[i], defaultColors[i]);
                }
            } else {
                KidsLog.e(TAG, "Failed to populate the color-to-content map. Lengths do not " +
                        "match: contentNames: " + contentNames.length +
                        ", contentColors: " + contentColors.length +
                        ", defaultColors: " + defaultColors.length);
            }
        } else {
            // The message names only the first null list, checking names, then colors, then
            // defaults.
            KidsLog.e(TAG,
                    "Failed to populate the color-to-content map. At least one of the lists is null: " +
                            (contentNames == null ? "contentNames" :
                                    (contentColors == null ? "contentColors" : "defaultColors")) + ".");
        }
    }

    /**
     * Each index is a position inside one template's typed array, so the resource arrays must keep
     * this exact order. PROPERTY_MAX is not a property: it is the required array length.
     */
    private enum Property {
        THUMBNAIL_IMAGE(0),
        IS_FREE_DRAWING(1),
        IS_PORTRAIT_STICKER(2),
        IS_FIXED_TEMPLATE(3),
        FACE_TEMPLATE_WIDTH(4),
        FACE_TEMPLATE_HEIGHT(5),
        FACE_TEMPLATE_MARGIN_LEFT(6),
        FACE_TEMPLATE_MARGIN_TOP(7),
        FACE_TEMPLATE_ROTATE_ANGLE(8),
        CONTENT_NAMES_LIST(9),
        CONTENT_COLORS_LIST(10),
        COLOR_GUIDE_IMAGE(11),
        JSON_RESOURCE(12),
        DEFAULT_CONTENT_COLORS_LIST(13),
        CONTENT_DESCRIPTION(14),
        USE_FACE_SILHOUETTE(15),
        PROPERTY_MAX(16);

        private final int mIndex;

        Property(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

}
