/*
 * Grid layout manager for the color area. One flag can make it refuse scrolling on both axes, and
 * another can switch smooth scrolls to a slower fixed-speed scroller. GridPagerSnapHelper turns
 * slow mode on only around its own animated page jump.
 */
package com.samsung.android.artstudio.drawing.colorarea;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGridLayoutManager extends GridLayoutManager {
    private static final float SLOW_ANIMATION_MILLISECONDS_PER_INCH = 100F;
    private boolean mUseSlowAnimation = false;
    private boolean mCanScroll = true;

    public CustomGridLayoutManager(final Context context, final int spanCount, final int orientation, final boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public void enableSlowAnimation() {
        mUseSlowAnimation = true;
    }

    public void disableSlowAnimation() {
        mUseSlowAnimation = false;
    }

    public void setCanScroll(final boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, final int position) {
        if (mUseSlowAnimation) {
            // The slow flag is read only when a smooth scroll starts here. A scroller already
            // created keeps its speed after disableSlowAnimation.
            final LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
                    // Returns milliseconds per pixel: at 480 dpi, 100 / 480 is about 0.21 ms per
                    // pixel, so a 1000 px scroll takes about 208 ms.
                    return SLOW_ANIMATION_MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } else {
            super.smoothScrollToPosition(recyclerView, state, position);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both axes are gated, so setCanScroll(false) blocks user drags and flings whichever
        // orientation the grid uses.
        return mCanScroll && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScroll && super.canScrollVertically();
    }
}
