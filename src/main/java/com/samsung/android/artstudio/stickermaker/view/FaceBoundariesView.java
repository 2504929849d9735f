/*
 * Decides whether a face rectangle sits in a framing band: inside the view's outer bounds, yet
 * covering a centred inner square. Both rectangles are taken from the hit rect at layout. When the
 * debug flag read at construction is on, matching rectangles in local drawing coordinates are
 * painted with a status label. Callers test a rect with isRectWithinBoundaries and report the
 * outcome through setFaceWithinBoundaries, which redraws.
 */
package com.samsung.android.artstudio.stickermaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.KidsStudioApp;

public class FaceBoundariesView extends View {

    private static final float TEXT_SIZE = 30f;

    private static final float INSIDE_RECT_SCALE_X = 0.45f;

    private static final float INSIDE_RECT_SCALE_Y = 0.45f;

    private static final int STROKE_WIDTH = 3;

    private final Paint mRectPaint = new Paint();

    private final Paint mTextPaint;

    private boolean mIsFaceWithinBoundaries;

    private final Rect mHitRect;

    private final Rect mDrawingRect;

    private final RectF mOutsideRectF;

    private final RectF mInsideRectF;

    private final RectF mOutsideDrawingRectF;

    private final RectF mInsideDrawingRectF;

    private final Matrix mMatrix;

    private final boolean mIsFaceDebugEnabled;

    public FaceBoundariesView(Context context) {
        this(context, null);
    }

    public FaceBoundariesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceBoundariesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRectPaint.setColor(Color.RED);
        mRectPaint.setStrokeWidth(STROKE_WIDTH);
        mRectPaint.setStyle(Style.STROKE);
        mTextPaint = new Paint();
        mTextPaint.setTextSize(TEXT_SIZE);
        mHitRect = new Rect();
        mDrawingRect = new Rect();
        mOutsideRectF = new RectF();
        mInsideRectF = new RectF();
        mOutsideDrawingRectF = new RectF();
        mInsideDrawingRectF = new RectF();
        mMatrix = new Matrix();
        // Read once, so a later change to the debug setting does not reach an existing view.
        mIsFaceDebugEnabled = KidsStudioApp.isDebugEnabled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsFaceDebugEnabled) {
            canvas.drawRect(mOutsideDrawingRectF, mRectPaint);
            canvas.drawRect(mInsideDrawingRectF, mRectPaint);
            if (mIsFaceWithinBoundaries) {
                mTextPaint.setColor(Color.GREEN);
                // The text baseline is the inner rect's top-left corner, so the label sits just
                // above the inner square.
                canvas.drawText("Face detected!", mInsideDrawingRectF.left, mInsideDrawingRectF.top, mTextPaint);
            } else {
                mTextPaint.setColor(Color.RED);
                canvas.drawText("Face NOT detected!", mInsideDrawingRectF.left, mInsideDrawingRectF.top, mTextPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The test rectangles come from the hit rect, so a rect passed to isRectWithinBoundaries
        // must be in the parent's coordinates; the drawing copies below use local coordinates and
        // are only painted.
        getHitRect(mHitRect);
        mOutsideRectF.set(mHitRect);
        mInsideRectF.set(mHitRect);

        getDrawingRect(mDrawingRect);
        mOutsideDrawingRectF.set(mDrawingRect);
        mInsideDrawingRectF.set(mDrawingRect);
        // Inset by the stroke width so the whole outer border stroke stays inside the view.
        mOutsideDrawingRectF.inset(STROKE_WIDTH, STROKE_WIDTH);

        scaleDownRectF(mInsideDrawingRectF);
        scaleDownRectF(mInsideRectF);
        invalidate();
    }

    public boolean isRectWithinBoundaries(RectF rect) {
        // True only if the rect lies inside the outer bounds and covers the whole inner square;
        // shared edges still count.
        return mOutsideRectF.contains(rect) && rect.contains(mInsideRectF);
    }

    public void setFaceWithinBoundaries(boolean isFaceWithinBoundaries) {
        mIsFaceWithinBoundaries = isFaceWithinBoundaries;
        invalidate();
    }

    /**
     * Centred scale that leaves a square whose side is 45% of the width: for 1000x2000, scaleX
     * 0.45 gives width 450, and scaleY 0.5*0.45 = 0.225 gives height 450.
     */
    private void scaleDownRectF(RectF rectF) {
        float scaleX = INSIDE_RECT_SCALE_X;
        float scaleY = rectF.width() / rectF.height() * INSIDE_RECT_SCALE_Y;
        mMatrix.setScale(scaleX, scaleY, rectF.centerX(), rectF.centerY());
        mMatrix.mapRect(rectF);
    }

}
