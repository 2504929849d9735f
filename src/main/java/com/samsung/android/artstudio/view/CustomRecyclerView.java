/*
 * RecyclerView that reports layout changes and newly attached items to its context, when the
 * context implements the matching listener interface.
 */
package com.samsung.android.artstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reports its own view id only when its bounds changed, so repeated layouts at the same
        // size send nothing.
        if (changed && getContext() instanceof IOnViewLayoutChangeListener) {
            ((IOnViewLayoutChangeListener) getContext()).onViewLayoutChanged(getId());
        }
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        // Each child attached to the window is reported as displayed by its layout position, and
        // children without a position are skipped.
        final int position = getChildLayoutPosition(child);

        if (position != NO_POSITION && getContext() instanceof IRecyclerViewListener) {
            ((IRecyclerViewListener) getContext()).onRecyclerViewItemDisplayed(position);
        }
    }
}
