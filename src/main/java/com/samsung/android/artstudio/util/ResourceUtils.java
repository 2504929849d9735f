package com.samsung.android.artstudio.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SemSystemProperties;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.AnyRes;
import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.sem.SemPlatform;
import com.samsung.android.view.SemWindowManager;

/**
 * Utility methods for fetching resources safely. Methods in this class return a default value on failure
 * and log the error by calling the {@link KidsLog#e} method.
 */
public final class ResourceUtils {

    /**
     * Tag shared by every log line here, including lookups that fall back to a default.
     */
    private static final String TAG = "KS:Application";
    /**
     * Zero is never a valid resource ID, so it marks "no resource" both in arguments and in
     * returned IDs. getIdentifier also returns it when a name is not found.
     */
    public static final int ID_NULL = 0;
    /**
     * Appended to a resource entry name to find the smartphone variant, e.g. "toolbar_height"
     * becomes "toolbar_height_phone".
     */
    private static final String PHONE_LOWERCASE_SUFFIX = "_phone";
    /**
     * Appended to a raw resource entry name when isRizeFlavor is true.
     */
    private static final String RIZE_LOWERCASE_SUFFIX = "_rize";
    /**
     * Style names use dot-separated inheritance, so the smartphone variant of a style is a child
     * style such as "AppTheme.Phone" rather than an underscore suffix.
     */
    private static final String PHONE_UPPERCASE_SUFFIX = ".Phone";
    private static final String STRING_RESOURCE_TYPE = "string";
    private static final String INTEGER_RESOURCE_TYPE = "integer";
    private static final String DIMENSION_RESOURCE_TYPE = "dimen";
    private static final String DRAWABLE_RESOURCE_TYPE = "drawable";
    private static final String LAYOUT_RESOURCE_TYPE = "layout";
    private static final String STYLE_RESOURCE_TYPE = "style";
    private static final String RAW_RESOURCE_TYPE = "raw";
    private static final String TABLET_PROPERTY_VALUE = "tablet";
    private static final String DEVICE_CHARACTERISTICS_PROPERTY_KEY = "ro.build.characteristics";
    private static final String GALAXY_KIDS_BRAND_SUFFIX = "_galaxy_kids";
    /**
     * Lowest Build.VERSION.SEM_INT at which getUserDensityDpi reads the density from
     * SemWindowManager.
     */
    private static final int SEP_24_03 = 2403;

    /**
     * Returns a localized kids mode string from the application's resources.
     * @param resources The app's resources - to fetch the string from
     * @param resourceId The resource id of the string
     * @return The localized string, or an empty string on failure
     */
    @NonNull
    public static String getString(@Nullable Resources resources, @StringRes int resourceId) {
        if (resources != null) {
            try {
                return resources.getString(resourceId);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting string from resources. String Id: 0x" + Integer.toHexString(resourceId), ex);
            }
        } else {
            KidsLog.e(TAG, "Error getting string from resources. Resources instance is null. String Id: 0x" + Integer.toHexString(resourceId));
        }
        // An empty string stands for both a missing resource and null resources, so callers cannot
        // tell these apart from a real empty string.
        return "";
    }

    @NonNull
    public static String getFormattedString(@Nullable Resources resources, @StringRes int resourceId, @NonNull Object... args) {
        if (resources != null) {
            try {
                // args are passed on as format arguments. A format mismatch is not caught here.
                return resources.getString(resourceId, args);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting string from resources. Integer Id: 0x" + Integer.toHexString(resourceId), ex);
            }
        } else {
            KidsLog.e(TAG, "Error getting string from resources. Resources instance is null. Integer Id: 0x" + Integer.toHexString(resourceId));
        }
        return "";
    }

