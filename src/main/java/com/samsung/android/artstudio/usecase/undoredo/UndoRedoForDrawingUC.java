/*
 * Hands drawing undo/redo and its history to the physics engine. When the engine reports an event
 * processed, it reads the layer snapshot and passes it to the listener. Availability checks and
 * history clearing are direct engine calls.
 */
package com.samsung.android.artstudio.usecase.undoredo;

import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.states.AbstractCanvasState.Action;
import com.samsung.android.artstudio.project.LayerSnapshot;

import framework.jni.PhysicsEngineJNI;

public class UndoRedoForDrawingUC extends UndoRedoUC<IOnUndoRedoListener<LayerSnapshot>> {
    public UndoRedoForDrawingUC(@Nullable IOnUndoRedoListener<LayerSnapshot> listener) {
        super(listener);
    }

    @Override
    public void undo() {
        // The callback runs once the engine has processed the undo, so the snapshot read there
        // shows the undone state.
        PhysicsEngineJNI.getInstance().onUndo(new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                if (mListener != null) {
                    LayerSnapshot layerSnapshot = PhysicsEngineJNI.getInstance().getLayerSnapshot();
                    // After an undo, a clear layer is reported as FIRST_DRAW, otherwise as DRAW.
                    mListener.onUndoCompleted(
                            layerSnapshot.isClear() ?
                                    Action.FIRST_DRAW : Action.DRAW,
                            layerSnapshot);
                }
            }
        });
    }

    @Override
    public void redo() {
        PhysicsEngineJNI.getInstance().onRedo(new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                if (mListener != null) {
                    LayerSnapshot layerSnapshot = PhysicsEngineJNI.getInstance().getLayerSnapshot();
                    // After a redo, a clear layer is reported as RESET rather than FIRST_DRAW,
                    // otherwise as DRAW.
                    mListener.onRedoCompleted(
                            layerSnapshot.isClear() ?
                                    Action.RESET : Action.DRAW,
                            layerSnapshot);
                }
            }
        });
    }

    @Override
    public boolean canUndo() {
        // Answers from the engine's own history; nothing about it is kept in this class.
        return PhysicsEngineJNI.getInstance().canBeUndo();
    }

    @Override
    public boolean canRedo() {
        return PhysicsEngineJNI.getInstance().canBeRedo();
    }

    @Override
    public void clearHistory() {
        PhysicsEngineJNI.getInstance().clearHistory();
    }
}
