/*
 * Undo/redo listener with no payload that is also told which color to show in a named content
 * area; that color may be null.
 */
package com.samsung.android.artstudio.usecase.undoredo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IOnColorChangeListener extends IOnUndoRedoListener<Void> {
    void onColorChanged(@NonNull String contentAreaName, @Nullable Integer color);
}