    @NonNull
    public static Size getDrawableSize(@Nullable Resources resources, @DrawableRes int resourceId) {
        Size size;
        if (resources != null) {
            try {
                final Drawable drawable = resources.getDrawable(resourceId, null);
                // Drawables without an intrinsic size, such as a plain color, report -1 for width and
                // height. No smartphone suffix is applied here, unlike getDrawable.
                size = new Size(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting drawable from resources. Drawable ID: 0x" + Integer.toHexString(resourceId), ex);
                size = new Size(0, 0);
            }
        } else {
            // Null resources give a 0 x 0 size rather than null, matching the @NonNull return.
            size = new Size(0, 0);
        }
        return size;
    }

    /**
     * Returns an array of localized strings from the application's resources.
     *
     * @param resources The app's resources - to fetch the string from
     * @param arrayId   The resource id of the array
     * @return The localized string array
     */
    @Nullable
    public static String[] getStringArray(@Nullable Resources resources, @ArrayRes int arrayId) {
        // A null return covers null resources, ID_NULL and a missing array. Only the missing-array
        // case is logged.
        if (resources != null && arrayId != ID_NULL) {
            try {
                return resources.getStringArray(arrayId);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting string array. Array Id: 0x" + Integer.toHexString(arrayId), ex);
            }
        }
        return null;
    }

    /**
     * Returns an array of the resource IDs from a given array resource. Example: an @array contains @drawable items.
     *
     * @param resources The app's resources - to fetch the string from
     * @param arrayId   The resource id of the array
     * @param defIdNull Default ID in case the array is null, or one of the indices is invalid.
     * @return The resource ID array
     */
    @Nullable
    public static int[] getResourceIdArray(@Nullable Resources resources, @ArrayRes int arrayId, int defIdNull) {
        TypedArray resIds = null;
        int[] resourceIdArray = null;
        if (resources != null && arrayId != ID_NULL) {
            try {
                resIds = resources.obtainTypedArray(arrayId);
                final int size = resIds.length();
                resourceIdArray = new int[size]; // every item in array will be int - integers and colors
                for (int i = 0; i < size; ++i) {
                    // Items that are not resource references, such as literal colors or numbers,
                    // yield defIdNull instead of an ID.
                    resourceIdArray[i] = resIds.getResourceId(i, defIdNull);
                }
            } catch (Resources.NotFoundException ex) {
                KidsLog
                    .e(TAG, "Failed to get typed array. Resource id 0x" + Integer.toHexString(arrayId) + " " + "was not found.", ex);
            } finally {
                if (resIds != null) {
                    // TypedArray instances are pooled and must be recycled exactly once. Doing it
                    // in finally also covers the not-found path.
                    resIds.recycle();
                }
            }
        }
        return resourceIdArray;
    }

    /**
     * Returns an array of localized colors from the application's resources.
     *
     * @param resources The app's resources - to fetch the string from
     * @param arrayId   The resource id of the array
     * @param defColor  Default color in case the array is null, or one of the indices is invalid.
     * @return The color array
     */
    @Nullable
    public static int[] getColorArray(@NonNull Resources resources, @ArrayRes int arrayId, @ColorInt int defColor) {
        TypedArray resIds = null;
        int[] colorArray = null;
        // Unlike the other getters, this one requires non-null resources; ID_NULL returns null
        // without logging.
        if (arrayId != ID_NULL) {
            try {
                resIds = resources.obtainTypedArray(arrayId);
                final int size = resIds.length();
                colorArray = new int[size]; // every item in array will be color
                for (int i = 0; i < size; ++i) {
                    // Items that cannot be read as a color come back as defColor. The array length
                    // always matches the resource array length.
                    colorArray[i] = resIds.getColor(i, defColor);
                }
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting typed array. Array Id: 0x" + Integer.toHexString(arrayId), ex);
            } finally {
                if (resIds != null) {
                    resIds.recycle();
                }
            }
        }
        return colorArray;
    }

    /**
     * Returns a localized float from the application's resources.
     *
     * @param resources The app's resources - to fetch the string from
     * @param resourceId The resource id of the float
     * @return The localized float
     */
    public static float getFloat(@Nullable Resources resources, @DimenRes int resourceId) {
        float value = 0f;
        if (resources != null) {
            // Only float, integer, dimension and drawable lookups go through the smartphone
            // suffix. String, boolean, color and array lookups always use the given ID.
            final int contextOverriddenResourceId = getDimensIDByDevice(resources, resourceId);
            final TypedValue floatValue = new TypedValue();
            try {
                // resolveRefs is true, so a value that points to another resource is followed to
                // its final value before getFloat reads it.
                resources.getValue(contextOverriddenResourceId, floatValue, true);
                value = floatValue.getFloat();
            } catch (Resources.NotFoundException ex) {
                // On failure the log shows the suffixed ID that was actually queried, not the one
                // the caller passed.
                KidsLog.e(TAG, "Error getting float from resources. Float ID: 0x" + Integer.toHexString(contextOverriddenResourceId), ex);
            }
        } else {
            KidsLog.e(TAG, "Error getting float from resources. Resources instance is null. Float ID: 0x"
                + Integer.toHexString(resourceId));
        }
        return value;
    }

    /**
     * Returns a localized boolean from the application's resources.
     *
     * @param resources The app's resources - to fetch the string from
     * @param resourceId The resource id of the boolean
     * @return The localized boolean
     */
    public static boolean getBoolean(@Nullable Resources resources, @BoolRes int resourceId) {
        if (resources != null) {
            try {
                // Failure returns false, the same as a resource whose value is false.
                return resources.getBoolean(resourceId);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting boolean from resources. Integer ID: 0x" + Integer.toHexString(resourceId), ex);
            }
        } else {
            KidsLog.e(TAG, "Error getting boolean from resources. Resources instance is null. Boolean ID: 0x"
                + Integer.toHexString(resourceId));
        }
        return false;
    }

    /**
     * Returns a localized integer from the application's resources.
     *
     * @param resources The app's resources - to fetch the string from
     * @param resourceId The resource id of the integer
     * @return The localized integer
     */
    public static int getInteger(@Nullable Resources resources, @IntegerRes int resourceId) {
        if (resources != null) {
            // On smartphones a "<name>_phone" integer takes precedence when it exists.
            final int contextOverriddenResourceId = getIntegerIDByDevice(resources, resourceId);
            try {
                return resources.getInteger(contextOverriddenResourceId);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting integer from resources. Integer Id: 0x" + Integer.toHexString(contextOverriddenResourceId), ex);
            }
        } else {
            KidsLog.e(TAG, "Error getting integer from resources. Resources instance is null. Integer Id: 0x"
                + Integer.toHexString(resourceId));
        }
        // Failure returns 0, the same as a resource whose value is 0.
        return 0;
    }

    /**
     * Returns a localized dimension from the application's resources.
     *
     * @param resources The app's resources - to fetch the string from
     * @param resourceId The resource id of the dimension
     * @return The localized dimension
     */
    public static float getDimension(@Nullable Resources resources, @DimenRes int resourceId) {
        float dimension = 0;
        if (resources != null) {
            // The raw value scaled by the display metrics, not rounded. Failure returns 0.
            final int contextOverriddenResourceId = getDimensIDByDevice(resources, resourceId);
            try {
                dimension = resources.getDimension(contextOverriddenResourceId);
            } catch (Resources.NotFoundException ex) {
                KidsLog
                    .e(TAG, "Error getting dimension from resources. resource Id: 0x" + Integer.toHexString(contextOverriddenResourceId) + "", ex);
            }
        } else {
            KidsLog.e(TAG, "Error getting string from resources. Resources instance is null or invalid Id.resource Id: 0x"
                + Integer.toHexString(resourceId));
        }
        return dimension;
    }

    /**
     * Retrieve the dimension for a particular resource ID for use as a size in raw pixels. This is the same as {@link #getDimension},
     * except the returned value is converted to integer pixels for use as a size. A size conversion involves rounding the base value
     * to the closest integer.
     *
     * @param resources The app's resources - to fetch the string from
     * @param resourceId The resource id of the dimension
     * @return Resource dimension value multiplied by the appropriate metric and truncated to integer pixels.
     */
    public static int getDimensionPixelSize(@Nullable Resources resources, @DimenRes int resourceId) {
        // ID_NULL returns 0 silently, before the resources null check, so no error is logged for
        // it.
        if (resourceId != ID_NULL) {
            if (resources != null) {
                final int contextOverriddenResourceId = getDimensIDByDevice(resources, resourceId);
                try {
                    // Rounds to the nearest whole pixel, but any non-zero dimension becomes at
                    // least 1 pixel.
                    return resources.getDimensionPixelSize(contextOverriddenResourceId);
                } catch (Resources.NotFoundException ex) {
                    KidsLog.e(TAG, "Error getting dimension from resources. Dimension Id: 0x" + Integer.toHexString(contextOverriddenResourceId), ex);
                }
            } else {
                KidsLog.e(TAG, "Error getting dimension from resources. Resources instance is null. Dimension Id: 0x" + Integer.toHexString(resourceId));
            }
        }
        return 0;
    }

    /**
     * Returns a resource ID from an array pointed by arrayResourceId
     * @param resources The app's resources - to fetch the string from
     * @param arrayResourceId The resource id of the array to retrieve the resource ID from
     * @param index The index within the array
     * @param defaultValue Value to be returned if the item at the index is not a resource
     * @return The resource ID at the index, or ID_NULL if the array could not be read
     */
    public static int getResourceIdFromArray(@Nullable Resources resources, @ArrayRes int arrayResourceId, int index, int defaultValue) {
        if (resources != null && arrayResourceId != ID_NULL) {
            TypedArray resourceIds = null;
            try {
                resourceIds = resources.obtainTypedArray(arrayResourceId);
                // The item is read before finally recycles the array, so the value is copied out
                // first.
                return resourceIds.getResourceId(index, defaultValue);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting typed array. Array Id: 0x" + Integer.toHexString(arrayResourceId), ex);
            } finally {
                if (resourceIds != null) {
                    resourceIds.recycle();
                }
            }
        }
        // Failure returns ID_NULL, while defaultValue is only used for a readable array whose item
        // is not a resource.
        return ID_NULL;
    }

    /**
     * @param styleId - The style resource ID to read the attribute from
     * @param attrId - The attribute to read from the style.
     * @return A boolean from the attribute, or false - if styleId or attrId are invalid.
     */
    public static boolean getBooleanAttributeFromStyle(@Nullable Context context, @StyleRes int styleId, @AttrRes int attrId) {
        boolean attributeValue = false;
        // Style ID 0 skips the lookup and returns false without logging.
        if (context != null && styleId != 0) {
            // A one-element attribute set, so the requested attribute is always at index 0 in the
            // result.
            final int[] attribute = new int[]{attrId};
            TypedArray values = null;
            try {
                values = context.obtainStyledAttributes(styleId, attribute);
                attributeValue = values.getBoolean(0, false);
            } catch (Resources.NotFoundException ex) {
                KidsLog
                    .e(TAG, "Failed to get typed array. Resource id 0x" + Integer.toHexString(styleId) + " " + "was not found.", ex);
            } finally {
                if (values != null) {
                    values.recycle();
                }
            }
        }
        return attributeValue;
    }

    /**
     * @param styleId - The style resource ID to read the attribute from
     * @param attrId - The attribute to read from the style.
     * @return A drawable resource ID from the attribute, or ID_NULL - if styleId or attrId are invalid.
     */
    @DrawableRes
    public static int getDrawableResourceIdAttributeFromStyle(@Nullable Context context, @StyleRes int styleId, @AttrRes int attrId) {
        int drawableResId = 0;
        // Style ID 0 skips the lookup and returns 0 without logging.
        if (context != null && styleId != 0) {
            final int[] attribute = new int[]{attrId};
            TypedArray values = null;
            try {
                values = context.obtainStyledAttributes(styleId, attribute);
                // 0 (ID_NULL) is returned when the style does not set the attribute or the
                // attribute is not a reference.
                drawableResId = values.getResourceId(0, 0);
            } catch (Resources.NotFoundException ex) {
                KidsLog
                    .e(TAG, "Failed to get typed array. Resource id 0x" + Integer.toHexString(styleId) + " " + "was not found.", ex);
            } finally {
                if (values != null) {
                    values.recycle();
                }
            }
        }
        return drawableResId;
    }

    /**
     * Retrieve the Drawable for a particular resource ID.
     * @param resources The app's resources - to fetch the string from
     * @param resId The resource identifier to load
     * @return The Drawable associated with resId.
     */
    @Nullable
    public static Drawable getDrawable(@Nullable Resources resources, @DrawableRes int resId) {
        Drawable drawable = null;
        if (resources != null) {
            // The drawable may come from a "_phone" variant. A null result means the resources
            // were null or the resource was missing.
            final int contextOverriddenResourceId = getDrawableIDByDevice(resources, resId);
            try {
                drawable = resources.getDrawable(contextOverriddenResourceId, null);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG,
                    "Error getting drawable from resources. Drawable ID: 0x" + Integer.toHexString(contextOverriddenResourceId), ex);
            }
        } else {
            KidsLog
                .e(TAG, "Error getting drawable from resources. Resources instance is null. Drawable ID: 0x" + Integer.toHexString(resId));
        }
        return drawable;
    }

