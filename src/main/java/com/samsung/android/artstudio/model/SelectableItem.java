/*
 * Base for serializable model items that carry a single selected flag, which the selectable
 * containers set and clear.
 */
package com.samsung.android.artstudio.model;

import java.io.Serializable;

public abstract class SelectableItem implements Serializable {

    private static final long serialVersionUID = 1421673086362810693L;

    private boolean mIsSelected = false;

    public SelectableItem() {}

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

}
