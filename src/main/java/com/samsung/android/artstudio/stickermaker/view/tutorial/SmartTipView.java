/*
 * Shows a tutorial tip over another view: a small touch marker placed on an anchor view, and a
 * text balloon with an arrow placed next to that marker, kept inside this view's bounds minus the
 * window insets. show stores the layout rules from a SmartTipViewInfo, remembers the anchor,
 * attaches this view to a root group and posts a layout request; hide detaches the view and
 * forgets the anchor. Each onLayout compares this view's and the anchor's screen rectangles with
 * the ones kept in LayoutHelper. When something moved, it repositions the marker, then the
 * balloon, then splits the balloon background, and posts another layout request, so the loop
 * settles once a pass sees no change.
 */
package com.samsung.android.artstudio.stickermaker.view.tutorial;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SmartTipViewInfo;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.math.BigDecimal;
import java.math.MathContext;

public class SmartTipView extends ConstraintLayout {
    private final TextView mTextView;
    private final View mTouchTip;
    private final ConstraintLayout mBalloon;
    private final View mBalloonStartIcon;
    private final View mBalloonEnd;

    /**
     * Anchor bounds in screen coordinates, shifted horizontally by this view's screen left so x
     * values are local; the vertical values stay in screen coordinates.
     */
    private final Rect mAnchorViewRect;
    private final LayoutHelper mLayoutHelper;

    private final float mMaxWidthPercentage;

    /**
     * Pixel size of the touch marker, used as both its width and its height in every position
     * formula.
     */
    private final int mTouchTipSize;

    private Paint mPaint = null;
    private final boolean isDebugEnabled;

    /**
     * Set by show through the configure methods and read by the positioning methods in onLayout,
     * so show must run before the first layout that repositions anything.
     */
    private Margin mTouchTipMarginX;
    private Margin mTouchTipMarginY;
    private Margin mBalloonMarginY;
    private Margin mArrowMarginX;
    private boolean mIsArrowAtLeftHalf;
    private boolean mIsArrowPointingDown;

    @Nullable
    private View mAnchorView;

    /**
     * Keeps the last known screen rectangles of this view and of the anchor, so onLayout can tell
     * whether positioning must be redone, and moves proposed positions inside the drawing area
     * minus the insets.
     */
    private class LayoutHelper {
        /**
         * This view's last screen rectangle; an empty value forces the next updateViewCoordinates
         * to report a change.
         */
        private final Rect mGlobalVisibleArea = new Rect();
        /**
         * Local drawing bounds, refreshed only when the screen rectangle changes, and used as the
         * clamping limits.
         */
        private final Rect mDrawingArea = new Rect();
        private final Rect mAnchorViewArea = new Rect();
        /**
         * Stored with left and right already swapped for RTL by setWindowInsets.
         */
        private final Rect mWindowInsets = new Rect();

        /**
         * Scratch rectangles reused on each layout pass instead of allocating new ones.
         */
        private final Rect mAuxiliaryRect_1 = new Rect();
        private final Rect mAuxiliaryRect_2 = new Rect();

        // returns true if the anchor view coordinates have changed
        private boolean updateAnchorViewCoordinates() {
            boolean hasChanged = false;

            if (mAnchorView != null) {
                mAnchorView.getGlobalVisibleRect(mAuxiliaryRect_1);
                hasChanged = !mAuxiliaryRect_1.equals(mAnchorViewArea);

                if (hasChanged) {
                    mAnchorView.getDrawingRect(mAuxiliaryRect_2);

                    // A global rect equal to the local drawing rect is not taken as a change
                    hasChanged = !mAuxiliaryRect_1.equals(mAuxiliaryRect_2);

                    if (hasChanged) {
                        // Only an accepted change replaces the stored area, so a rejected
                        // rectangle is compared again on the next pass.
                        mAnchorViewArea.set(mAuxiliaryRect_1);
                    }
                }
            }

            if (isDebugEnabled) {
                KidsLog.i("KS:View",
                        "updateAnchorViewCoordinates: changed: " + hasChanged
                        + " old: " + mAnchorViewArea
                        + " new: " + mAuxiliaryRect_1
                        + " drawing: " + mAuxiliaryRect_2);
            }

            return hasChanged;
        }

