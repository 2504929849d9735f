/*
 * Debug overlay that draws a blue stroked outline of the last rectangle handed to it; it draws
 * nothing when the debug flag read at construction is off.
 */
package com.samsung.android.artstudio.stickermaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.KidsStudioApp;

public class FaceRectView extends View {

    private static final int STROKE_WIDTH = 3;

    private final Paint mPaint = new Paint();

    @NonNull
    private final RectF mBoundRect;

    private final boolean mIsFaceDebugEnabled;

    public FaceRectView(Context context) {
        this(context, null);
    }

    public FaceRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceRectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mBoundRect = new RectF();
        // Read once per view instance.
        mIsFaceDebugEnabled = KidsStudioApp.isDebugEnabled();
    }

    public void setBoundRect(RectF boundRect) {
        // Copies the values, so later changes to the caller's rect show only after another call;
        // until the first call the rect is empty at the origin.
        mBoundRect.set(boundRect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsFaceDebugEnabled) {
            mPaint.setColor(Color.BLUE);
            canvas.drawRect(mBoundRect, mPaint);
        }
    }

}
