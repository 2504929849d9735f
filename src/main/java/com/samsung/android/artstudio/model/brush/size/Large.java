/*
 * Defines the large brush size: a Brush.Attribute built with 0.8, tied to the large-size button's
 * view id.
 */
package com.samsung.android.artstudio.model.brush.size;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'Large' brush size
 */
public class Large extends Brush.Attribute {
    private static final long serialVersionUID = 2014555154424425056L;

    public Large() {
        // One 0.2 step below Largest's 1.
        super(0.8F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_brush_size_large;
    }
}
