/*
 * Defines the low wetness level: a Brush.Attribute built with 0.15, tied to the low-wetness
 * button's view id.
 */
package com.samsung.android.artstudio.model.brush.wetness;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'Low' wetness level
 */
public class Low extends Brush.Attribute {
    private static final long serialVersionUID = 164241715223831956L;

    public Low() {
        // 0.35 below Regular's 0.5, just as High's 0.85 is 0.35 above it.
        super(0.15F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_wetness_level_low;
    }
}
