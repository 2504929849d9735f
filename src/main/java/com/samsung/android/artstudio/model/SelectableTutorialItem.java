/*
 * Adds tutorial and accessibility state to a selectable item. One static flag shared by all
 * instances switches click handling: with the tutorial off the click property should be removed
 * and no action label is given, with it on a select label comes from resources.
 */
package com.samsung.android.artstudio.model;

import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;

public abstract class SelectableTutorialItem extends SelectableItem {

    private static final long serialVersionUID = 7721528660280443063L;

    /**
     * Static, so it is not serialized with items and one call changes behavior for every instance.
     */
    protected static boolean sIsTutorialOn = false;

    private boolean mIsExpectedByTutorial = false;
    private boolean mIsImportantForAccessibility = true;

    public static void setIsTutorialOn(boolean isTutorialOn) {
        sIsTutorialOn = isTutorialOn;
    }

    public void setExpectedByTutorial() {
        mIsExpectedByTutorial = true;
    }

    public void setImportantForAccessibility(boolean isImportantForAccessibility) {
        mIsImportantForAccessibility = isImportantForAccessibility;
    }

    public boolean isExpectedByTutorial() {
        return mIsExpectedByTutorial;
    }

    public boolean isImportantForAccessibility() {
        return mIsImportantForAccessibility;
    }

    public boolean shouldRemoveClickPropertyAndAction() {
        return !sIsTutorialOn;
    }

    /**
     * Null when the tutorial is off, matching shouldRemoveClickPropertyAndAction returning true.
     */
    @Nullable
    public String getLabelForClickAction(@NonNull Resources res) {
        return sIsTutorialOn ? res.getString(R.string.content_description_select) : null;
    }

}
