/*
 * Picks a screen density in dpi for the app. Phones and foldables take the middle entry of a
 * device-specific density list. Tablets take the highest listed density that still leaves at least
 * 800dp of smallest width. Both paths read the screen size: a forced size stored in secure
 * settings wins over the SemWindowManager user size. They also read the default density, from
 * SemWindowManager or from system properties depending on the platform level, and the first API
 * level chooses between alternative density tables. Nothing is cached, so each call re-reads
 * settings and properties and logs what it found.
 */
package com.samsung.android.artstudio.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.sem.SemPlatform;
import com.samsung.android.view.SemWindowManager;

import java.util.regex.PatternSyntaxException;

public class ScreenZoomUtils {
    /**
     * Screen width classes. The ratio scales the phone density multipliers, so a 1080-wide screen
     * gets 0.75 of the WQHD densities and a 720-wide one gets half.
     */
    private enum RESOLUTION {
        HD(0, 720, 0.5f),
        FHD(1, 1080, 0.75f),
        WQHD(2, 1440, 1f);

        private final int mIndex;
        private final int mWidth;
        private final float mRatio;

        RESOLUTION(int index, int width, float ratio) {
            mIndex = index;
            mWidth = width;
            mRatio = ratio;
        }

        public int getIndex() {
            return mIndex;
        }

        public int getWidth() {
            return mWidth;
        }

        public float getRatio() {
            return mRatio;
        }
    }

    private static final String DEFAULT_DENSITY_PROPERTY_KEY = "ro.sf.init.lcd_density";
    private static final String OLD_DEFAULT_DENSITY_PROPERTY_KEY = "ro.sf.lcd_density";
    private static final String FIRST_API_LEVEL_PROPERTY_KEY = "ro.product.first_api_level";
    private static final String INVALID_DENSITY = "INVALID_DENSITY_DEF";
    private static final int INVALID_DENSITY_DPI = -1;
    private static final int SE_API_28_02 = 2802;
    private static final int SEP_VERSION_11_1_0 = 110100;
    /**
     * Smallest-width floor in dp that a tablet density must leave. Densities that give less are
     * stepped down from.
     */
    private static final int MIN_SMALLEST_WIDTH_IN_DP = 800;
    /**
     * Multipliers of DisplayMetrics.DENSITY_DEFAULT for phones: five steps on newer platform
     * versions, three otherwise. Both lists are ascending and of odd length, so
     * getProperDensityDpiForPhones picks a true middle entry.
     */
    public static float[] DENSITIES_PHONES = SemPlatform.SEM_PLATFORM_INT >= SEP_VERSION_11_1_0 ? new float[]{3.5f, 3.75f, 4.0f, 4.25f, 4.5f} : new float[]{3.5f, 4.0f, 4.5f}; //DENSITY_DEFAULT 기준으로 설정
    /**
     * Fallback tablet densities. The fit search steps toward lower indexes to reach lower
     * densities, so this list must stay ascending.
     */
    public static int[] LOWER_DENSITIES_DPI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new int[]{120, 140, 160, 180, 200, 213, 220, 260, 280} : new int[]{120, 160, 213, 260, 280};
    private static final String DISPLAY_SIZE_FORCED = "display_size_forced";
    private static final String DISPLAY_SIZE_SPLIT_REGEX = ",";
    private static final int SE_API_24_03 = 2403;

    /**
     * Returns the middle density of the densities array of the device.
     */
    public static int getProperDensityDpiForPhones(@Nullable Context deviceContext) {
        int[] densitiesArray;
        if (FeatureUtils.isFoldableDevice()) {
            densitiesArray = getDensitiesArrayForFoldables(deviceContext);
        } else {
            densitiesArray = getDensitiesArrayForPhones(deviceContext);
        }

        // Picks the middle entry by integer division. For FHD phones with five multipliers the
        // array is {420, 450, 480, 510, 540}, and index 5 / 2 = 2 gives 480.
        return densitiesArray[densitiesArray.length / 2];
    }

