// Stand-in for the Samsung platform class com.samsung.android.view.SemWindowManager, which AOSP
// lacks. It answers from AOSP's display metrics of the default display (Resources.getSystem()).
package com.samsung.android.view;

import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class SemWindowManager {
    private static final SemWindowManager INSTANCE = new SemWindowManager();

    public static SemWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * The current display size in pixels, in portrait form (shorter side as x) whatever the
     * rotation, as the forced display size holds it for a phone.
     */
    public void getUserDisplaySize(Point outSize) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        outSize.set(Math.min(metrics.widthPixels, metrics.heightPixels), Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * The density the device shipped with, before any display-size setting of the user.
     */
    public int getInitialDensity() {
        return DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /**
     * The density in use now, with the user's display-size setting applied.
     */
    public int getUserDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
