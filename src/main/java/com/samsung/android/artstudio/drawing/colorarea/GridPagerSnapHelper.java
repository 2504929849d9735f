/*
 * Snaps the color grid one full page at a time, where a page is a fixed run of items, and reports
 * page changes to a single listener such as ColorAreaPageIndicator. The shared state is
 * mCurrentItem, the first item of the current page. Flings move it one page in
 * findTargetSnapPosition, findSnapView adopts a page-start view that has scrolled into place, and
 * calculateDistanceToFinalSnap aligns only the view at that item. snapToLastPage and
 * snapToProperPage jump under program control, the latter to the selected color's page with an
 * optional slow animation. attachToRecyclerView must run first, because both jumps skip scrolling
 * when no RecyclerView is attached.
 */
package com.samsung.android.artstudio.drawing.colorarea;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.samsung.android.artstudio.util.log.KidsLog;

public class GridPagerSnapHelper extends SnapHelper {
    /**
     * Number of items on each page.
     */
    private final int mItemsPerPage;

    /**
     * Orientation of the RecyclerView.
     */
    private final int mOrientation;

    /**
     * First item of current page.
     */
    private int mCurrentItem;

    /**
     * RecyclerView reference.
     */
    @Nullable
    private RecyclerView mRecyclerView;

    /**
     * Page change listener.
     */
    @Nullable
    private OnPageChangeListener mPageChangeListener;

    /**
     * Whether the scroll order is reversed or not.
     */
    private final boolean mIsReverseLayout;

    /**
     * RecyclerView Adapter.
     */
    @NonNull
    private final ColorAreaAdapter mAdapter;

    /**
     * Set up PagerSnapHelper.
     *
     * @param orientation    Orientation of the RecyclerView.
     *                       (RecyclerView.HORIZONTAL or RecyclerView.VERTICAL)
     * @param adapter        RecyclerView Adapter
     * @param itemsPerPage   The count of items at each page
     * @param isReverseOrder Whether the RecyclerView is scrolling with reverse order.
     */
    public GridPagerSnapHelper(final int orientation, @NonNull final ColorAreaAdapter adapter, final int itemsPerPage, final boolean isReverseOrder) {
        // Every page computation divides by itemsPerPage, so a value of zero throws
        // ArithmeticException at the first page lookup.
        mOrientation = orientation;
        mAdapter = adapter;
        mItemsPerPage = itemsPerPage;
        mIsReverseLayout = isReverseOrder;
        // Starts on the first page. Every later assignment stores a page-start position, so
        // mCurrentItem stays a multiple of mItemsPerPage.
        mCurrentItem = 0;
        KidsLog.i("KS:View", "Snapping helper: orientation: " + mOrientation + ", items per page: " + mItemsPerPage);
    }

