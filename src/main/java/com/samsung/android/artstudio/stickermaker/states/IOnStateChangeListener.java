/*
 * Callbacks that states fire from runPredicate when processState runs; CameraPreviewingState fires
 * none.
 */
package com.samsung.android.artstudio.stickermaker.states;

public interface IOnStateChangeListener {
    void onConfirmTemplateSticker();

    void onConfirmFreeDrawingAfterPicture();

    void onConfirmFreeDrawingBeforePicture();

    void onCapturingPicture();

    void onCameraOpening();
}
