/*
 * Plain Stack subtype with no added behavior, used to hold redo history.
 */
package com.samsung.android.artstudio.usecase.undoredo;

import java.util.Stack;

public class RedoStack<T> extends Stack<T> {
    private static final long serialVersionUID = -2721582180369267103L;
}
