/*
 * Image view that tells its hosting context, when that context implements
 * IOnViewLayoutChangeListener, that its bounds changed, passing its own id.
 */
package com.samsung.android.artstudio.stickermaker.view.tutorial;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.samsung.android.artstudio.view.IOnViewLayoutChangeListener;

public class TutorialAnchorImageView extends AppCompatImageView {
    public TutorialAnchorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only layouts that changed the bounds notify, and nothing is sent when the context lacks
        // the listener.
        if (changed && getContext() instanceof IOnViewLayoutChangeListener) {
            final IOnViewLayoutChangeListener context = (IOnViewLayoutChangeListener) getContext();
            context.onViewLayoutChanged(getId());
        }
    }
}
