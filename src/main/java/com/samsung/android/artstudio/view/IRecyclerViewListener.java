/*
 * Adds item click and item display positions to the layout callback.
 */
package com.samsung.android.artstudio.view;

public interface IRecyclerViewListener extends IOnViewLayoutChangeListener {
    void onRecyclerViewItemClicked(int position);
    void onRecyclerViewItemDisplayed(int position);
}