    /**
     * Creates a new context from the given context's configuration, with the density overridden to the proper DPI
     * for the current device type (smartphone or tablet).
     * @param context The context to change the DPI for.
     * @return A new context with the overridden DPI, or null in case the given context is null.
     */
    @Nullable
    public static Context getContextWithOverriddenDensity(@Nullable Context context) {
        final Context contextWithUserDensity;
        if (context != null) {
            final Configuration configuration = new Configuration(context.getResources().getConfiguration());
            // Phones and tablets get their density from different ScreenZoomUtils calculations.
            // Which one is used depends only on the system property read by isSmartphoneFlavor.
            if (isSmartphoneFlavor()) {
                configuration.densityDpi = ScreenZoomUtils.getProperDensityDpiForPhones(context);
            } else {
                configuration.densityDpi = ScreenZoomUtils.getProperDensityDpiForTablets(context);
            }
            KidsLog.i(TAG, "Screen density will be overridden to: " + configuration.densityDpi + "dpi.");
            // The returned context carries the overridden densityDpi, so resources loaded through
            // it are scaled for that density.
            contextWithUserDensity = context.createConfigurationContext(configuration);
        } else {
            contextWithUserDensity = null;
            KidsLog.e(TAG, "Could not set the default density. Given context is null.");
        }
        return contextWithUserDensity;
    }

