/*
 * A TextView that overrides its text size with a resource dimension in pixels and, on request,
 * sets its top margin from resources when it sits in a ConstraintLayout.
 */
package com.samsung.android.artstudio.stickermaker.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

public class IntroductionSubTextView extends TextView {
    public IntroductionSubTextView(Context context) {
        this(context, null);
    }

    public IntroductionSubTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroductionSubTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dimensionSize = ResourceUtils.getDimension(getResources(), R.dimen.sticker_maker_intro_sub_text_size);
        // Pixel units are applied as given, so the size is not scaled again by the user's font
        // scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionSize);
    }

    /**
     * Call it once the view has layout params from its parent, as IntroductionActivity does after
     * setContentView; any params other than ConstraintLayout.LayoutParams, null included, are only
     * logged and the margin stays as it was.
     */
    public void setUpMargins() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) params).topMargin = ResourceUtils.getDimensionPixelSize(getResources(), R.dimen.sticker_maker_intro_sub_text_margin_top);
            // Setting the params back makes the view request a new layout, so the changed margin
            // takes effect.
            setLayoutParams(params);
        } else {
            KidsLog.e("KS:View", "Error to process 'setUpMargins'. 'params' instance is invalid: " + params);
        }
    }
}
