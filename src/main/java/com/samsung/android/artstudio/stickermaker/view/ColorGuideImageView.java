/*
 * Image view that keeps the inverse of its current image matrix, so callers can map points in view
 * coordinates back onto the image.
 */
package com.samsung.android.artstudio.stickermaker.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ColorGuideImageView extends AppCompatImageView {

    @NonNull
    private final Matrix mInvertedImageMatrix;

    public ColorGuideImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mInvertedImageMatrix = new Matrix();
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // Recomputed on every matrix change; when the matrix has no inverse, invert returns false
        // and the previous inverse stays.
        matrix.invert(mInvertedImageMatrix);
    }

    @NonNull
    public Matrix getInvertedImageMatrix() {
        return mInvertedImageMatrix;
    }

}
