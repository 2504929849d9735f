/*
 * Keeps the transform matrix an ImageView draws its image with, plus a saved start copy and a
 * bounds rectangle, to support zooming, rotating and panning. The apply methods post-compose a
 * step onto the current matrix and push it to the view at once. The float arrays are caches that
 * change only through updateCurrentMatrixValues and updateStartMatrix, and every getter and
 * animate method reads these caches rather than the live matrices. The animations move
 * translation, or both scale and translation, back toward the start values over a duration taken
 * from an integer resource.
 */
package com.samsung.android.artstudio.stickermaker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;

class ZoomableImageViewHolder {

    /**
     * Compared only against the start matrix's x scale in isStartMatrixValid.
     */
    private static final float MIN_SCALE = 1.f;

    @NonNull
    private final ImageView mImageView;

    @NonNull
    private final Matrix mStartMatrix, mCurrentMatrix;

    /**
     * Nine-entry caches indexed by the Matrix constants; the current cache can lag behind
     * mCurrentMatrix after apply calls until updateCurrentMatrixValues runs.
     */
    @NonNull
    private final float[] mStartMatrixValues, mCurrentMatrixValues;

    /**
     * Set by the caller and read only by the upper-edge animations.
     */
    @NonNull
    private final RectF mBoundsRectF;

    private final int mZoomRestoreDuration;

    ZoomableImageViewHolder(@NonNull ImageView imageView,
                                   @NonNull Resources resources) {
        mImageView = imageView;
        mStartMatrix = new Matrix();
        mCurrentMatrix = new Matrix();
        mStartMatrixValues = new float[9];
        mCurrentMatrixValues = new float[9];
        mBoundsRectF = new RectF();
        mZoomRestoreDuration = ResourceUtils.getInteger(resources, R.integer.zoom_restore_duration);
    }

    /**
     * Returns the live field, so changes made through it are not reflected in mStartMatrixValues
     * until updateStartMatrix copies the current matrix again.
     */
    @NonNull Matrix getStartMatrix() {
        return mStartMatrix;
    }

    void setBounds(float left, float top, float right, float bottom) {
        mBoundsRectF.set(left, top, right, bottom);
    }

    RectF getBounds() {
        return mBoundsRectF;
    }

    void updateCurrentMatrixValues() {
        mCurrentMatrix.getValues(mCurrentMatrixValues);
    }

    /**
     * Snapshots the current matrix as the target for animateTranslationToStart and the ratio base
     * of the edge animations.
     */
    void updateStartMatrix() {
        mStartMatrix.set(mCurrentMatrix);
        mStartMatrix.getValues(mStartMatrixValues);
    }

    /**
     * Only the current matrix becomes identity; the start matrix and both caches keep their
     * values.
     */
    void reset() {
        mCurrentMatrix.reset();
        mImageView.setImageMatrix(mCurrentMatrix);
    }

    boolean isCurrentMatrixEmpty() {
        return mCurrentMatrix.isIdentity();
    }

    /**
     * Post-operations apply after the existing transform, so each step acts in view coordinates on
     * the already transformed image.
     */
    void applyRotation(float degrees) {
        mCurrentMatrix.postRotate(degrees);
        mImageView.setImageMatrix(mCurrentMatrix);
    }

    void applyScale(float sx, float sy) {
        mCurrentMatrix.postScale(sx, sy);
        mImageView.setImageMatrix(mCurrentMatrix);
    }

    void applyScale(float sx, float sy, float px, float py) {
        mCurrentMatrix.postScale(sx, sy, px, py);
        mImageView.setImageMatrix(mCurrentMatrix);
    }

