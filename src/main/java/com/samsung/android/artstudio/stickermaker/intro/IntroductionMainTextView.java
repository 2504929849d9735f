/*
 * A TextView whose constructors all override its text size with a resource dimension in pixels,
 * replacing any size given in XML.
 */
package com.samsung.android.artstudio.stickermaker.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.ResourceUtils;

public class IntroductionMainTextView extends TextView {

    public IntroductionMainTextView(Context context) {
        this(context, null);
    }

    public IntroductionMainTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroductionMainTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float dimensionSize = ResourceUtils.getDimension(getResources(), R.dimen.sticker_maker_intro_main_text_size);
        // Pixel units are applied as given, so the size is not scaled again by the user's font
        // scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionSize);
    }
}
