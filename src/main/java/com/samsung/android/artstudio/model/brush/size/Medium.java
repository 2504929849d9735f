/*
 * Defines the medium brush size: a Brush.Attribute built with 0.6, tied to the medium-size
 * button's view id.
 */
package com.samsung.android.artstudio.model.brush.size;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'Medium' brush size
 */
public class Medium extends Brush.Attribute {
    private static final long serialVersionUID = -3671139208277552733L;

    public Medium() {
        // Middle of the five sizes, which run from 0.2 to 1.
        super(0.6F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_brush_size_medium;
    }
}
