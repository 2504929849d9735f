/*
 * Brush image view that labels its click action as opening the brushes at construction. Later
 * selection changes in BrushImageView replace that label.
 */
package com.samsung.android.artstudio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.AccessibilityUtils;

public class OpenBrushesImageView extends BrushImageView {

    public OpenBrushesImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AccessibilityUtils.addCustomLabelForClickAction(this, getResources().getString(R.string.content_description_open_brushes), false);
    }
}
