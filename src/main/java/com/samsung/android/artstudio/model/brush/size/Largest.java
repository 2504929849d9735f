/*
 * Defines the largest brush size: a Brush.Attribute built with 1, tied to the largest-size
 * button's view id.
 */
package com.samsung.android.artstudio.model.brush.size;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'Largest' brush size
 */
public class Largest extends Brush.Attribute {
    private static final long serialVersionUID = -5033769450108454930L;

    public Largest() {
        // Top of the size scale, which rises in 0.2 steps.
        super(1F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_brush_size_largest;
    }
}
