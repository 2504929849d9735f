/*
 * Base for undo/redo use cases. It holds an optional listener, readable in this package for
 * subclasses to notify, and declares the undo, redo, availability and clear operations each
 * history implements.
 */
package com.samsung.android.artstudio.usecase.undoredo;

import androidx.annotation.Nullable;

public abstract class UndoRedoUC<L extends IOnUndoRedoListener> {
    @Nullable
    final L mListener;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    UndoRedoUC(@Nullable L listener) {
        mListener = listener;
    }

    public abstract void undo();

    public abstract void redo();

    public abstract boolean canUndo();

    public abstract boolean canRedo();

    public abstract void clearHistory();
}