    void applyTranslation(float dx, float dy) {
        mCurrentMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mCurrentMatrix);
    }

    float getMatrixValue(int valueIndex) {
        return mCurrentMatrixValues[valueIndex];
    }

    float getStartMatrixValue(int valueIndex) {
        return mStartMatrixValues[valueIndex];
    }

    /**
     * The start x translation is scaled by current/start zoom so the target keeps the same
     * proportion at the new zoom, e.g. start scale 2 and translate -100 with current scale 3 give
     * a target of -150.
     */
    void animateTranslationToLowerX() {
        float currentStartMatrixRatio = mCurrentMatrixValues[Matrix.MSCALE_X] / mStartMatrixValues[Matrix.MSCALE_X];
        animateTranslation(Matrix.MTRANS_X, mStartMatrixValues[Matrix.MTRANS_X] * currentStartMatrixRatio);
    }

    void animateTranslationToLowerY() {
        float currentStartMatrixRatio = mCurrentMatrixValues[Matrix.MSCALE_Y] / mStartMatrixValues[Matrix.MSCALE_Y];
        animateTranslation(Matrix.MTRANS_Y, mStartMatrixValues[Matrix.MTRANS_Y] * currentStartMatrixRatio);
    }

    /**
     * Adds left + zoomedRectWidth - right to the rescaled start translation, e.g. ratio 1, start
     * -100, bounds 0..500 and width 800 give -100 + 0 + 800 - 500 = 200.
     */
    void animateTranslationToUpperX(float zoomedRectWidth) {
        float currentStartMatrixRatio = mCurrentMatrixValues[Matrix.MSCALE_X] / mStartMatrixValues[Matrix.MSCALE_X];
        animateTranslation(Matrix.MTRANS_X, mStartMatrixValues[Matrix.MTRANS_X] * currentStartMatrixRatio +
                mBoundsRectF.left + zoomedRectWidth - mBoundsRectF.right);
    }

    void animateTranslationToUpperY(float zoomedRectHeight) {
        float currentStartMatrixRatio = mCurrentMatrixValues[Matrix.MSCALE_Y] / mStartMatrixValues[Matrix.MSCALE_Y];
        animateTranslation(Matrix.MTRANS_Y, mStartMatrixValues[Matrix.MTRANS_Y] * currentStartMatrixRatio +
                mBoundsRectF.top + zoomedRectHeight - mBoundsRectF.bottom);
    }

    /**
     * Animates one matrix entry from its cached value to end; each frame rereads the live matrix
     * and overwrites only that index, so other entries changed meanwhile are kept.
     */
    private void animateTranslation(final int index, float end) {
        final ValueAnimator animator = ValueAnimator.ofFloat(mCurrentMatrixValues[index], end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private final Matrix mMatrix = new Matrix();
                private final float mValues[] = new float[9];

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mMatrix.set(mCurrentMatrix);
                    mCurrentMatrix.getValues(mValues);
                    final float value = (float) animation.getAnimatedValue();
                    mValues[index] = value;
                    mCurrentMatrix.setValues(mValues);
                    mImageView.setImageMatrix(mCurrentMatrix);
                }
            }
        );
        animator.setDuration(mZoomRestoreDuration);
        animator.start();
    }

    /**
     * Scale and translation move linearly from a copy of the live matrix toward the start values,
     * while the other entries keep beginMatrix's values; the differences come from the cached
     * arrays, so they match only when those caches are current.
     */
    void animateTranslationToStart() {
        Matrix beginMatrix = new Matrix(mCurrentMatrix);
        final float xScaleDiff = mStartMatrixValues[Matrix.MSCALE_X] - mCurrentMatrixValues[Matrix.MSCALE_X];
        final float yScaleDiff = mStartMatrixValues[Matrix.MSCALE_Y] - mCurrentMatrixValues[Matrix.MSCALE_Y];
        final float xTransDiff = mStartMatrixValues[Matrix.MTRANS_X] - mCurrentMatrixValues[Matrix.MTRANS_X];
        final float yTransDiff = mStartMatrixValues[Matrix.MTRANS_Y] - mCurrentMatrixValues[Matrix.MTRANS_Y];
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                final Matrix mMatrix = new Matrix();
                final float[] mValues = new float[9];
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float ratio = (float) animation.getAnimatedValue();
                    mMatrix.set(beginMatrix);
                    mMatrix.getValues(mValues);

                    mValues[Matrix.MTRANS_X] += xTransDiff * ratio;
                    mValues[Matrix.MTRANS_Y] += yTransDiff * ratio;

                    mValues[Matrix.MSCALE_X] += xScaleDiff * ratio;
                    mValues[Matrix.MSCALE_Y] += yScaleDiff * ratio;

                    mMatrix.setValues(mValues);
                    setCurrentMatrix(mMatrix);
                }
            }
        );
        // Snaps to the exact start matrix when the animation ends, so any drift from the stepped
        // frames and the entries not interpolated end up as in the snapshot.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setCurrentMatrix(mStartMatrix);
            }
        });
        animator.setDuration(mZoomRestoreDuration);
        animator.start();
    }

    private void setCurrentMatrix(Matrix matrix) {
        mCurrentMatrix.set(matrix);
        mImageView.setImageMatrix(mCurrentMatrix);
    }

    /**
     * True only when the start x scale is neither 1 nor 0, e.g. 1.5 passes while an identity
     * snapshot fails.
     */
    boolean isStartMatrixValid() {
        return mStartMatrixValues[Matrix.MSCALE_X] != MIN_SCALE &&
                mStartMatrixValues[Matrix.MSCALE_X] != 0;
    }
}
