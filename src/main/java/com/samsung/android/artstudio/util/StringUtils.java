/*
 * Treats null, empty and whitespace-only strings as blank by trimming before the emptiness check.
 */
package com.samsung.android.artstudio.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class StringUtils {
    public static boolean isBlank(@Nullable String string) {
        return string == null || TextUtils.isEmpty(string.trim());
    }
}
