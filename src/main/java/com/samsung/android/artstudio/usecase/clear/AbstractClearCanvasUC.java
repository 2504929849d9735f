/*
 * Common base for use cases that wipe a canvas through clearCanvas.
 */
package com.samsung.android.artstudio.usecase.clear;

public abstract class AbstractClearCanvasUC {

    public abstract void clearCanvas();

}
