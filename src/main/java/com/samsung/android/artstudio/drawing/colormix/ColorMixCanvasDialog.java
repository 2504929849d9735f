/*
 * Defers the dialog's cancel until the native color-mix engine has been torn down: cancel asks the
 * engine to deinitialize, and the normal dialog cancel runs only in the engine's completion
 * callback.
 */
package com.samsung.android.artstudio.drawing.colormix;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import framework.jni.PhysicsEngineJNI;

public class ColorMixCanvasDialog extends Dialog
{
    ColorMixCanvasDialog(@NonNull final Context context, final int theme)
    {
        super(context, theme);
    }

    @Override
    public void cancel()
    {
        PhysicsEngineJNI.getInstance().deInitColorMixEngine(false, new PhysicsEngineJNI.EventListener()
        {
            @Override
            public void onEventProcessed()
            {
                ColorMixCanvasDialog.super.cancel();
            }
        });
    }
}
