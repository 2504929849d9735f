/*
 * Adds drawing-specific events to the general canvas listener: a new mixed color with whether the
 * user caused it, a changed layer snapshot, and the start and end of a color mixer interaction,
 * with the same arguments as the matching drawing presenter handlers.
 */
package com.samsung.android.artstudio.drawing;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.common.IOnCanvasInteractionListener;
import com.samsung.android.artstudio.project.LayerSnapshot;

import framework.jni.PhysicsEngineJNI;

public interface IOnDrawingCanvasInteractionListener extends IOnCanvasInteractionListener {

    void onColorMixed(@NonNull PhysicsEngineJNI.ColorData mixedColorData, boolean isUserAction);

    void onCanvasContentChanged(@NonNull LayerSnapshot newLayerSnapshot);

    void onColorMixerInteractionStarted();

    void onColorMixerInteractionEnded();
}