    @NonNull
    public static ContextThemeWrapper getContextWithUserDefinedDensity(@NonNull Context context) {
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.densityDpi = getUserDensityDpi();
        // Null theme: the wrapper uses its own default theme instead of a style. The overload
        // below passes a style.
        final ContextThemeWrapper contextWithUserDensity = new ContextThemeWrapper(context, null);
        // The appcompat ContextThemeWrapper accepts an override configuration only before its
        // resources are first used, so this must stay directly after construction.
        contextWithUserDensity.applyOverrideConfiguration(configuration);
        return contextWithUserDensity;
    }

    @NonNull
    public static ContextThemeWrapper getContextWithUserDefinedDensity(@NonNull Context context, @StyleRes int styleResId) {
        final Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.densityDpi = getUserDensityDpi();
        final ContextThemeWrapper contextWithUserDensity = new ContextThemeWrapper(context, styleResId);
        contextWithUserDensity.applyOverrideConfiguration(configuration);
        return contextWithUserDensity;
    }

    private static int getUserDensityDpi() {
        final int deviceDensity;
        // Newer platform versions expose the user-selected display density. Older ones fall back
        // to the stable device density, which ignores the user's setting.
        if (SemPlatform.SEM_INT >= SEP_24_03) {
            deviceDensity = SemWindowManager.getInstance().getUserDensity();
        } else {
            deviceDensity = DisplayMetrics.DENSITY_DEVICE_STABLE;
        }
        return deviceDensity;
    }

