/*
 * Dialog for the brush settings preview whose cancel is delayed until the native brush preview
 * engine reports that deinitialization has been processed.
 */
package com.samsung.android.artstudio.drawing.brushsettings;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import framework.jni.PhysicsEngineJNI;

public class BrushSettingsCanvasDialog extends Dialog {

    BrushSettingsCanvasDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void cancel() {
        PhysicsEngineJNI.getInstance().deInitBrushPreviewEngine(false, new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                // The qualified super call reaches Dialog.cancel rather than this override, which
                // would start another deinitialization.
                BrushSettingsCanvasDialog.super.cancel();
            }
        });
    }
}
