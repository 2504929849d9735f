package com.samsung.android.artstudio.common;

/**
 * Start and end of a touch on the canvas, sent as a pair. BaseDrawingActivity passes both on to
 * its presenter.
 */
public interface IOnCanvasInteractionListener {

    /**
     * Canvas is being touched by the user.
     */
    void onCanvasInteractionStarted();

    /**
     * Users finished to interact with the canvas.
     */
    void onCanvasInteractionEnded();
}