    /**
     * Returns a localized color integer from the application's resources.
     *
     * @param resources The app's resources - to fetch the string from
     * @param id        The resource id of the Color
     * @param theme     The theme to retrieve the color for
     * @return The color integer
     */
    @SuppressWarnings("SameParameterValue")
    public static int getColor(@Nullable Resources resources, @ColorRes int id, @Nullable Resources.Theme theme) {
        if (resources != null) {
            try {
                // Theme may be null; then theme attributes in a color state list are not resolved.
                return resources.getColor(id, theme);
            } catch (Resources.NotFoundException ex) {
                KidsLog.e(TAG, "Error getting color from resources. Color Id: 0x" + Integer.toHexString(id), ex);
            }
        } else {
            KidsLog.e(TAG, "Error getting dimension from resources. Resources instance is null. Dimension Id: 0x" + Integer.toHexString(id));
        }
        // Failure returns 0, which as a color is fully transparent black.
        return 0;
    }

    public static String buildAndGetContentDescription(Resources resources, int... stringResIds) {
        final StringBuilder builder = new StringBuilder();
        for (int stringId : stringResIds) {
            // Strings are joined with no separator. A missing ID contributes an empty string
            // instead of failing.
            builder.append(getString(resources, stringId));
        }
        return builder.toString();
    }

    /**
     * Checks if the device is currently in portrait mode to get the correct resources
     * @param resources The resources of the caller
     * @return true if device is portraitm, false if in landscape
     */
    public static boolean isPortrait(@NonNull Resources resources) {
        // Square and undefined orientations also return false.
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Checks if the screen is a long screen
     * @return true if in long screen mode
     */
    public static boolean isLongScreen(@NonNull Resources resources) {
        // screenLayout packs size, long-ness and layout direction into one int, so only the long
        // bits are compared.
        final int screenSizeMask = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        return screenSizeMask == Configuration.SCREENLAYOUT_LONG_YES;
    }

    private static boolean shouldReplaceSecBrandAsGalaxy() {
        boolean isReplaceSecBrandAsGalaxy = false;
        // The CSC feature is only queried from API P onward. On older devices rebranding is always
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String secBrandGalaxyCsc = SemCscFeature.getInstance().getString(
                "CscFeature_Common_ReplaceSecBrandAsGalaxy");
            // The check is case-insensitive: any spelling of "true" enables rebranding, while
            // null, empty or any other value leaves it off.
            isReplaceSecBrandAsGalaxy = !TextUtils.isEmpty(secBrandGalaxyCsc) && secBrandGalaxyCsc.equalsIgnoreCase("true");
        }

        return isReplaceSecBrandAsGalaxy;
    }

