/*
 * Contract through which callers push the selected brush, its size and wetness attributes, and the
 * visibility of the wetness section; BrushSettingsFragment implements it and the drawing view
 * extends it.
 */
package com.samsung.android.artstudio.drawing.brushsettings;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.model.brush.Brush;

public interface IBrushSettingsContract {

    interface View {
        void updateBrushTitle(@NonNull Brush brush);

        void updateBrush(@NonNull Brush brush);

        void updateBrushSize(@NonNull Brush.Attribute selectedBrushSize);

        void showBrushWetnessLevels();

        void hideBrushWetnessLevels();

        void updateBrushWetnessLevel(@NonNull Brush.Attribute selectedWetnessLevel);
    }
}