    /**
     * Returns the density that lets the app content fit, starting from the default density.
     * Falls back to the lower densities when none of the tablet densities fits.
     */
    public static int getProperDensityDpiForTablets(@Nullable Context deviceContext) {
        int[] densitiesArray = getDensitiesArrayForTablets();
        // A null context or an unreadable size yields 0x0. With that, no density reaches 800dp, so
        // any search that finds its base density returns -1.
        Size screenSize = getScreenSize(deviceContext);
        int smallerSize = Math.min(screenSize.getWidth(), screenSize.getHeight());

        int baseDensity = getDefaultDensity();
        // Starts at the default density and steps down within the tablet table. For example, a
        // 1600px smallest side with base 360 gives 711dp, which is too small, so it steps to 320;
        // that gives exactly 800dp and is returned.
        int properDensityDpi = getDensityThatAllowsAppContentToFit(baseDensity, densitiesArray, smallerSize);
        if (properDensityDpi == INVALID_DENSITY_DPI) {
            // The second search starts from the lowest tablet density, looked up in
            // LOWER_DENSITIES_DPI. If that value is not listed there it comes back unchanged; if
            // nothing fits, the result stays -1.
            properDensityDpi = getDensityThatAllowsAppContentToFit(densitiesArray[0], LOWER_DENSITIES_DPI, smallerSize);
        }
        return properDensityDpi;
    }

    private static int[] getDensitiesArrayForFoldables(@Nullable Context deviceContext) {
        final int[] NORMAL_SCALE_FOLDABLE = {360, 420, 460};
        final int[] LONG_SCALE_FOLDABLE = {420, 480, 540};
        final int[] T_SCALE_FOLDABLE = {360, 420, 460};
        int[] densityArray;
        // Screen shape matters only when the device's first API level is Q or later, and a null
        // context is treated as a long screen.
        if (getFirstApiLevel() >= Build.VERSION_CODES.Q) {
            if (deviceContext == null || ResourceUtils.isLongScreen(deviceContext.getResources())) {
                densityArray = LONG_SCALE_FOLDABLE;
            } else {
                densityArray = T_SCALE_FOLDABLE;
            }
        } else {
            densityArray = NORMAL_SCALE_FOLDABLE;
        }
        return densityArray;
    }

    private static int[] getDensitiesArrayForPhones(@Nullable Context deviceContext) {
        int[] densitiesArrayForPhones = new int[DENSITIES_PHONES.length];
        RESOLUTION currentResolution = getCurrentResolution(deviceContext);
        for (int index = 0; index < DENSITIES_PHONES.length; index++) {
            // Multiplier times 160 times the resolution ratio, truncated to int. On HD, 3.5 × 160
            // × 0.5 = 280.
            densitiesArrayForPhones[index] = (int) (DENSITIES_PHONES[index] * DisplayMetrics.DENSITY_DEFAULT * currentResolution.getRatio());
        }
        return densitiesArrayForPhones;
    }

    private static RESOLUTION getCurrentResolution(@Nullable Context deviceContext) {
        Size screenSize = getScreenSize(deviceContext);
        int width = screenSize.getWidth();
        RESOLUTION currentResolution;
        // Only the width is compared. 1440 and above is WQHD, 721 to 1439 is FHD, and 720 or less
        // is HD, including the 0 of an unknown size.
        if (width >= RESOLUTION.WQHD.getWidth()) {
            currentResolution = RESOLUTION.WQHD;
        } else if (width > RESOLUTION.HD.getWidth()) {
            currentResolution = RESOLUTION.FHD;
        } else {
            currentResolution = RESOLUTION.HD;
        }
        KidsLog.i("KS:Application", "Current screen resolution is " + currentResolution + ".");
        return currentResolution;
    }