        // returns true if this view's position has changed.
        private boolean updateViewCoordinates() {
            getGlobalVisibleRect(mAuxiliaryRect_1);

            // An empty stored rectangle, as left by reset, always counts as a change, so the first
            // layout after show repositions everything even when this view has not moved.
            boolean hasChanged = mGlobalVisibleArea.isEmpty() || !mAuxiliaryRect_1.equals(mGlobalVisibleArea);

            if (hasChanged) {
                mGlobalVisibleArea.set(mAuxiliaryRect_1);
                getDrawingRect(mDrawingArea);
            }

            if (isDebugEnabled) {
                KidsLog.i("KS:View",
                        "updateAnchorViewCoordinates: changed: " + hasChanged
                        + " old: " + mGlobalVisibleArea
                        + " new: " + mAuxiliaryRect_1
                        + " drawing: " + mDrawingArea);
            }

            return hasChanged;
        }

        private Rect getAnchorViewCoordinates() {
            if (isDebugEnabled) {
                KidsLog.i("KS:View", "getAnchorViewCoordinates: " + mAnchorViewArea);
            }

            return mAnchorViewArea;
        }

        private int getAnchorViewCoordinateOffset() {
            if (isDebugEnabled) {
                KidsLog.i("KS:View", "getAnchorViewCoordinateOffset: " + mGlobalVisibleArea.left);
            }

            // Negated so that adding it turns a screen x into an x local to this view; with this
            // view at screen left 40 and the anchor at screen left 140, the anchor lands at local
            // x 100.
            return -mGlobalVisibleArea.left;
        }

        private void setWindowInsets(Rect windowInsets) {
            if (isLTR()) {
                mWindowInsets.set(windowInsets);
            } else {
                // Inverts left and right window insets for RTL locales
                mWindowInsets.set(
                        windowInsets.right,
                        windowInsets.top,
                        windowInsets.left,
                        windowInsets.bottom);
            }

            if (isDebugEnabled) {
                KidsLog.i("KS:View", "setWindowInsets: " + mWindowInsets);
            }
        }

        private void reset(@NonNull View anchorView) {
            // The anchor's current rectangle is stored as already known, so its first measurement
            // is not an anchor change; the cleared own rectangle is what forces the first
            // reposition.
            anchorView.getGlobalVisibleRect(mAnchorViewArea);
            mGlobalVisibleArea.setEmpty();

            if (isDebugEnabled) {
                KidsLog.i("KS:View", "reset(): " + mAnchorViewArea);
            }
        }

        /**
         * Keeps a left edge so the whole width fits between the inset limits; with drawing area 0
         * to 1000, insets 20 and 30 and width 200 the limits are 20 and 770, so 900 becomes 770
         * and 5 becomes 20. When the view is wider than the room, values below the lower limit get
         * it and all others get the upper one.
         */
        private int clampViewXPosition(int dstViewLeft, int dstViewWidth) {
            final int minLeft = mDrawingArea.left + mWindowInsets.left;
            final int maxLeft = mDrawingArea.right - mWindowInsets.right - dstViewWidth;

            if (dstViewLeft < minLeft) {
                dstViewLeft = minLeft;
            } else if (dstViewLeft > maxLeft) {
                dstViewLeft = maxLeft;
            }

            return dstViewLeft;
        }

        /**
         * Same rule vertically, using the top and bottom insets.
         */
        private int clampViewYPosition(int dstViewTop, int dstViewHeight) {
            final int minTop = mDrawingArea.top + mWindowInsets.top;
            final int maxTop = mDrawingArea.bottom - mWindowInsets.bottom - dstViewHeight;

            if (dstViewTop < minTop) {
                dstViewTop = minTop;
            } else if (dstViewTop > maxTop) {
                dstViewTop = maxTop;
            }

            return dstViewTop;
        }
    }

    @NonNull
    public static SmartTipView make(Context context, ViewGroup.LayoutParams layoutParams, @NonNull Rect windowInsets) {
        KidsLog.i("KS:View", "Making SmartTipView");
        SmartTipView instance = new SmartTipView(context);
        instance.setLayoutParams(layoutParams);
        instance.setWindowInsets(windowInsets, false);
        return instance;
    }

