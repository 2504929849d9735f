/*
 * Reads the device's floating-feature subdisplay lock screen policy and reports a foldable device
 * when that value contains LOCKSCREEN.
 */
package com.samsung.android.artstudio.util;

import com.samsung.android.feature.SemFloatingFeature;

public class FeatureUtils {
    public static final String SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_SUBDISPLAY_POLICY =
            "SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_SUBDISPLAY_POLICY";
    public static final String SUBDISPLAY_POLICY_VALUE_COVER = "COVER";
    public static final String SUBDISPLAY_POLICY_VALUE_LOCKSCREEN = "LOCKSCREEN";

    public static boolean isFoldableDevice() {
        // The check is a substring match, so the value may carry other text around LOCKSCREEN and
        // still count as foldable.
        return SemFloatingFeature.getInstance().
                getString(SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_SUBDISPLAY_POLICY).
                contains(SUBDISPLAY_POLICY_VALUE_LOCKSCREEN);
    }
}
