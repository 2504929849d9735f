package com.samsung.android.artstudio.usecase.undoredo;

import java.util.Stack;

/**
 * Stack of done entries that keeps at most maxSize of them: a push beyond it drops the oldest.
 */
public class UndoStack<T> extends Stack<T> {
    private static final long serialVersionUID = 5816471923340581062L;

    private final int mMaxSize;

    public UndoStack(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public T push(T item) {
        super.push(item);
        if (size() > mMaxSize) {
            remove(0);
        }
        return item;
    }
}
