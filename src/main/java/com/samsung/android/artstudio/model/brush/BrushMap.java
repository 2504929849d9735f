/*
 * Keyed set of brushes that remembers which drawing brush was active before an eraser was picked,
 * exposed through getLastSelectedDrawingBrush.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.SelectableSet;

public class BrushMap extends SelectableSet<Class, Brush> {
    private static final long serialVersionUID = 7218912172507137222L;

    private @Nullable
    Brush mLastSelectedDrawingBrush;

    public @Nullable
    Brush getLastSelectedDrawingBrush() {
        return mLastSelectedDrawingBrush;
    }

    @Override
    public void setSelectedItem(@Nullable Brush brush) {
        Brush oldBrush = getSelectedItem();
        // Only a switch from a non-eraser to an eraser records the old brush. Picking an eraser
        // again keeps the earlier record, and if nothing was selected the record becomes null.
        if (isEraser(brush) && !isEraser(oldBrush)) {
            mLastSelectedDrawingBrush = oldBrush;
        }

        super.setSelectedItem(brush);
    }

    private boolean isEraser(@Nullable Brush brush) {
        return brush instanceof Eraser;
    }
}
