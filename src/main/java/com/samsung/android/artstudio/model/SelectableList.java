/*
 * ArrayList of selectable items that remembers one selected item by reference; setSelectedItem
 * clears the old item's flag before flagging the new one.
 */
package com.samsung.android.artstudio.model;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SelectableList<T extends SelectableItem> extends ArrayList<T> {

    private static final long serialVersionUID = -3564029137284669451L;

    private static final int NO_POSITION = -1;

    @Nullable
    private T mSelectedItem;

    @Nullable
    public T getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * indexOf matches by equals, so with nothing selected this gives -1 unless the list holds a
     * null.
     */
    public int getSelectedPosition() {
        return this.indexOf(mSelectedItem);
    }

    /**
     * Pass -1 to clear; any other out-of-range position throws from get after the previous item is
     * already deselected.
     */
    public void setSelectedItem(int position) {
        if (mSelectedItem != null) {
            mSelectedItem.setSelected(false);
        }

        if (position != NO_POSITION) {
            T item = this.get(position);
            item.setSelected(true);

            mSelectedItem = item;
        } else {
            mSelectedItem = null;
        }
    }
}
