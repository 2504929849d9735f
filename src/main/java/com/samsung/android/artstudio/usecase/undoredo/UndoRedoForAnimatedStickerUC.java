/*
 * Keeps undo/redo history for coloring the content areas of an animated sticker, entirely in Java.
 * An undo stack and a redo stack hold one entry per logged action. Two maps keep, per content
 * area, a stack of applied colors (done) and a stack of undone colors, where a null entry marks a
 * reset to the area's default color. undo and redo move one entry between the history stacks,
 * shift colors between the two maps, and report the resulting color to the listener.
 */
package com.samsung.android.artstudio.usecase.undoredo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.states.AbstractCanvasState.Action;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class UndoRedoForAnimatedStickerUC extends UndoRedoUC<IOnColorChangeListener> {
    /**
     * Passed to UndoStack as its size.
     */
    private static final int HISTORY_MAX_SIZE = 20;

    @NonNull
    private UndoStack<AnimatedStickerChangeItem> mUndoStack = new UndoStack<>(HISTORY_MAX_SIZE);

    @NonNull
    private RedoStack<AnimatedStickerChangeItem> mRedoStack = new RedoStack<>();

    /**
     * Per content area, the colors applied so far, with the current one on top; null entries stand
     * for a reset.
     */
    @NonNull
    private final HashMap<String, Stack<Integer>> mDoneChangesMap = new HashMap<>();

    /**
     * Per content area, the colors taken off by undo and waiting for redo.
     */
    @NonNull
    private final HashMap<String, Stack<Integer>> mUndoneChangesMap = new HashMap<>();

    /**
     * Fallback colors, reported when a stack top is a reset marker or an area's done stack runs
     * empty. An area with no entry gets null.
     */
    @NonNull
    private final HashMap<String, Integer> mDefaultContentToColorMap = new HashMap<>();

    public UndoRedoForAnimatedStickerUC(@Nullable IOnColorChangeListener listener) {
        super(listener);
    }

    /**
     * Seeds the done stacks with starting colors without adding undo entries, so the seeds sit
     * beneath later drawing colors as the value undo falls back to.
     */
    public void initContentToColorMap(@NonNull HashMap<String, Integer> contentToColorMap) {
        for(Map.Entry<String, Integer> e : contentToColorMap.entrySet()) {
            getColorStackForContentArea(mDoneChangesMap, e.getKey()).push(e.getValue());
        }
    }

    /**
     * Logs one RESET entry with no area, then pushes a null marker on the done stack of every area
     * already in the map, so one undo can lift all the markers at once.
     */
    public void logResetAction() {
        logActionOnCanvas(Action.RESET, null);

        for (Map.Entry<String, Stack<Integer>> colorStackEntry : mDoneChangesMap.entrySet()) {
            Stack<Integer> colorStack = colorStackEntry.getValue();
            if (colorStack != null) {
                colorStack.push(null);
            }
        }
    }

    /**
     * A null action adds no undo entry, but the color is still pushed and the redo stack still
     * cleared.
     */
    public void logDrawingAction(@Nullable Action canvasAction, @NonNull String contentAreaName, @NonNull Integer color) {
        logActionOnCanvas(canvasAction, contentAreaName);
        getColorStackForContentArea(mDoneChangesMap, contentAreaName).push(color);
    }

    /**
     * Adds or replaces defaults; entries for other areas stay as they are.
     */
    public void updateDefaultContentToColorMap(@NonNull HashMap<String, Integer> mapToUse) {
        mDefaultContentToColorMap.putAll(mapToUse);
    }

    @Override
    public void undo() {
        // Pops without a check, so callers test canUndo first. The entry moves to the redo stack
        // even with no listener, while the color stacks below change only inside the listener
        // branch.
        AnimatedStickerChangeItem animatedStickerChangeItem = updateStackAfterUndo();

        if (mListener != null) {
            // Undoing a reset lifts the top of every done stack. Example: an area with done [red,
            // null] ends with done [red] and undone [null], and the listener gets red.
            if (carriesResetAction(animatedStickerChangeItem)) {
                for (Map.Entry<String, Stack<Integer>> colorStackEntry : mDoneChangesMap.entrySet()) {
                    String contentAreaName = colorStackEntry.getKey();
                    Stack<Integer> doneColorStack = mDoneChangesMap.get(contentAreaName);

                    if (doneColorStack != null) {
                        Stack<Integer> undoneColorStack = getColorStackForContentArea(mUndoneChangesMap, contentAreaName);
                        moveColorBetweenStacks(doneColorStack, undoneColorStack);

                        // An area whose done stack is now empty gets no color callback here,
                        // unlike in the single-area branch.
                        if (!doneColorStack.isEmpty()) {
                            Integer colorToApply = doneColorStack.peek();
                            mListener.onColorChanged(contentAreaName, colorToApply != null ? colorToApply : getDefaultColorAt(contentAreaName));
                        }
                    }
                }
            } else {
                String contentAreaName = animatedStickerChangeItem.getContentAreaName();

                if (contentAreaName != null) {
                    Stack<Integer> doneColorStack = mDoneChangesMap.get(contentAreaName);

                    if (doneColorStack != null) {
                        Stack<Integer> undoneColorStack = getColorStackForContentArea(mUndoneChangesMap, contentAreaName);
                        moveColorBetweenStacks(doneColorStack, undoneColorStack);

                        // Undoing an area's last color drops its map entry and reports its
                        // default. For example, done [blue] becomes no entry and the default color
                        // is sent.
                        if (doneColorStack.isEmpty()) {
                            mDoneChangesMap.remove(contentAreaName);
                            mListener.onColorChanged(contentAreaName, getDefaultColorAt(contentAreaName));
                        } else {
                            Integer colorToApply = doneColorStack.peek();
                            // A null top is a reset marker, so the default is shown instead.
                            colorToApply = colorToApply != null ? colorToApply : getDefaultColorAt(contentAreaName);
                            mListener.onColorChanged(contentAreaName, colorToApply);
                        }
                    }
                }
            }

            mListener.onUndoCompleted(animatedStickerChangeItem.getCanvasAction(), null);
        }
    }

    @Override
    public void redo() {
        AnimatedStickerChangeItem animatedStickerChangeItem = updateStackAfterRedo();

        if (mListener != null) {
            if (carriesResetAction(animatedStickerChangeItem)) {
                // Redoing a reset touches only areas whose undone top is a null marker. Each such
                // marker goes back to its done stack and the default is reported. Areas whose
                // undone top is a color are skipped.
                for (Map.Entry<String, Stack<Integer>> colorStackEntry : mUndoneChangesMap.entrySet()) {
                    String contentAreaName = colorStackEntry.getKey();
                    Stack<Integer> undoneColorStack = mUndoneChangesMap.get(contentAreaName);

                    if (undoneColorStack == null || !isDefaultColorAtTheTop(undoneColorStack)) {
                        continue;
                    }

                    Stack<Integer> doneColorStack = getColorStackForContentArea(mDoneChangesMap, contentAreaName);
                    moveColorBetweenStacks(undoneColorStack, doneColorStack);
                    mListener.onColorChanged(contentAreaName, getDefaultColorAt(contentAreaName));
                }
            } else {
                String contentAreaName = animatedStickerChangeItem.getContentAreaName();

                if (contentAreaName != null) {
                    Stack<Integer> undoneColorStack = mUndoneChangesMap.get(contentAreaName);

                    if (undoneColorStack != null) {
                        Stack<Integer> doneColorStack = getColorStackForContentArea(mDoneChangesMap, contentAreaName);
                        // The moved value is reported as it is. An emptied undone stack is dropped
                        // from the map, so the next lookup finds no entry.
                        Integer colorToApply = moveColorBetweenStacks(undoneColorStack, doneColorStack);

                        if (undoneColorStack.isEmpty()) {
                            mUndoneChangesMap.remove(contentAreaName);
                        }

                        mListener.onColorChanged(contentAreaName, colorToApply);
                    }
                }
            }

            mListener.onRedoCompleted(animatedStickerChangeItem.getCanvasAction(), null);
        }
    }

    @Override
    public boolean canUndo() {
        // Based only on the history stacks, not on the color maps.
        return !mUndoStack.empty();
    }

    @Override
    public boolean canRedo() {
        return !mRedoStack.empty();
    }

    @Override
    public void clearHistory() {
        // The default color map is not cleared, so defaults set earlier survive a clear.
        mUndoStack.clear();
        mRedoStack.clear();
        mDoneChangesMap.clear();
        mUndoneChangesMap.clear();
    }

    /**
     * Returns the area's current color. Null when the area has no stack, its stack is empty, or
     * its top is a reset marker.
     */
    @Nullable
    public Integer getColorAppliedAt(@NonNull String contentAreaName) {
        Stack<Integer> colorStackForContentArea = mDoneChangesMap.get(contentAreaName);
        return colorStackForContentArea != null && !colorStackForContentArea.isEmpty() ?
                colorStackForContentArea.peek() : null;
    }

    /**
     * Every logged action clears the redo stack, so a new action after an undo discards the
     * redoable entries; the undone color maps are not cleared here.
     */
    private void logActionOnCanvas(@Nullable Action canvasAction, @Nullable String contentAreaName) {
        KidsLog.i("KS:UseCase", "logActionOnCanvas() canvasAction: " + canvasAction + ", contentName: " + contentAreaName + ".");
        if (canvasAction != null) {
            mUndoStack.push(new AnimatedStickerChangeItem(canvasAction, contentAreaName));
        }

        mRedoStack.clear();
    }

    @Nullable
    private Integer moveColorBetweenStacks(@NonNull Stack<Integer> sourceColorStack,
                                        @NonNull Stack<Integer> targetColorStack) {
        // Returns the moved value, or null when the source is empty; a moved null marker also
        // returns null.
        return !sourceColorStack.isEmpty() ?
                targetColorStack.push(sourceColorStack.pop()) : null;
    }

    /**
     * Used for both the done and undone maps.
     */
    @NonNull
    private Stack<Integer> getColorStackForContentArea(@NonNull HashMap<String, Stack<Integer>> changesMap,
                                                    @NonNull String contentAreaName) {
        // Creates and registers an empty stack on first use, so callers can push without a null
        // check.
        Stack<Integer> stack = changesMap.get(contentAreaName);
        if (stack == null) {
            stack = new Stack<>();
            changesMap.put(contentAreaName, stack);
        }
        return stack;
    }

    private AnimatedStickerChangeItem updateStackAfterUndo() {
        AnimatedStickerChangeItem animatedStickerChangeItem = mUndoStack.pop();
        mRedoStack.push(animatedStickerChangeItem);
        return animatedStickerChangeItem;
    }

    private AnimatedStickerChangeItem updateStackAfterRedo() {
        AnimatedStickerChangeItem animatedStickerChangeItem = mRedoStack.pop();
        mUndoStack.push(animatedStickerChangeItem);
        return animatedStickerChangeItem;
    }

    @Nullable
    private Integer getDefaultColorAt(@NonNull String contentAreaName) {
        return mDefaultContentToColorMap.get(contentAreaName);
    }

    private boolean carriesResetAction(@NonNull AnimatedStickerChangeItem animatedStickerChangeItem) {
        return Action.RESET.equals(animatedStickerChangeItem.getCanvasAction());
    }

    private boolean isDefaultColorAtTheTop(@NonNull Stack<Integer> colorStack) {
        // True when the top is a reset marker. Stack.peek throws EmptyStackException on an empty
        // stack.
        return colorStack.peek() == null;
    }
}
