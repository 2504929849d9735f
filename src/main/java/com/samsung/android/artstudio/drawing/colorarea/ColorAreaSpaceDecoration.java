/*
 * Adds spacing around color grid items. Along each span line, a gap between neighbouring items is
 * spread so the line fills its container; between span lines, half a row gap is added. The gap
 * along a line is worked out from the RecyclerView's parent size and padding, the item size and
 * the items per line, then reused for every item. Items in the first span position and the final
 * span group get no gap on one side, and the sides swap for right-to-left layouts.
 */
package com.samsung.android.artstudio.drawing.colorarea;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ColorAreaSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mItemSize;
    private final int mGapBetweenRows;
    private final int mOrientation;
    private final int mItemsPerRow;
    /**
     * Computed lazily on the first offset request, because it depends on the parent's laid-out
     * size. Zero doubles as "not yet computed", so a computed gap of 0 is recomputed on every
     * call.
     */
    private int mGapBetweenColumns;

    public ColorAreaSpaceDecoration(final int spanCount, final int itemCount, final int itemSize, final int gapBetweenRows, final int orientation) {
        mSpanCount = spanCount;
        mItemSize = itemSize;
        mGapBetweenRows = gapBetweenRows;
        mOrientation = orientation;
        // Items along one span line: 30 items in 2 spans gives 15. Integer division drops any
        // remainder.
        mItemsPerRow = itemCount / mSpanCount;
        mGapBetweenColumns = 0;
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // First initialization
        if (mGapBetweenColumns == 0) {
            if (isOrientationVertical()) {
                // The RecyclerView's own parent, not the RecyclerView itself, supplies the space
                // the items are spread across.
                setUpGapBetweenColumnsInVertical(parent.getParent());
            } else {
                setUpGapBetweenColumnsInHorizontal(parent.getParent());
            }
        }
        final RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            final int position = parent.getChildAdapterPosition(view);
            final int itemCount = adapter.getItemCount();
            if (isOrientationVertical()) {
                setUpRectInVertical(outRect, isRTL(parent), isFirstItem(position), isLastItem(position, itemCount));
            } else {
                setUpRectInHorizontal(outRect, isRTL(parent), isFirstItem(position), isLastItem(position, itemCount));
            }
        }
    }

    private boolean isOrientationVertical() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    private void setUpGapBetweenColumnsInVertical(@Nullable final ViewParent viewParent) {
        if (viewParent instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) viewParent;
            // The height comes from the layout params, so the container needs an explicit size.
            // The leftover space is split evenly between items: with 600 px free, 36 px items and
            // 15 per line, the gap is (600 - 540) / 14 = 4 px.
            final int availableSpace = viewGroup.getLayoutParams().height - (viewGroup.getPaddingTop() + viewGroup.getPaddingBottom());
            mGapBetweenColumns = (availableSpace - (mItemSize * mItemsPerRow)) / (mItemsPerRow - 1);
        }
    }

    private void setUpGapBetweenColumnsInHorizontal(@Nullable final ViewParent viewParent) {
        if (viewParent instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) viewParent;
            // Same distribution along the width, using start and end padding.
            final int availableSpace = viewGroup.getLayoutParams().width - (viewGroup.getPaddingStart() + viewGroup.getPaddingEnd());
            mGapBetweenColumns = (availableSpace - (mItemSize * mItemsPerRow)) / (mItemsPerRow - 1);
        }
    }

    private void setUpRectInVertical(@NonNull final Rect outRect, final boolean isRTL, final boolean isFirstItem, final boolean isLastItem) {
        final int top = 0;
        // Items in the last spanCount positions get no gap below them; every other item gets the
        // line gap there.
        final int bottom = isLastItem ? 0 : mGapBetweenColumns;
        final int left;
        final int right;

        if (isRTL) {
            left = 0;
            right = isFirstItem ? 0 : mGapBetweenRows / 2;
        } else {
            // Items at positions divisible by the span count get no side inset. The others get
            // half the row gap on the left, or on the right in right-to-left layouts.
            left = isFirstItem ? 0 : mGapBetweenRows / 2;
            right = 0;
        }
        outRect.set(left, top, right, bottom);
    }

    private void setUpRectInHorizontal(@NonNull final Rect outRect, final boolean isRTL, final boolean isFirstItem, final boolean isLastItem) {
        // Items at positions divisible by the span count get no top inset; the others get half the
        // row gap above them.
        final int top = isFirstItem ? 0 : mGapBetweenRows / 2;
        final int bottom = 0;
        final int left;
        final int right;

        if (isRTL) {
            left = 0;
            right = isLastItem ? 0 : mGapBetweenColumns;
        } else {
            // Items outside the last group get the full line gap on the left, or on the right in
            // right-to-left layouts.
            left = isLastItem ? 0 : mGapBetweenColumns;
            right = 0;
        }
        outRect.set(left, top, right, bottom);
    }

    private boolean isRTL(@NonNull final RecyclerView parent) {
        return parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean isFirstItem(final int position) {
        // A detached view's position of -1 gives -1 % n = -1 in Java, so it never counts as first.
        return position % mSpanCount == 0;
    }

    private boolean isLastItem(final int position, final int itemCount) {
        // True for the final spanCount positions, for example 28 and 29 with 2 spans and 30 items.
        return position >= itemCount - mSpanCount && position <= itemCount - 1;
    }
}