    /**
     * Returns the forced display size from the secure settings, or the user display size
     * reported by the SemWindowManager when no size is forced.
     */
    @NonNull
    private static Size getScreenSize(@Nullable Context deviceContext) {
        // Starts at 0x0 and stays there on every failure path, so the method returns a Size even
        // when nothing could be read.
        Point screenSize = new Point();

        if (deviceContext != null) {
            String forcedDisplaySize = Settings.Secure.getString(deviceContext.getContentResolver(), DISPLAY_SIZE_FORCED);
            // A non-empty forced size takes priority; SemWindowManager is consulted only when none
            // is stored.
            if (!TextUtils.isEmpty(forcedDisplaySize)) {
                try {
                    String[] sizePair = forcedDisplaySize.split(DISPLAY_SIZE_SPLIT_REGEX);
                    // Expects "width,height", e.g. "1080,2220". A value without a comma leaves the
                    // size at 0x0. Non-numeric parts are logged and also leave it unset, because
                    // both parts are parsed before set is called.
                    if (sizePair.length > 1) {
                        screenSize.set(Integer.parseInt(sizePair[0]), Integer.parseInt(sizePair[1]));
                    }
                } catch (PatternSyntaxException e) {
                    KidsLog.e("KS:Application", "Failed to split string " + forcedDisplaySize + " around regex " + DISPLAY_SIZE_SPLIT_REGEX + ".", e);
                } catch (NumberFormatException e) {
                    KidsLog.e("KS:Application", "Failed to parse integer value from string " + forcedDisplaySize + ".", e);
                }
            } else {
                KidsLog.i("KS:Application", "Failed to get current screen size using Secure System Settings API. Using SE API...");
                // getUserDisplaySize fills the point in place, and it is used only from
                // SE_API_24_03 on.
                if (SemPlatform.SEM_INT >= SE_API_24_03) {
                    SemWindowManager.getInstance().getUserDisplaySize(screenSize);
                } else {
                    KidsLog.e("KS:Application", "Failed to get current screen size. SE API is older than 24.03.");
                }
            }
        } else {
            KidsLog.e("KS:Application", "Failed to get current screen size. Given context is null.");
        }

        KidsLog.i("KS:Application", "Current screen size is " + screenSize + ".");
        return new Size(screenSize.x, screenSize.y);
    }

    private static int[] getDensitiesArrayForTablets() {
        final int[] DEFAULT_DENSITIES_ARRAY = {213, 240, 280, 320, 360, 420, 480};
        final int[] DEFAULT_DENSITIES_ARRAY_Q = {213, 240, 280, 320, 360, 420, 480, 540};
        final int[] DENSITIES_ARRAY_TABLET_FOR_TAB_S6 = {260, 300, 340, 380, 420};
        final int[] DENSITIES_ARRAY_TABLET_FOR_BASE_440 = {300, 340, 380, 420, 480};

        final int[] DENSITIES_ARRAY_TABLET_FOR_BASE_480 = {140, 160, 180, 210, 240};

        int defaultDensity = getDefaultDensity();
        int[] densitiesArray;
        // Three default densities select their own table, and each of those tables contains that
        // default. Any other default takes the generic table, which gains 540 when the first API
        // level is P or later.
        switch (defaultDensity) {
            case 300:
                densitiesArray = DENSITIES_ARRAY_TABLET_FOR_TAB_S6;
                break;
            case 340:
                densitiesArray = DENSITIES_ARRAY_TABLET_FOR_BASE_440;
                break;
            case 160:
                densitiesArray = DENSITIES_ARRAY_TABLET_FOR_BASE_480;
                break;
            default:
                if (getFirstApiLevel() >= Build.VERSION_CODES.P) {
                    densitiesArray = DEFAULT_DENSITIES_ARRAY_Q;
                } else {
                    densitiesArray = DEFAULT_DENSITIES_ARRAY;
                }
                break;
        }
        return densitiesArray;
    }

