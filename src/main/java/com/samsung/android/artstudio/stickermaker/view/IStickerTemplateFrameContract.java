/*
 * Pairs a presenter, fed touch and pinch-scale events, with a view that exposes image geometry for
 * the sticker template frame. The view also carries out translation, scaling and snap-back
 * animations. Bounds are the displayed image's edges, compared against zero and the viewport width
 * or height.
 */
package com.samsung.android.artstudio.stickermaker.view;

public interface IStickerTemplateFrameContract {

    interface Presenter {

        void handleTouchEventAny();

        void handleTouchEventDown(int touchingFingers, float downX, float downY);

        void handleTouchEventFingerDown(int touchingFingers, float downX, float downY);

        void handleTouchEventMove(int touchingFingers, float moveX, float moveY);

        void handleTouchEventUp(int touchingFingers, float upX, float upY, float clickX, float clickY);

        void handleTouchEventCancel(int touchingFingers, float cancelX, float cancelY, float clickX, float clickY);

        void handleTouchEventFingerUp(int touchingFingers, float upX, float upY);

        boolean handleScale(float scaleBy, float minScale);

        boolean handleScaleBegin(float scaleValue);

        void handleScaleEnd();

    }

    interface View {

        /**
         * Receives the presenter's scale limits; the presenter calls it once, before the first
         * refresh of current and bound values.
         */
        void setUpStartValues(float minScale, float maxScale);

        void setUpCurrentValues();

        void setUpBoundValues();

        void translate(float moveX, float moveY);

        boolean isScaleInProgress();

        float getViewportHeight();

        float getViewportWidth();

        float getDisplayedHeight();

        float getDisplayedWidth();

        float getCurrentScale();

        float getOriginalScale();

        float getMinScale();

        float getMaxScale();

        float getLeftBound();

        float getRightBound();

        float getTopBound();

        float getBottomBound();

        /**
         * The presenter passes the current touch point as the pivot.
         */
        void scale(float scaleBy, float pivotX, float pivotY);

        /**
         * Used when the image is at or below its original scale on release; the four bound
         * variants bring one edge back when it is zoomed in.
         */
        void animateTranslationToStart();

        void animateTranslationToUpperBoundInX();

        void animateTranslationToUpperBoundInY();

        void animateTranslationToLowerBoundInX();

        void animateTranslationToLowerBoundInY();

    }

}
