// Stand-in for the Samsung platform class com.samsung.android.feature.SemCscFeature, which AOSP
// lacks. A plain device has no Samsung CSC (carrier/region) features, so every key reads as "".
package com.samsung.android.feature;

public class SemCscFeature {
    private static final SemCscFeature INSTANCE = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
