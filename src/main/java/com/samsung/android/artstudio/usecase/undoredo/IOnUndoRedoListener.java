/*
 * Callbacks fired after an undo or redo finishes. Each gets the action undone or redone and an
 * optional payload of the type P the implementation chooses.
 */
package com.samsung.android.artstudio.usecase.undoredo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.states.AbstractCanvasState.Action;

public interface IOnUndoRedoListener<P> {
    void onUndoCompleted(@NonNull Action canvasAction, @Nullable P payload);
    void onRedoCompleted(@NonNull Action canvasAction, @Nullable P payload);
}