    @Override
    public void attachToRecyclerView(@Nullable final RecyclerView recyclerView) throws IllegalStateException {
        // The superclass installs the fling listener and throws IllegalStateException if the
        // RecyclerView already has one. The reference is kept so that page jumps can scroll it;
        // passing null clears it.
        super.attachToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    /**
     * Snaps to the last page.
     */
    public void snapToLastPage() {
        if (mRecyclerView != null) {
            // Rounds the last index down to its page start: 31 items at 15 per page gives 30 / 15
            // * 15 = 30. An empty adapter gives 0.
            mCurrentItem = (mAdapter.getItemCount() - 1) / mItemsPerPage * mItemsPerPage;
            KidsLog.i("KS:View", "Snapping to last page (whose first item is " + mCurrentItem + ").");

            // Jumps without animation, then notifies the listener directly.
            mRecyclerView.scrollToPosition(mCurrentItem);

            if (mPageChangeListener != null) {
                mPageChangeListener.pageChanged(getCurrentPage());
            }
        }
    }

    /**
     * Snaps to the selected color's page.
     */
    public boolean snapToProperPage(final boolean isAnimating) {
        boolean isSnappingStarted = false;

        if (mRecyclerView != null) {
            final int selectedColorPosition = mAdapter.getSelectedPosition();
            if (selectedColorPosition != RecyclerView.NO_POSITION) {
                // The page start of the selection: selection 17 at 15 per page gives 15.
                final int properPage = selectedColorPosition / mItemsPerPage * mItemsPerPage;

                // mCurrentItem is updated before scrolling, so findSnapView and
                // calculateDistanceToFinalSnap treat the new page as the target.
                if (mCurrentItem != properPage) {
                    mCurrentItem = properPage;

                    final RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                    if (layoutManager instanceof CustomGridLayoutManager) {
                        // Reports success when the layout manager can compute a direction toward
                        // the target, which needs at least one attached child.
                        isSnappingStarted = ((LinearLayoutManager) layoutManager).computeScrollVectorForPosition(mCurrentItem) != null;

                        // Slow mode is enabled only for this call. The slower scroller is created
                        // during smoothScrollToPosition, so turning the flag off right after
                        // leaves that scroll at the slow speed.
                        if (isAnimating) {
                            final CustomGridLayoutManager customGridLayoutManager = (CustomGridLayoutManager) layoutManager;
                            customGridLayoutManager.enableSlowAnimation();
                            mRecyclerView.smoothScrollToPosition(mCurrentItem);
                            customGridLayoutManager.disableSlowAnimation();
                        } else {
                            mRecyclerView.scrollToPosition(mCurrentItem);
                        }

                        if (mPageChangeListener != null) {
                            mPageChangeListener.pageChanged(getCurrentPage());
                        }
                        KidsLog.i("KS:View", "Snapping to a new page (whose first item is " + mCurrentItem + ")" +
                            (isSnappingStarted ? " " : " failed to be ") + "dispatched.");
                    }
                } else {
                    // Already on the right page: a smooth scroll to the selected item itself is
                    // issued, and the method returns false.
                    KidsLog.i("KS:View", "GridPagerSnapHelper.snapToProperPage() - Already on proper page. Adjusting RecyclerView to position: " + selectedColorPosition);
                    mRecyclerView.smoothScrollToPosition(selectedColorPosition);
                }
            } else {
                KidsLog.w("KS:View", "Failed to snap to proper page. Selected position: " + selectedColorPosition);
                mRecyclerView.smoothScrollToPosition(0);
            }
        } else {
            KidsLog.w("KS:View", "Failed to snap to proper page. 'mRecyclerView' is null.");
        }
        return isSnappingStarted;
    }

    @Override
    public int findTargetSnapPosition(final RecyclerView.LayoutManager layoutManager, final int velocityX, final int velocityY) {
        // Scroll to next page
        int targetItem = mCurrentItem;
        // Only the velocity along the scroll axis counts. A reverse layout flips its sign, and a
        // horizontal right-to-left layout flips the direction test below.
        final int velocity = mOrientation == RecyclerView.VERTICAL ? velocityY : velocityX;
        final int scrollOffset = mIsReverseLayout ? -velocity : velocity;
        final boolean isRTL = mOrientation == RecyclerView.HORIZONTAL && mRecyclerView != null && mRecyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        // Moving backward goes one page back, clamped to 0. Moving forward goes one page on only
        // if that page's first item exists: with 31 items at 15 per page, from 15 the target is
        // 30, and from 30 it stays, so NO_POSITION is returned.
        if ((!isRTL && scrollOffset < 0) || (isRTL && scrollOffset > 0)) {
            if (mCurrentItem - mItemsPerPage > 0) {
                targetItem = mCurrentItem - mItemsPerPage;
            } else {
                targetItem = 0;
            }
        } else {
            if (mCurrentItem + mItemsPerPage < mAdapter.getItemCount()) {
                targetItem = mCurrentItem + mItemsPerPage;
            }
        }

        // Snapping should be triggered if targetItem is another page
        if (targetItem != mCurrentItem) {
            // Updating here lets calculateDistanceToFinalSnap accept the new page's first item
            // once the fling settles.
            mCurrentItem = targetItem;
            KidsLog.i("KS:View", "Snapping to: " + mCurrentItem + " vel.X: " + velocityX + " vel.Y: " + velocityY);
            if (mPageChangeListener != null) {
                mPageChangeListener.pageChanged(getCurrentPage());
            }
        } else {
            // NO_POSITION tells SnapHelper there is no fling target to snap to.
            targetItem = RecyclerView.NO_POSITION;
            KidsLog.i("KS:View", "Snapping not necessary");
        }
        return targetItem;
    }

    @Override
    @Nullable
    public View findSnapView(final RecyclerView.LayoutManager layoutManager) {
        View resultSnapView = null;
        int newCurrentItem = -1;
        View newSnapView = null;

        // Scans the attached children for page-start items. The current page's start wins
        // outright; otherwise the last page start met in child order becomes the new page.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View view = layoutManager.getChildAt(i);
            if (view != null) {
                int itemPosition = layoutManager.getPosition(view);
                if (itemPosition % mItemsPerPage == 0) {
                    if (mCurrentItem == itemPosition) {
                        resultSnapView = view;
                        break;
                    } else {
                        newCurrentItem = itemPosition;
                        newSnapView = view;
                    }
                }
            }
        }

        if (resultSnapView != null) {
            KidsLog.i("KS:View", "findSnapView: Snapping to same page: " + mCurrentItem);
        } else if (newSnapView != null) {
            // Adopting the found page and notifying the listener keeps the indicator in step after
            // a scroll that settled on another page.
            mCurrentItem = newCurrentItem;
            resultSnapView = newSnapView;
            KidsLog.i("KS:View", "findSnapView: Snapping to new page: " + mCurrentItem);
            if (mPageChangeListener != null) {
                mPageChangeListener.pageChanged(getCurrentPage());
            }
        } else {
            KidsLog.i("KS:View", "findSnapView: Snapping ignored. Not able to find any view");
        }

        return resultSnapView;
    }

