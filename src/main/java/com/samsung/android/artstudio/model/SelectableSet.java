/*
 * Insertion-ordered map of selectable values that tracks one selected value, updated by either
 * setSelectedItem overload or by putting a value already flagged selected.
 */
package com.samsung.android.artstudio.model;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

public class SelectableSet<K, V extends SelectableItem> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 2622052568160366980L;

    private static final int NO_POSITION = -1;

    @Nullable
    private V mSelectedItem;

    @Nullable
    public V getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(@Nullable V selectedItem) {
        if (mSelectedItem != null) {
            mSelectedItem.setSelected(false);
        }

        if (selectedItem != null) {
            selectedItem.setSelected(true);
        }

        mSelectedItem = selectedItem;
    }

    /**
     * A key not in the map gives null from get, which clears the selection.
     */
    public void setSelectedItem(@Nullable K selectedItemKey) {
        V selectedItem = this.get(selectedItemKey);
        setSelectedItem(selectedItem);
    }

    /**
     * value must be non-null because its flag is read first; a flagged value becomes the tracked
     * selection without touching the previous one.
     */
    @Override
    public V put(K key, V value) {
        if (value.isSelected()) {
            mSelectedItem = value;
        }

        return super.put(key, value);
    }

    /**
     * Scans flags in insertion order, not the tracked reference; with values A, B (selected), C
     * this returns 1, and -1 when none is flagged.
     */
    public int getSelectedPosition() {
        int result = NO_POSITION;

        int index = 0;
        for (V item: this.values()) {
            if (item.isSelected()) {
                result = index;
                break;
            }

            index++;
        }
        return result;
    }

}