    public SmartTipView(Context context) {
        super(context);

        // Phone builds use a separate layout file; both must provide the five child ids looked up
        // below.
        if (ResourceUtils.isSmartphoneFlavor()) {
            inflate(context, R.layout.smart_tip_view_phone, this);
        } else {
            inflate(context, R.layout.smart_tip_view, this);
        }

        mTextView = findViewById(R.id.balloon_text);
        mTouchTip = findViewById(R.id.touch_tip);
        mBalloon = findViewById(R.id.balloon);
        mBalloonStartIcon = findViewById(R.id.balloon_start);
        mBalloonEnd = findViewById(R.id.balloon_end);

        mAnchorViewRect = new Rect();
        mLayoutHelper = new LayoutHelper();

        mMaxWidthPercentage = ResourceUtils.getFloat(getResources(), R.dimen.smart_tip_max_width_ratio);
        mTouchTipSize = ResourceUtils.getDimensionPixelSize(getResources(), R.dimen.select_sticker_smart_tip_touch_tip_size);
        isDebugEnabled = KidsStudioApp.isDebugEnabled();

        // In debug builds the anchor rectangle is painted in translucent red;
        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
        if (isDebugEnabled) {
            mPaint = new Paint();
            mPaint.setColor(Color.argb(100, 255, 0, 0));
            setWillNotDraw(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caps the message width at a fraction of this view's measured width, for example 1000 px
        // with a ratio of 0.6 gives 600 px; the cap affects the text's next measure.
        mTextView.setMaxWidth((int) (getMeasuredWidth() * mMaxWidthPercentage));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Both updates run on every layout so each stored rectangle stays current, even when the
        // other one already reported a change.
        boolean viewCoordinatesHaveChanged = mLayoutHelper.updateViewCoordinates();
        boolean anchorViewCoordinatesHaveChanged = mLayoutHelper.updateAnchorViewCoordinates();

        // Call requestLayout only if a coordinate has changed.
        // The request is posted instead of being made directly inside onLayout, as that might lead to update loops
        final boolean shouldRequestLayout = changed || viewCoordinatesHaveChanged || anchorViewCoordinatesHaveChanged;

        if (isDebugEnabled) {
            KidsLog.i("KS:View", "OnLayout - requestLayout: " + shouldRequestLayout
                    + " changed: " + changed
                    + " Rect(" + left + ", " + top + " - " + right + ", " + bottom + ")"
                    + " globalVisibleRect: " + mLayoutHelper.mGlobalVisibleArea
                    + " anchorViewRect: " + mLayoutHelper.mAnchorViewArea);
        }

        if (shouldRequestLayout) {
            mAnchorViewRect.set(mLayoutHelper.getAnchorViewCoordinates());
            mAnchorViewRect.offset(mLayoutHelper.getAnchorViewCoordinateOffset(), 0);

            // Order matters: the marker is placed from the anchor, the balloon from the marker's
            // new position, and the background split from the balloon's clamped position, all
            // using the balloon's measured size from this pass.
            updateTouchTipPosition();
            updateBalloonPosition();
            updateBalloonHalves();

            // The follow-up pass applies the constraint parameters changed in place above and
            // checks again whether anything moved.
            enqueueRequestLayout();
        }
    }

    private void enqueueRequestLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * New insets only take effect the next time onLayout repositions the balloon; passing true
     * posts a layout request.
     */
    public void setWindowInsets(Rect windowInsets, boolean requestLayout) {
        mLayoutHelper.setWindowInsets(windowInsets);

        if (requestLayout) {
            enqueueRequestLayout();
        }
    }

    private void configureTouchTip(Margin margin_x, Margin margin_y) {
        mTouchTipMarginX = margin_x;
        mTouchTipMarginY = margin_y;
    }

    private void configureMessage(@StringRes int messageStringResource) {
        mTextView.setText(messageStringResource);
    }

    private void configureBalloon(@NonNull Margin margin_top) {
        mBalloonMarginY = margin_top;
    }

    private void configureArrow(Margin margin_x, @StyleRes int arrowStyle) {
        final Context context =  getContext();
        mArrowMarginX = margin_x;
        // Both flags and both drawables are read from attributes of the given style resource; the
        // flags steer balloon placement and the text's vertical pinning.
        mIsArrowAtLeftHalf = ResourceUtils.getBooleanAttributeFromStyle(context, arrowStyle, R.attr.smartTipArrowAtLeftHalf);
        mIsArrowPointingDown = ResourceUtils.getBooleanAttributeFromStyle(context, arrowStyle, R.attr.smartTipArrowPointingDown);
        updateArrowIcon(
            ResourceUtils.getDrawableResourceIdAttributeFromStyle(context, arrowStyle, R.attr.smartTipLeftBalloonBg),
            ResourceUtils.getDrawableResourceIdAttributeFromStyle(context, arrowStyle, R.attr.smartTipRightBalloonBg)
        );
    }

    public void show(@Nullable ViewGroup rootView, @Nullable View anchor, @NonNull SmartTipViewInfo info) {
        // Rejects a missing root or anchor and a repeated show on the current anchor; showing the
        // same anchor again needs hide first, which clears it.
        if (rootView == null || anchor == null || anchor == mAnchorView) {
            KidsLog.e("KS:View", "Failed to show smart tip. rootView: " + rootView + " anchorView: " + anchor + " oldAnchor: " + mAnchorView);
            return;
        }

        configureTouchTip(info.getTouchTipHorizontalMargin(), info.getTouchTipVerticalMargin());
        configureArrow(info.getBalloonArrowMargin(), info.getBalloonArrowStyleResId());
        configureBalloon(info.getBalloonVerticalMargin());
        configureMessage(info.getMessageResId());

        // The anchor must be set before reset, which clears this view's stored rectangle so the
        // next layout repositions everything.
        mAnchorView = anchor;
        mLayoutHelper.reset(mAnchorView);

        // Only an unattached view is added; if it already has a parent it stays there and rootView
        // is not used.
        if (getParent() == null) {
            KidsLog.i("KS:View", "Displaying the SmartTipView for the first time");
            rootView.addView(this);
        } else {
            KidsLog.i("KS:View", "Displaying the SmartTipView");
        }

        // Posted so the new text, constraints and margins get laid out even when the view was
        // already attached.
        enqueueRequestLayout();
    }

    public void hide() {
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup)parent;
            viewGroup.removeView(this);
        }
        // Clearing the anchor makes later layouts skip anchor tracking and lets show accept the
        // same anchor again.
        mAnchorView = null;
    }