    private static int getDefaultDensity() {
        // DENSITY_DEVICE_STABLE remains the result whenever no other source gives a value,
        // including when both properties are missing.
        int defaultDensity = DisplayMetrics.DENSITY_DEVICE_STABLE;
        // From SE_API_24_03 on, the initial density comes straight from SemWindowManager. Older
        // levels read the init property first, then the older property.
        if (SemPlatform.SEM_INT >= SE_API_24_03) {
            defaultDensity = SemWindowManager.getInstance().getInitialDensity();
        } else {
            String defaultDensityString = SemSystemProperties.get(DEFAULT_DENSITY_PROPERTY_KEY, INVALID_DENSITY);
            if (INVALID_DENSITY.equals(defaultDensityString)) {
                KidsLog.i("KS:Application", "Default density property not found. Trying to use the old one.");
                defaultDensityString = SemSystemProperties.get(OLD_DEFAULT_DENSITY_PROPERTY_KEY, INVALID_DENSITY);
                if (INVALID_DENSITY.equals(defaultDensityString)) {
                    KidsLog.w("KS:Application", "Old density property not found. Using " + defaultDensity + "dpi.");
                } else {
                    defaultDensity = parseDensity(defaultDensityString);
                }
            } else {
                defaultDensity = parseDensity(defaultDensityString);
            }
        }
        KidsLog.i("KS:Application", "Default screen density is " + defaultDensity + "dpi.");
        return defaultDensity;
    }

    private static int getDensityThatAllowsAppContentToFit(int baseDensity, int[] propertyValuesDensityArray, int smallerSize) {
        int index = 0;
        // Linear search for the exact base value. If it is absent, the base density is returned
        // unchanged rather than -1.
        for (; index < propertyValuesDensityArray.length; index++) {
            if (propertyValuesDensityArray[index] == baseDensity) {
                break;
            }
        }
        if (index == propertyValuesDensityArray.length) {
            KidsLog.e("KS:Application", "Failed to find the base density (" + baseDensity + "dpi) in the densities array.");
        } else {
            // Walks toward lower densities while the smallest width stays under 800dp. The index
            // check runs first, so the walk never reads below index 0.
            while (index >= 0 && getSmallestWidthDp(smallerSize, propertyValuesDensityArray[index]) < MIN_SMALLEST_WIDTH_IN_DP) {
                index--;
            }

            if (index < 0) {
                KidsLog.i("KS:Application", "Failed to find proper screen density among the given ones.");
                baseDensity = INVALID_DENSITY_DPI;
            } else {
                baseDensity = propertyValuesDensityArray[index];
            }
        }
        return baseDensity;
    }

    private static int getFirstApiLevel() {
        if (SemPlatform.SEM_INT >= SE_API_28_02) {
            return SemPlatform.SEM_FIRST_SDK_INT;
        }
        // Without the property this returns 1, which is below P and Q and so selects the older
        // density tables.
        return SemSystemProperties.getInt(FIRST_API_LEVEL_PROPERTY_KEY, 1);
    }

    private static int parseDensity(@NonNull String defaultDensityString) {
        // An unparsable property string falls back to DENSITY_DEVICE_STABLE after logging.
        int density = DisplayMetrics.DENSITY_DEVICE_STABLE;
        try {
            density = Integer.parseInt(defaultDensityString);
        } catch (NumberFormatException e) {
            KidsLog.e("KS:Application", "Failed to parse integer value from string " + defaultDensityString + ".", e);
        }
        return density;
    }

    private static float getSmallestWidthDp(int smallerSize, int currentDensity) {
        // Pixels divided by the density over 160, in float. For example, 1600px at 320dpi is 1600
        // / 2.0 = 800dp.
        float smallestWidthDp = smallerSize / (currentDensity / (float) DisplayMetrics.DENSITY_DEFAULT);
        KidsLog.i("KS:Application", "Density " + currentDensity + "dpi produces a smallest-width of " + smallestWidthDp + "dp.");
        return smallestWidthDp;
    }

}