    @Override
    @Nullable
    public int[] calculateDistanceToFinalSnap(@NonNull final RecyclerView.LayoutManager layoutManager, @NonNull final View targetView) {
        // Only the current page's first item gets a distance. Any other view returns {0, 0}, so no
        // corrective scroll happens.
        final int destItem = layoutManager.getPosition(targetView);
        final int[] result = new int[2];

        if (destItem == mCurrentItem) {
            // Only the component along the scroll axis is set; the other stays 0.
            if (mOrientation == RecyclerView.VERTICAL) {
                result[1] = getDistance(layoutManager, targetView);
            } else {
                result[0] = getDistance(layoutManager, targetView);
            }
            KidsLog.i("KS:View", "calculateDistanceToFinalSnap: Snapping distance of position: " + destItem + " x = " + result[0] + " y = " + result[1]);
        } else {
            KidsLog.i("KS:View", "calculateDistanceToFinalSnap: Snapping Ignore: " + destItem);
        }
        return result;
    }

    /**
     * Calculates distance of the view's decorated edge from the RecyclerView's scroll origin.
     */
    private int getDistance(final RecyclerView.LayoutManager layoutManager, final View view) {
        final int scrollOrigin;
        final int viewDecoratedEdge;

        if (mOrientation == RecyclerView.VERTICAL) {
            // The vertical distance is the decorated top minus the top padding: a top edge at 40
            // px with 8 px padding gives 32, the scroll needed for the item to meet the padding
            // edge.
            scrollOrigin = layoutManager.getPaddingTop();
            viewDecoratedEdge = layoutManager.getDecoratedTop(view);
        } else {
            if (mRecyclerView == null || mRecyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                scrollOrigin = layoutManager.getPaddingLeft();
                viewDecoratedEdge = layoutManager.getDecoratedLeft(view);
            } else {
                scrollOrigin = layoutManager.getWidth() - layoutManager.getPaddingRight();
                viewDecoratedEdge = layoutManager.getDecoratedRight(view);
            }
        }
        return viewDecoratedEdge - scrollOrigin;
    }

    /**
     * Calculates the current page number.
     */
    int getCurrentPage() {
        // For example, mCurrentItem 30 at 15 per page is page 2. The value is not mirrored for
        // reverse order; ColorAreaPageIndicator does that itself.
        return mCurrentItem / mItemsPerPage;
    }

    /**
     * Page change listener interface.
     */
    public interface OnPageChangeListener {
        void pageChanged(int page);
    }

    /**
     * Page change listener setter method.
     */
    void addPageChangeListener(final OnPageChangeListener onPageChangeListener) {
        // Only one listener is held, so a later call replaces the earlier one.
        mPageChangeListener = onPageChangeListener;
    }
}
