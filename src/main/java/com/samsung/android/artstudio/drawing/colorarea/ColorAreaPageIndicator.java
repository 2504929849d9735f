/*
 * Draws one dot per page of the color grid, painting the current page's dot in the selected color
 * and the rest in the idle color, and keeps that highlight in step with GridPagerSnapHelper.
 * attachToView must be called to set the page count, orientation and reverse flag and to register
 * as the helper's listener; until then the view measures to zero and draws nothing. Later page
 * numbers arrive through pageChanged, which mirrors them for reverse layouts, repaints and
 * rebuilds the spoken description. Dots run horizontally or vertically to match the grid, starting
 * from the right edge for horizontal right-to-left layouts.
 */
package com.samsung.android.artstudio.drawing.colorarea;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;

public class ColorAreaPageIndicator extends View implements GridPagerSnapHelper.OnPageChangeListener {
    /**
     * When true, the helper's page numbers are mirrored before use, so page p of N highlights dot
     * N - 1 - p.
     */
    private boolean mIsReverseOrder;
    private int mOrientation;
    private final int mIndicatorSize;
    private final int mSpaceBetweenIndicators;
    private int mNumberOfPages;
    /**
     * Zero-based index of the highlighted dot, already mirrored for reverse order.
     */
    private int mCurrentPage;
    private final Paint mSelectedPaint;
    private final Paint mIdlePaint;

    public ColorAreaPageIndicator(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        final Resources resources = context.getResources();
        mIndicatorSize = ResourceUtils.getDimensionPixelSize(resources, R.dimen.palette_color_page_indicator_size);
        mSpaceBetweenIndicators = ResourceUtils.getDimensionPixelSize(resources, R.dimen.palette_color_page_indicator_space);
        final int selectedColor = ResourceUtils.getColor(resources, R.color.palette_page_indicator_selected, null);
        final int idleColor = ResourceUtils.getColor(resources, R.color.palette_page_indicator, null);
        mNumberOfPages = 0;
        mCurrentPage = 0;

        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setColor(selectedColor);

        mIdlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIdlePaint.setColor(idleColor);

        updateContentDescription();
    }

    /**
     * Attaches the page indicator to the given snap helper.
     *
     * @param orientation       RecyclerView's orientation(RecyclerView.HORIZONTAL or RecyclerView.VERTICAL).
     * @param numberOfItems     number of items
     * @param itemsPerPage      the number of items on one page
     * @param isReverseOrder    whether the RecyclerView layout order is reverse or not.
     * @param gridPagerSnapHelper Grid PagerSnapHelper instance.
     */
    public void attachToView(final int orientation,
                             final int numberOfItems,
                             final int itemsPerPage,
                             final boolean isReverseOrder,
                             @NonNull final GridPagerSnapHelper gridPagerSnapHelper) {
        // Pages are rounded up so a partial last page gets a dot, e.g. 31 items at 15 per page
        // gives 3. With zero items per page the previous count is kept.
        if (itemsPerPage > 0) {
            mNumberOfPages = (numberOfItems + itemsPerPage - 1) / itemsPerPage;
        }
        mOrientation = orientation;

        mIsReverseOrder = isReverseOrder;
        // The helper's page is read right away so the highlight is correct before the first page
        // change arrives.
        mCurrentPage = gridPagerSnapHelper.getCurrentPage();
        if (mIsReverseOrder) {
            // For example, with 3 pages and reverse order, helper page 0 highlights dot 2.
            mCurrentPage = mNumberOfPages - 1 - mCurrentPage;
        }

        // Add page change listener
        gridPagerSnapHelper.addPageChangeListener(this);
        // The helper holds only one listener, so attaching replaces any earlier one. requestLayout
        // is needed because the dot count changes the measured size, and invalidate repaints the
        // highlight.
        requestLayout();
        invalidate();
        updateContentDescription();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int height;
        final int width;
        if (mNumberOfPages > 0) {
            if (mOrientation == RecyclerView.HORIZONTAL) {
                // Dots plus the gaps between them: 3 dots of 10 px with 6 px gaps measure 3 * 10 +
                // 2 * 6 = 42 px along the scroll axis and 10 px across. The parent's measure specs
                // are not consulted.
                width = mIndicatorSize * mNumberOfPages + mSpaceBetweenIndicators * (mNumberOfPages - 1);
                height = mIndicatorSize;
            } else {
                width = mIndicatorSize;
                height = mIndicatorSize * mNumberOfPages + mSpaceBetweenIndicators * (mNumberOfPages - 1);
            }
        } else {
            // With no pages the view takes no space, which is its state until attachToView sets a
            // count.
            width = 0;
            height = 0;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        // first indicator
        float startX;
        float startY = mIndicatorSize / 2f;
        // Only the horizontal right-to-left case starts from the far edge. Vertical dots run top
        // to bottom whatever the layout direction.
        if (getLayoutDirection() != LAYOUT_DIRECTION_RTL || mOrientation == RecyclerView.VERTICAL) {
            startX = mIndicatorSize / 2f;
        } else {
            startX = getWidth() - mIndicatorSize / 2f;
        }

        // draw all indicators
        for (int i = 0; i < mNumberOfPages; i++) {
            // draw circle
            canvas.drawCircle(startX, startY, mIndicatorSize / 2f, i == mCurrentPage ? mSelectedPaint : mIdlePaint);

            // calculate next start point
            if (mOrientation == RecyclerView.HORIZONTAL) {
                // Each step moves one dot size plus one gap, for example 16 px for 10 px dots and
                // 6 px gaps. In right-to-left layouts the steps go leftward from the right edge.
                if (getLayoutDirection() != LAYOUT_DIRECTION_RTL) {
                    startX += (mSpaceBetweenIndicators + mIndicatorSize);
                } else {
                    startX -= (mSpaceBetweenIndicators + mIndicatorSize);
                }
            } else {
                startY += (mSpaceBetweenIndicators + mIndicatorSize);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void pageChanged(final int page) {
        // Uses the same mirroring as attachToView, so mNumberOfPages must already be set for
        // reverse-order pages to map correctly.
        mCurrentPage = mIsReverseOrder ? mNumberOfPages - 1 - page : page;
        invalidate();

        // Update content description with new page position
        updateContentDescription();
    }

    /**
     * The spoken label joins a selected prefix, the one-based page and the page count, and a help
     * hint. For example, dot index 1 of 3 formats 2 and 3 into the pager string. It also runs from
     * the constructor, where both counts are still zero.
     */
    private void updateContentDescription() {
        final Resources resources = getResources();
        final String comma = ResourceUtils.getString(resources, R.string.content_description_comma_space);
        final StringBuilder builder = new StringBuilder();
        builder.append(ResourceUtils.getString(resources, R.string.content_description_selected)).append(comma);
        builder.append(ResourceUtils.getFormattedString(resources, R.string.content_description_color_pager, (mCurrentPage + 1), mNumberOfPages)).append(comma);
        // The hint is chosen by the device orientation at the time of the update, not by
        // mOrientation.
        builder.append(ResourceUtils.getString(resources, ResourceUtils.isPortrait(resources) ? R.string.description_help_color_list : R.string.description_help_color_list_land));
        setContentDescription(builder.toString());
    }
}