    /**
     * Checks if the SEC brand should be replaced as Galaxy (common CSC):
     *     1. If it should - returns the ID of the string resource whose name has GALAXY_KIDS_BRAND_SUFFIX appended.
     *     2. Otherwise, or if no such resource exists - returns the given ID.
     * @param context The context used to get the resources.
     * @param resourceId Original resource ID before being re-branded.
     * @return The new resource Id or given resourceID
     */
    @StringRes
    public static int getReBrandedIDIfNeeded(@Nullable Context context, @StringRes int resourceId) {
        int contextOverriddenResourceId = 0;
        if (shouldReplaceSecBrandAsGalaxy()) {
            final Resources resources = (context != null) ? context.getResources() : null;
            if (resources != null) {
                final String resEntryName = resources.getResourceEntryName(resourceId);
                final String resNameWithSuffix = resEntryName + GALAXY_KIDS_BRAND_SUFFIX;
                // A missing "<name>_galaxy_kids" string makes getIdentifier return 0, which the
                // return below maps back to the original ID.
                contextOverriddenResourceId = resources.getIdentifier(resNameWithSuffix, STRING_RESOURCE_TYPE, "com.samsung.android.artstudio");
                KidsLog.e("KS:Camera", "Re-branded string '" + resEntryName + "' to '" + resNameWithSuffix + "' Id: " + contextOverriddenResourceId);
            } else {
                KidsLog.e("KS:Camera", "getReBrandedIDIfNeeded error. Resource is null. Context: " + context);
            }
        }

        // A zero result means rebranding is off, the context has no resources, or no suffixed
        // string exists. In all of these cases the original ID is returned.
        return (contextOverriddenResourceId == 0) ? resourceId : contextOverriddenResourceId;
    }

