/*
 * Callback that BrushSettingsRenderer fires after it initializes the brush preview engine for a
 * new surface size.
 */
package com.samsung.android.artstudio.drawing.brushsettings;

public interface IOnBrushPreviewReadinessListener {

    void onBrushPreviewReady();
}
