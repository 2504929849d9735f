/*
 * Defines the smallest brush size: a Brush.Attribute built with 0.2, tied to the smallest-size
 * button's view id.
 */
package com.samsung.android.artstudio.model.brush.size;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'Smallest' brush size
 */
public class Smallest extends Brush.Attribute {
    private static final long serialVersionUID = 5195231415213132262L;

    public Smallest() {
        // Lowest size; each larger size adds 0.2, reaching 1 at Largest.
        super(0.2F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_brush_size_smallest;
    }
}
