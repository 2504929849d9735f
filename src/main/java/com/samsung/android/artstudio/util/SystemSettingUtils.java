/*
 * Reads button-background and animation-scale system settings through the application context's
 * content resolver. Both checks return false for a null context.
 */
package com.samsung.android.artstudio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.util.log.KidsLog;

public class SystemSettingUtils {
    private static final String SHOW_BUTTON_BACKGROUND_SETTING_KEY = "show_button_background";
    private static final int SHOW_BUTTON_BACKGROUND_SETTING_DISABLED = 0;
    private static final int SHOW_BUTTON_BACKGROUND_SETTING_ENABLED = 1;

    private static final float ANIMATOR_DURATION_SCALE_SETTING_ENABLED = 1.0f;
    private static final float TRANSITION_ANIMATION_SCALE_SETTING_ENABLED = 1.0f;

    public static boolean isShowButtonBackgroundEnabled(@Nullable Context context) {
        // True only when the stored value is exactly 1. A missing setting reads as 0 and gives
        // false.
        return context != null && Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                SHOW_BUTTON_BACKGROUND_SETTING_KEY,
                SHOW_BUTTON_BACKGROUND_SETTING_DISABLED) == SHOW_BUTTON_BACKGROUND_SETTING_ENABLED;
    }

    public static boolean isAnimationEnabled(@Nullable Context context) {
        boolean result = false;
        if (context != null) {
            final ContentResolver resolver = context.getApplicationContext().getContentResolver();
            final String animator = Settings.System.ANIMATOR_DURATION_SCALE;
            // Missing scale settings default to 1.0, so a device without them counts as animated.
            final float animatorDurationValue = Settings.System.getFloat(resolver, animator, ANIMATOR_DURATION_SCALE_SETTING_ENABLED);
            final String transition = Settings.System.TRANSITION_ANIMATION_SCALE;
            final float transitionDurationValue = Settings.System.getFloat(resolver, transition, TRANSITION_ANIMATION_SCALE_SETTING_ENABLED);
            // Either scale at 0 disables animation. Any non-zero value, such as 0.5, counts as
            // enabled.
            result = (animatorDurationValue != 0f && transitionDurationValue != 0f);
            KidsLog.i("KS:Application", "Result of 'isAnimationEnabled()': " + result);
        }
        return result;
    }
}
