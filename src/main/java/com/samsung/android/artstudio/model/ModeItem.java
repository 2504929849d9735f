package com.samsung.android.artstudio.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * This class keeps information about an available mode in the Samsung Kids Studio
 */
public class ModeItem {
    /**
     * Sentinel the empty constructor stores in both resource fields. Check for it before passing
     * an ID to a resource lookup.
     */
    public static final int INVALID_RESOURCE_ID = -1;

    @DrawableRes
    private int mIconResId;
    @StringRes
    private int mContentDescResId;
    private Mode mType;

    /**
     * Creates an empty item.
     */
    public ModeItem() {
        // An empty item has INVALID_MODE and no icon or description until the setters run.
        mType = Mode.INVALID_MODE;
        mIconResId = INVALID_RESOURCE_ID;
        mContentDescResId = INVALID_RESOURCE_ID;
    }

    /**
     * Creates a mode item with a set of parameters
     * @param modeType                  The type of this mode.
     * @param iconResId           The resource ID for the icon image of this mode.
     * @param contentDescResId           The resource ID for the description of this icon image.
     */
    public ModeItem(final Mode modeType, @DrawableRes final int iconResId, @StringRes final int contentDescResId) {
        // No argument is checked; a null type or an invalid resource ID is stored as given.
        this.mType = modeType;
        this.mIconResId = iconResId;
        this.mContentDescResId = contentDescResId;
    }

    /**
     * Gets the Type of this mode
     * @return  The Type of this mode
     */
    public Mode getType() {
        return mType;
    }

    /**
     * Gets the Resource ID for the icon image of this mode
     * @return  The Resource ID for the icon image of this mode
     */
    @DrawableRes
    public int getIconResId() {
        return mIconResId;
    }

    /**
     * Gets the Resource ID for the description of this icon image
     * @return  The Resource ID for the description of this icon image
     */
    @StringRes
    public int getContentDescResId() {
        return mContentDescResId;
    }

    /**
     * Sets the Type of this mode
     * @param modeType  The type for this mode
     */
    public void setType(final Mode modeType) {
        this.mType = modeType;
    }

    /**
     * Sets the resource ID for the icon image of this mode
     * @param iconResId  The resource ID for the icon image of this mode
     */
    public void setIconResId(@DrawableRes final int iconResId) {
        this.mIconResId = iconResId;
    }

    public void setContentDescResId(@StringRes final int contentDescResId) {
        this.mContentDescResId = contentDescResId;
    }
}
