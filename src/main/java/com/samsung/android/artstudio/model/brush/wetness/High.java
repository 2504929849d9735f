/*
 * Defines the high wetness level: a Brush.Attribute built with 0.85, tied to the high-wetness
 * button's view id.
 */
package com.samsung.android.artstudio.model.brush.wetness;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'High' wetness level
 */
public class High extends Brush.Attribute {
    private static final long serialVersionUID = -7741792217167809514L;

    public High() {
        // Mirrors Low's 0.15 around Regular's 0.5.
        super(0.85F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_wetness_level_high;
    }
}
