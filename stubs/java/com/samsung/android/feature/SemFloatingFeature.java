// Stand-in for the Samsung platform class com.samsung.android.feature.SemFloatingFeature, which
// AOSP lacks. A plain device declares no Samsung floating features, so every key reads as ""
// (never null: callers call contains() on the result).
package com.samsung.android.feature;

public class SemFloatingFeature {
    private static final SemFloatingFeature INSTANCE = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
