/*
 * Turns touch and pinch events into two-finger panning, zooming and taps on the template image.
 * handleTouchEventAny sets the view's scale limits once, then refreshes the geometry and edge
 * bounds that the other handlers read through the view getters. Scale callbacks store a pending
 * factor that the next two-finger move applies, together with a bounded translation. Release
 * resets that factor, animates the image back into a valid position, and reports the end of the
 * interaction, plus a click when the finger count still matches.
 */
package com.samsung.android.artstudio.stickermaker.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StickerTemplateFramePresenter implements IStickerTemplateFrameContract.Presenter {

    private static final float MAX_SCALE = 8.0f;

    private static final float MIN_SCALE = 1.0f;

    private static final int MAX_TOUCHING_FINGERS = 2;

    /**
     * Last focus point; each move translates by the distance from it.
     */
    private float mLastFocusX;

    private float mLastFocusY;

    /**
     * Pending scale factor for the next move; it is 1 between gestures.
     */
    private float mScaleBy;

    private float mStartScaleValue;

    private boolean mHaveStartValuesBeenSet;

    /**
     * Finger count recorded at down and finger events, capped at two; moves and the click check
     * compare against it.
     */
    private int mTouchingFingers;

    @NonNull
    private final IStickerTemplateFrameContract.View mView;

    @Nullable
    private final IOnStickerTemplateInteractionListener mOnInteractionListener;

    StickerTemplateFramePresenter(@NonNull IStickerTemplateFrameContract.View view,
            @Nullable IOnStickerTemplateInteractionListener onInteractionListener) {
        mView = view;
        mOnInteractionListener = onInteractionListener;
        mHaveStartValuesBeenSet = false;
        mScaleBy = MIN_SCALE;
        mStartScaleValue = MIN_SCALE;
        mLastFocusX = 0f;
        mLastFocusY = 0f;
        mTouchingFingers = 0;
    }

    @Override
    public void handleTouchEventAny() {
        // Start values are set only on the first event in the presenter's life.
        if (!mHaveStartValuesBeenSet) {
            mView.setUpStartValues(MIN_SCALE, MAX_SCALE);
            mHaveStartValuesBeenSet = true;
        }
        mView.setUpCurrentValues();
        mView.setUpBoundValues();
    }

    @Override
    public void handleTouchEventDown(int touchingFingers, float downX, float downY) {
        if (mOnInteractionListener != null) {
            mOnInteractionListener.onCanvasInteractionStarted();
        }
        mLastFocusX = downX;
        mLastFocusY = downY;
        mTouchingFingers = touchingFingers;
    }

    @Override
    public void handleTouchEventFingerDown(int touchingFingers, float downX, float downY) {
        // A third finger is not recorded, so the count passed to moves no longer matches and
        // panning stops.
        if (touchingFingers <= MAX_TOUCHING_FINGERS) {
            mLastFocusX = downX;
            mLastFocusY = downY;
            mTouchingFingers = touchingFingers;
        }
    }

    @Override
    public void handleTouchEventMove(int touchingFingers, float moveX, float moveY) {
        // Single-finger moves, and moves with a finger count other than the recorded one, are
        // ignored.
        if (touchingFingers != mTouchingFingers || touchingFingers <= 1) {
            return;
        }
        float translateXBy = moveX - mLastFocusX;
        float translateYBy = moveY - mLastFocusY;
        float constrainedTranslateXBy = getConstrainedDistanceInX(translateXBy);
        float constrainedTranslateYBy = getConstrainedDistanceInY(translateYBy);
        mView.translate(constrainedTranslateXBy, constrainedTranslateYBy);
        // Translation uses the constrained delta, then the pending scale pivots on the current
        // move point.
        mView.scale(mScaleBy, moveX, moveY);
        mLastFocusX = moveX;
        mLastFocusY = moveY;
    }

    @Override
    public void handleTouchEventUp(int touchingFingers, float upX, float upY, float clickX, float clickY) {
        mScaleBy = 1.0f;
        // When zoomed past the original scale, only stray edges are pulled back; otherwise the
        // image returns to its start position.
        if (mView.getCurrentScale() > mView.getOriginalScale()) {
            animateTranslationInX();
            animateTranslationInY();
        } else {
            mView.animateTranslationToStart();
        }
        // Matching counts mean the gesture ended as it began, and it is reported as a click at the
        // given point; a mismatch, as after cancel's -1, reports only the end.
        if (mTouchingFingers != touchingFingers) {
            mLastFocusX = upX;
            mLastFocusY = upY;
            mTouchingFingers = touchingFingers;
            if (mOnInteractionListener != null) {
                mOnInteractionListener.onCanvasInteractionEnded();
            }
        } else {
            if (mOnInteractionListener != null) {
                mOnInteractionListener.onCanvasInteractionEnded();
                mOnInteractionListener.onStickerTemplateClicked(clickX, clickY);
            }
        }
    }

    @Override
    public void handleTouchEventCancel(int touchingFingers, float cancelX, float cancelY, float clickX, float clickY) {
        // Cancel follows the up path, but the recorded count is cleared first so it never reports
        // a click.
        mTouchingFingers = -1;
        handleTouchEventUp(touchingFingers, cancelX, cancelY, clickX, clickY);
    }

    @Override
    public void handleTouchEventFingerUp(int touchingFingers, float upX, float upY) {
        if (touchingFingers <= MAX_TOUCHING_FINGERS) {
            mTouchingFingers = touchingFingers;
        }
    }

    /**
     * For an image wider than the viewport, a gap at either side is closed; for a narrower one, an
     * edge sticking out is pulled in. Example: with viewport 1000, width 1500 and left 100, there
     * is a gap on the left, so the lower bound animation runs.
     */
    private void animateTranslationInX() {
        if (mView.getDisplayedWidth() > mView.getViewportWidth()) {
            if (mView.getLeftBound() > 0) {
                mView.animateTranslationToLowerBoundInX();
            } else if (mView.getRightBound() < mView.getViewportWidth()) {
                mView.animateTranslationToUpperBoundInX();
            }
        } else {
            if (mView.getLeftBound() < 0) {
                mView.animateTranslationToLowerBoundInX();
            } else if (mView.getRightBound() > mView.getViewportWidth()) {
                mView.animateTranslationToUpperBoundInX();
            }
        }
    }

    private void animateTranslationInY() {
        if (mView.getDisplayedHeight() > mView.getViewportHeight()) {
            if (mView.getTopBound() > 0) {
                mView.animateTranslationToLowerBoundInY();
            } else if (mView.getBottomBound() < mView.getViewportHeight()) {
                mView.animateTranslationToUpperBoundInY();
            }
        } else {
            if (mView.getTopBound() < 0) {
                mView.animateTranslationToLowerBoundInY();
            } else if (mView.getBottomBound() > mView.getViewportHeight()) {
                mView.animateTranslationToUpperBoundInY();
            }
        }
    }

    @Override
    public boolean handleScaleBegin(float scaleValue) {
        mStartScaleValue = scaleValue;
        return true;
    }

    @Override
    public boolean handleScale(float scaleBy, float minScale) {
        // The factor is relative to minScale and clamped so that minScale*mScaleBy stays within
        // the view's limits. Example: start 2, scaleBy 1.5 and minScale 1 give mScaleBy 3; with
        // scaleBy 5 the result 10 exceeds a max of 8, so mScaleBy becomes 8.
        mScaleBy = mStartScaleValue * scaleBy / minScale;
        float newScale = minScale * mScaleBy;
        if (newScale < mView.getMinScale()) {
            mScaleBy = mView.getMinScale() / minScale;
        } else if (newScale > mView.getMaxScale()) {
            mScaleBy = mView.getMaxScale() / minScale;
        }
        // Always false; the factor takes effect on the next move, not here.
        return false;
    }

    @Override
    public void handleScaleEnd() {
        mScaleBy = 1.0f;
    }

    private float getConstrainedDistanceInX(float distanceInX) {
        return getConstrainedDistance(distanceInX, mView.getLeftBound(), mView.getRightBound(), mView.getDisplayedWidth(),
                mView.getViewportWidth());
    }

    private float getConstrainedDistanceInY(float distanceInY) {
        return getConstrainedDistance(distanceInY, mView.getTopBound(), mView.getBottomBound(), mView.getDisplayedHeight(),
                mView.getViewportHeight());
    }

    /**
     * While a scale is in progress, the distance is returned unchanged. Otherwise a large image
     * may not move an edge inwards past the viewport edge, and a small one may not move an edge
     * outside it. Example: with the image at least viewport size, lower -30 and distance 50 would
     * leave 20, so the distance becomes 30 and the edge lands on 0.
     */
    private float getConstrainedDistance(float distance, float lowerBound, float upperBound, float imgSize,
            float viewportSize) {
        if (!mView.isScaleInProgress()) {
            if (imgSize >= viewportSize) {
                if (lowerBound <= 0 && lowerBound + distance > 0) {
                    distance = -lowerBound;
                } else if (upperBound >= viewportSize && upperBound + distance < viewportSize) {
                    distance = viewportSize - upperBound;
                }
            } else {
                if (lowerBound >= 0 && lowerBound + distance < 0) {
                    distance = -lowerBound;
                } else if (upperBound <= viewportSize && upperBound + distance > viewportSize) {
                    distance = viewportSize - upperBound;
                }
            }
        }
        return distance;
    }

}
