/*
 * Defines the small brush size: a Brush.Attribute built with 0.4, tied to the small-size button's
 * view id.
 */
package com.samsung.android.artstudio.model.brush.size;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'Small' brush size
 */
public class Small extends Brush.Attribute {
    private static final long serialVersionUID = 5615963887278279539L;

    public Small() {
        // 0.2 above Smallest and 0.2 below Medium.
        super(0.4F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_brush_size_small;
    }
}
