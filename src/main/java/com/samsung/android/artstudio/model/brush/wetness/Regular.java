/*
 * Defines the regular wetness level: a Brush.Attribute built with 0.5, tied to the regular-wetness
 * button's view id.
 */
package com.samsung.android.artstudio.model.brush.wetness;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.Brush;

/**
 * Class instantiated for 'Regular' wetness level
 */
public class Regular extends Brush.Attribute {
    private static final long serialVersionUID = -8524128746375833147L;

    public Regular() {
        // Midpoint between Low's 0.15 and High's 0.85.
        super(0.5F);
    }

    @Override
    public int getViewId() {
        return R.id.btn_wetness_level_regular;
    }
}
