/*
 * Surface view for the brush preview area. It starts disabled, supplies a plain
 * CanvasSurfacePresenter, and when its EGL context is destroyed it asks the engine to deinitialize
 * the brush preview, logging once that is done.
 */
package com.samsung.android.artstudio.drawing.brushsettings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.drawing.AbstractCanvasSurfacePresenter;
import com.samsung.android.artstudio.drawing.AbstractCanvasSurfaceView;
import com.samsung.android.artstudio.drawing.CanvasSurfacePresenter;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

public class BrushSettingsSurfaceView extends AbstractCanvasSurfaceView {

    public BrushSettingsSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Disabled right after construction; any enabling has to happen later.
        setEnabled(false);
    }

    @Override
    public void onEGLContextDestroyed() {
        // Passes true here, whereas the dialog's cancel and the fragment's dismiss pass false; the
        // callback only logs.
        PhysicsEngineJNI.getInstance().deInitBrushPreviewEngine(true, new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                KidsLog.i("KS:OpenGL", "deInitBrushPreviewEngine done successfully.");
            }
        });
    }

    @NonNull
    @Override
    protected AbstractCanvasSurfacePresenter getPresenter() {
        // Returns a new presenter on each call.
        return new CanvasSurfacePresenter();
    }
}