    /**
     * Applies the balloon backgrounds and attaches the text to the top or bottom of the balloon
     * depending on the arrow direction.
     */
    private void updateArrowIcon(@DrawableRes int leftBackgroundWithArrowDrawable, @DrawableRes int rightBackgroundDrawableWithArrow) {
        final ConstraintLayout.LayoutParams textContainerLayoutParams = (ConstraintLayout.LayoutParams) mTextView.getLayoutParams();

        mBalloonStartIcon.setBackgroundResource(leftBackgroundWithArrowDrawable);
        mBalloonEnd.setBackgroundResource(rightBackgroundDrawableWithArrow);

        // Pointing down pins the text to the balloon's bottom, otherwise to its top; the params
        // are changed in place and take effect at the next layout.
        if (mIsArrowPointingDown) {
            textContainerLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            textContainerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            textContainerLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            textContainerLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        }
    }

    private void updateTouchTipPosition() {
        float touchTipNewPositionX;
        float touchTipNewPositionY;
        // Percent margins scale with the anchor size and fixed margins use their pixel distance; a
        // ratio of 0.25 on a 200 px wide anchor gives 50 px.
        float marginX = mTouchTipMarginX instanceof PercentMargin
                ? ((PercentMargin)mTouchTipMarginX).mRatio * mAnchorViewRect.width()
                : mTouchTipMarginX.mDistance;
        float marginY = mTouchTipMarginY instanceof PercentMargin
                ? ((PercentMargin)mTouchTipMarginY).mRatio * mAnchorViewRect.height()
                : mTouchTipMarginY.mDistance;

        // START and END swap sides in RTL, and CENTER ignores the margin. With anchor left 100,
        // right 300, a 40 px marker and a 50 px margin, LTR START gives 150, END gives 210 and
        // CENTER gives 100 + (200 - 40) / 2 = 180.
        if (mTouchTipMarginX.mStartingEdge == Margin.StartingEdge.START) {
            touchTipNewPositionX = isLTR()
                    ? (mAnchorViewRect.left + marginX)
                    : (mAnchorViewRect.right - marginX - mTouchTipSize);
        } else if(mTouchTipMarginX.mStartingEdge == Margin.StartingEdge.END) {
            touchTipNewPositionX = isLTR()
                    ? (mAnchorViewRect.right - marginX - mTouchTipSize)
                    : (mAnchorViewRect.left + marginX);
        } else if(mTouchTipMarginX.mStartingEdge == Margin.StartingEdge.CENTER) {
            touchTipNewPositionX = (int)(mAnchorViewRect.left + (mAnchorViewRect.width() - mTouchTipSize) / 2f);
        } else {
            KidsLog.w("KS:View", "Failed to position touch tip. Unexpected margin type: " + mTouchTipMarginX.mStartingEdge);
            touchTipNewPositionX = 0f;
        }

        // Only TOP and BOTTOM are handled vertically, and any other edge puts the marker at y 0
        // with a warning; BOTTOM with anchor bottom 600, margin 20 and a 40 px marker gives 540.
        if (mTouchTipMarginY.mStartingEdge == Margin.StartingEdge.TOP) {
            touchTipNewPositionY = mAnchorViewRect.top + marginY;
        } else if (mTouchTipMarginY.mStartingEdge == Margin.StartingEdge.BOTTOM) {
            touchTipNewPositionY = mAnchorViewRect.bottom - marginY - mTouchTipSize;
        } else {
            touchTipNewPositionY = 0f;
            KidsLog.w("KS:View", "Failed to position touch tip. Unexpected margin type: " + mTouchTipMarginY.mStartingEdge);
        }

        mTouchTip.setX(touchTipNewPositionX);
        mTouchTip.setY(touchTipNewPositionY);
    }