    /**
     * @param resources Resources instance used to fetch the configuration parameters
     * @return true if the device is in RTL format
     */
    public static boolean isRTL(@NonNull Resources resources) {
        return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Checks the system's hardware ("ro.build.characteristics") property in order to detect whether the flavor
     * is tablets or smartphones. It will contain the string "tablet" in case the device is a tablet.
     * In case the property is blank, the device is treated as a smartphone.
     * @return true if the current device is one of smartphones, false it it is one of tablets.
     */
    public static boolean isSmartphoneFlavor() {
        boolean isSmartphone = true;
        final String deviceType = SemSystemProperties.get(DEVICE_CHARACTERISTICS_PROPERTY_KEY);
        if (!StringUtils.isBlank(deviceType)) {
            // This is a substring match, so a value listing several characteristics, such as
            // "tablet,nosdcard", still counts as a tablet.
            if (deviceType.contains(TABLET_PROPERTY_VALUE)) {
                isSmartphone = false;
            }
        } else {
            KidsLog.e(TAG, "Error to determine device's type. 'deviceType' is invalid: " + deviceType);
        }

        return isSmartphone;
    }

    /**
     * Checks if the current application's flavor is of RIZE.
     *
     * @param context The application context.
     * @return True - if the device has the mobile lite system feature.
     */
    private static boolean isRizeFlavor(@Nullable Context context) {
        final boolean isRizeFlavor;
        if (context != null) {
            // Decided by a system feature flag, not by the build flavor. A null context counts as
            // not Rize.
            isRizeFlavor = context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
        } else {
            isRizeFlavor = false;
            KidsLog.e(TAG, "Error to process 'isRizeFlavor'. 'context' instance is null.");
        }
        KidsLog.i(TAG, "Result of 'isRizeFlavor()': " + isRizeFlavor);
        return isRizeFlavor;
    }

    /**
     * First, check the application's product flavor:
     *     1. If in smartphone flavor: append resource ID with "_phone" to get correct assets/resources for smartphones.
     *     2. If flavor is tablets - use default (given) ID to get assets/resources for tablets.
     * @param resources Resources instance to query for the resource (generic).
     * @param id Original resource ID before being re-named.
     * @return The new ID or the given ID if any error is detected.
     */
    @IntegerRes
    private static int getIntegerIDByDevice(@Nullable Resources resources, @IntegerRes int id) {
        return getResourceIDByDevice(resources, id, INTEGER_RESOURCE_TYPE, PHONE_LOWERCASE_SUFFIX);
    }

    /**
     * First, check the application's product flavor:
     *     1. If in smartphone flavor: append resource ID with "_phone" to get correct assets/resources for smartphones.
     *     2. If flavor is tablets - use default (given) ID to get assets/resources for tablets.
     * @param resources Resources instance to query for the resource (generic).
     * @param id Original resource ID before being re-named.
     * @return The new ID or the given ID if any error is detected.
     */
    @LayoutRes
    public static int getLayoutIDByDevice(@Nullable Resources resources, @LayoutRes int id) {
        return getResourceIDByDevice(resources, id, LAYOUT_RESOURCE_TYPE, PHONE_LOWERCASE_SUFFIX);
    }

    /**
     * First, check the application's product flavor:
     *     1. If in smartphone flavor: append resource ID with "_phone" to get correct assets/resources for smartphones.
     *     2. If flavor is tablets - use default (given) ID to get assets/resources for tablets.
     * @param resources Resources instance to query for the resource (generic).
     * @param id Original resource ID before being re-named.
     * @return The new ID or the given ID if any error is detected.
     */
    @DrawableRes
    public static int getDrawableIDByDevice(@Nullable Resources resources, @DrawableRes int id) {
        return getResourceIDByDevice(resources, id, DRAWABLE_RESOURCE_TYPE, PHONE_LOWERCASE_SUFFIX);
    }

    /**
     * First, check the application's product flavor:
     *     1. If in smartphone flavor: append resource ID with "_phone" to get correct assets/resources for smartphones.
     *     2. If flavor is tablets - use default (given) ID to get assets/resources for tablets.
     * @param resources Resources instance to query for the resource (generic).
     * @param id Original resource ID before being re-named.
     * @return The new ID or the given ID if any error is detected.
     */
    @DimenRes
    public static int getDimensIDByDevice(@Nullable Resources resources, @DimenRes int id) {
        return getResourceIDByDevice(resources, id, DIMENSION_RESOURCE_TYPE, PHONE_LOWERCASE_SUFFIX);
    }

    /**
     * First, check the application's product flavor:
     *     1. If in smartphone flavor: append resource ID with ".Phone" to get correct assets/resources for smartphones (style is from themes.xml).
     *     2. If flavor is tablets - use default (given) ID to get assets/resources for tablets.
     * @param resources Resources instance to query for the resource (generic).
     * @param id Original resource ID before being re-named.
     * @return The new ID or the given ID if any error is detected.
     */
    @StyleRes
    public static int getStyleIDByDevice(@Nullable Resources resources, @StyleRes int id) {
        // Looks up "<style>.Phone" on smartphones and falls back to the given style when it is
        // absent.
        return getResourceIDByDevice(resources, id, STYLE_RESOURCE_TYPE, PHONE_UPPERCASE_SUFFIX);
    }

    /**
     * Check the application's product flavor:
     *     1. If in Rize flavor: append resource ID with "_rize" for the specific resource to be used in rize mode.
     *     2. If flavor is anything else - use default (given) ID.
     * @param resources Resources instance to query for the resource (generic).
     * @param id Original resource ID before being re-named.
     * @return The new ID or the given ID if any error is detected.
     */
    @RawRes
    public static int getRawIDByPlatform(@Nullable Context context, @Nullable Resources resources, @RawRes int id) {
        // Needs a context for the feature check and resources for the name lookup. A null context
        // keeps the given ID.
        return getResourceIDByPlatform(context, resources, id, RAW_RESOURCE_TYPE, RIZE_LOWERCASE_SUFFIX);
    }

    /**
     * Check the current application's flavor (Smartphone or Tablet).
     * In case the current flavor is Smartphone, the resource's name will be altered using {@link ResourceUtils#getModifiedResourceID} method.
     * Otherwise - return the given resourceID
     *
     * @param resources The application's resources instance to query for the resourceId.
     * @param resourceId The resourceID to be altered
     * @param resourceType The resource's type
     * @param resourceSuffix The suffix to be added to the resource's name.
     * @return The modified ID or the given resourceID
     */
    private static int getResourceIDByDevice(@Nullable Resources resources,
        @AnyRes int resourceId,
        @NonNull String resourceType,
        @NonNull String resourceSuffix) {
        // The system property is read again on every call. Each device-aware getter below does
        // this once per lookup.
        return (isSmartphoneFlavor()) ? getModifiedResourceID(resources, resourceId, resourceType, resourceSuffix) : resourceId;
    }

    /**
     * Check the current application's flavor (general platform).
     * In case the current flavor is Rize, the resource's name will be altered using {@link ResourceUtils#getModifiedResourceID} method.
     * Otherwise - return the given resourceID
     *
     * @param context The application context.
     * @param resources The application's resources instance to query for the resourceId.
     * @param resourceId The resourceID to be altered
     * @param resourceType The resource's type
     * @param resourceSuffix The suffix to be added to the resource's name.
     * @return The modified ID or the given resourceID
     */
    private static int getResourceIDByPlatform(
        @Nullable Context context,
        @Nullable Resources resources,
        int resourceId,
        String resourceType,
        @NonNull String resourceSuffix) {
        // A null context makes isRizeFlavor return false, so the given ID is returned unchanged.
        return (isRizeFlavor(context)) ? getModifiedResourceID(resources, resourceId, resourceType, resourceSuffix) : resourceId;
    }

    /**
     * Fetches the resource's entry name, appends [resourceSuffix] to it and fetches the modified ID from the given resources.
     * @param resources The application's resources instance to query for the resource Id.
     * @param resourceId The resource ID to be modified
     * @param resourceType The resource type (string, dimension, drawable, etc)
     * @param resourceSuffix The suffix to be added to the resource's name
     * @return The new resourceID, or the given resourceId if any error has occurred.
     */
    private static int getModifiedResourceID(@Nullable Resources resources, int resourceId, String resourceType, @NonNull String resourceSuffix) {
        int contextOverriddenResourceId = 0;
        if (resources != null) {
            try {
                // Throws NotFoundException for an ID with no entry, such as ID_NULL. That case is
                // caught below and also falls back to the original ID.
                final String resEntryName = resources.getResourceEntryName(resourceId);
                final String resNameWithSuffix = resEntryName + resourceSuffix;
                // getIdentifier returns 0 when no resource has that name and type in this fixed
                // package. The 0 then makes the method fall back to the original ID. For example,
                // "brush_width" of type "dimen" is looked up as "brush_width_phone"; if that entry
                // does not exist, the original ID is used.
                contextOverriddenResourceId = resources.getIdentifier(resNameWithSuffix, resourceType, "com.samsung.android.artstudio");
                KidsLog.i(TAG, "Re-named resource '"
                    + resEntryName
                    + "' to '"
                    + resNameWithSuffix
                    + "' Id: "
                    + contextOverriddenResourceId);
            } catch (Resources.NotFoundException exception) {
                KidsLog.e(TAG, "Error to process 'getModifiedResourceID()'. 'resId': " + resourceId, exception);
            }
        } else {
            KidsLog.e(TAG, "Error to process 'getModifiedResourceID()'. 'resources' is null. 'resId': " + resourceId);
        }
        // Callers therefore always get a usable ID, never 0, unless 0 was passed in.
        return (contextOverriddenResourceId != 0) ? contextOverriddenResourceId : resourceId;
    }

    /**
     * Sets the drawable of the given resource ID on the given view, if the view is an ImageView.
     * @param resources The app's resources - to fetch the drawable from
     * @param container The view to set the drawable on.
     * @param nestedResourceId The id of the drawable resource.
     */
    public static void safeSetImageDrawable(@Nullable Resources resources, @Nullable View container, @DrawableRes int nestedResourceId) {
        // A null container fails this check too, so it is only logged.
        if (container instanceof ImageView) {
            final ImageView drawableContainer = (ImageView) container;
            // A null drawable from a failed lookup clears the image rather than keeping the old
            // one.
            drawableContainer.setImageDrawable(getDrawable(resources, nestedResourceId));
        } else {
            KidsLog.e(TAG, "Error to process 'safeSetImageDrawable'. 'view' instance is invalid: " + container);
        }
    }

    /**
     * Sticker templates are animated unless the application runs in the Rize flavor.
     */
    public static boolean shouldStickerTemplateBeAnimated(@Nullable Context context) {
        boolean shouldRizeEnterAnimated = true;
        // This is the inverse of isRizeFlavor, so a null context means animated.
        if (isRizeFlavor(context)) {
            shouldRizeEnterAnimated = false;
        }
        KidsLog.i(TAG, "Result of 'shouldStickerTemplateBeAnimated()': " + shouldRizeEnterAnimated);
        return shouldRizeEnterAnimated;
    }
}
