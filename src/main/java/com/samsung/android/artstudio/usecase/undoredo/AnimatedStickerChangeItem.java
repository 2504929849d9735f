/*
 * Immutable record of one undo-history entry for animated stickers: the canvas action and the
 * content area it touched.
 */
package com.samsung.android.artstudio.usecase.undoredo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.states.AbstractCanvasState.Action;

class AnimatedStickerChangeItem {
    @NonNull
    private final Action mCanvasAction;

    /**
     * Null for entries tied to no single area, such as the RESET entry that logResetAction adds.
     */
    @Nullable
    private final String mContentAreaName;

    AnimatedStickerChangeItem(@NonNull Action canvasAction, @Nullable String contentAreaName) {
        mCanvasAction = canvasAction;
        mContentAreaName = contentAreaName;
    }

    @NonNull
    Action getCanvasAction() {
        return mCanvasAction;
    }

    @Nullable
    String getContentAreaName() {
        return mContentAreaName;
    }
}