    private void updateBalloonPosition() {
        float newX;
        float newY;

        final int updatedBalloonWidth = mBalloon.getMeasuredWidth();
        final int updatedBalloonHeight = mBalloon.getMeasuredHeight();

        KidsLog.i("KS:View", "updateBalloonPosition() new dimension: " + updatedBalloonWidth + "x" + updatedBalloonHeight);

        // Update vertical position based on the arrow pointing direction
        if (mIsArrowPointingDown) {
            // The balloon goes above the marker: marker y 500, balloon height 120 and margin 10
            // give 370; otherwise it starts below the marker, at 500 + 40 + 10 = 550 for a 40 px
            // marker.
            newY = mTouchTip.getY() - (updatedBalloonHeight + mBalloonMarginY.mDistance);
        } else {
            newY = mTouchTip.getY() + (mTouchTipSize + mBalloonMarginY.mDistance);
        }

        // Update the horizontal position based on the arrow location
        if (mIsArrowAtLeftHalf) {
            // A centred arrow in LTR centres the balloon on the marker's left edge. The other case
            // puts the balloon's right edge mArrowMarginX px past the marker's left edge; marker x
            // 300, width 400 and margin 60 give -40 before clamping.
            if (mArrowMarginX.mStartingEdge == Margin.StartingEdge.CENTER) {
                if (isLTR()) {
                    newX = mTouchTip.getX() - updatedBalloonWidth * 0.5f;
                } else {
                    newX = mTouchTip.getX() + mTouchTipSize - mArrowMarginX.mDistance;
                }
            } else {
                newX = isLTR()
                        ? (mTouchTip.getX() - (updatedBalloonWidth - mArrowMarginX.mDistance))
                        : (mTouchTip.getX() + mTouchTipSize - mArrowMarginX.mDistance);
            }
        } else {
            // With the arrow on the right half, LTR puts the balloon's left edge mArrowMarginX px
            // before the marker's right edge, and RTL uses the left-half LTR formula; a centred
            // arrow in RTL starts at 0, which the clamp moves to the left limit.
            if (mArrowMarginX.mStartingEdge == Margin.StartingEdge.CENTER) {
                if (isLTR()) {
                    newX = mTouchTip.getX() + mTouchTipSize - updatedBalloonWidth * 0.5f;
                } else {
                    newX = 0;
                }
            } else {
                newX = isLTR()
                        ? (mTouchTip.getX() + mTouchTipSize - mArrowMarginX.mDistance)
                        : (mTouchTip.getX() - (updatedBalloonWidth - mArrowMarginX.mDistance));
            }
        }

        KidsLog.i("KS:View", "updateBalloonSizeAndPosition() new position: " + newX + "x" + newY);

        // Rounded to whole pixels and clamped so the full balloon stays inside the drawing area
        // minus the insets.
        mBalloon.setX(mLayoutHelper.clampViewXPosition(Math.round(newX), updatedBalloonWidth));
        mBalloon.setY(mLayoutHelper.clampViewYPosition(Math.round(newY), updatedBalloonHeight));
    }

