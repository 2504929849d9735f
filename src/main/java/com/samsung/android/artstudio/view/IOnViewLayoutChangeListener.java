/*
 * Callback that receives the id of a view whose layout bounds changed.
 */
package com.samsung.android.artstudio.view;

import androidx.annotation.IdRes;

public interface IOnViewLayoutChangeListener {
    void onViewLayoutChanged(@IdRes int viewId);
}