    /**
     * Sets the share of the balloon width taken by the start background part, so the split falls
     * at the arrow.
     */
    private void updateBalloonHalves() {
        float leftHalfWeight;

        if (mArrowMarginX.mStartingEdge == Margin.StartingEdge.CENTER) {
            leftHalfWeight = 0.5f;
        } else {
            final float balloonWidth = mBalloon.getMeasuredWidth();
            if (balloonWidth != 0f) {
                // The arrow edge is the marker's left edge when the arrow half matches the layout
                // direction (left half in LTR, right half in RTL), otherwise its right edge.
                final float arrowX = ((mIsArrowAtLeftHalf == isLTR()) ? mTouchTip.getX() : (mTouchTip.getX() + mTouchTipSize));
                final float balloonLeftX = mBalloon.getX();

                // Fraction of the balloon left of the arrow, rounded to three significant digits;
                // arrow x 520, balloon x 300 and width 400 give 0.55. It uses the clamped balloon
                // x, so this must run after updateBalloonPosition.
                leftHalfWeight = new BigDecimal((arrowX - balloonLeftX) / balloonWidth, new MathContext(3)).floatValue();

            } else {
                KidsLog.e("KS:View", "updateBalloonHalves: Invalid text view width: 0");
                leftHalfWeight = 0.5f;
            }
        }

        if (!isLTR()) {
            // The weight is mirrored in RTL, so 0.55 becomes 0.45.
            leftHalfWeight = 1.0f - leftHalfWeight;
        }

        KidsLog.i("KS:View", "updateBalloonHalves() leftWeight: " + leftHalfWeight);

        final LayoutParams startPartLayoutParams = (LayoutParams) mBalloonStartIcon.getLayoutParams();
        // Changed in place; the layout request posted by onLayout applies it.
        startPartLayoutParams.matchConstraintPercentWidth = leftHalfWeight;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDebugEnabled && mPaint != null) {
            // Debug overlay of the tracked anchor rectangle, shifted only horizontally.
            canvas.drawRect(mAnchorViewRect, mPaint);
        }
    }

    /**
     * An edge to measure from plus a pixel distance read once from a dimension resource; the
     * balloon uses only the distance.
     */
    public static class Margin {
        private final int mDistance;
        private final Margin.StartingEdge mStartingEdge;

        public Margin(@NonNull ResourcesModel resourcesModel, @NonNull Margin.StartingEdge startingEdge, @DimenRes int resId) {
            mStartingEdge = startingEdge;
            mDistance = resourcesModel.getDimensionPixelSize(resId);
        }

        /**
         * START and END are mirrored in RTL; vertical touch-marker placement accepts only TOP and
         * BOTTOM.
         */
        public enum StartingEdge {
            START,
            TOP,
            END,
            BOTTOM,
            CENTER,
        }
    }
    /**
     * Margin given as a fraction of the anchor's size, read from a float resource; only the
     * touch-marker formulas use the fraction, while balloon placement reads the inherited
     * distance.
     */
    public static class PercentMargin extends Margin {
        private final float mRatio;

        public PercentMargin(@NonNull ResourcesModel resourcesModel, @NonNull StartingEdge startingEdge, @DimenRes int resId) {
            super(resourcesModel, startingEdge, 0);
            mRatio = resourcesModel.getFloat(resId);
        }
    }

    private boolean isLTR() {
        // Any direction other than RTL counts as left-to-right.
        return getResources().getConfiguration().getLayoutDirection() != View.LAYOUT_DIRECTION_RTL;
    }
}
