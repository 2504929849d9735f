/*
 * Represents free drawing with no saved picture, reached from template confirmation or after a
 * failed save. The default picture and glasses icon show with the free-drawing and camera buttons,
 * and onConfirmFreeDrawingBeforePicture fires on entry. Its transitions match the after-picture
 * state: the camera button reopens the camera, and the template option switches to template
 * confirmation.
 */
package com.samsung.android.artstudio.stickermaker.states;

import androidx.annotation.NonNull;

public class ConfirmFreeDrawingBeforePictureState extends AbstractSelectStickerState {
    private static final long serialVersionUID = -691724645685358234L;

    @Override
    public @NonNull AbstractSelectStickerState getNextState(@NonNull Action action) {
        AbstractSelectStickerState nextState;

        switch (action) {
            case CAMERA_BUTTON_SELECTED:
                nextState = new CameraOpeningState();
                break;

            // Reselecting free drawing keeps the same instance instead of building a new one.
            case FREE_DRAWING_STICKER_OPTION_SELECTED:
                nextState = this;
                break;

            case TEMPLATE_STICKER_OPTION_SELECTED:
                nextState = new ConfirmTemplateState();
                break;

            default:
                logUnhandledAction(action);
                nextState = this;
                break;
        }

        return nextState;
    }

    @Override
    void runPredicate(@NonNull IOnStateChangeListener listener) {
        listener.onConfirmFreeDrawingBeforePicture();
    }

    @Override
    boolean isStickerPreviewVisible() {
        return true;
    }

    @Override
    boolean isGoToFreeDrawingCanvasButtonVisible() {
        return true;
    }
    @Override
    boolean isDefaultPictureVisible() {
        return true;
    }

    @Override
    boolean isArFreeDrawingGlassesIconVisible() {
        return true;
    }

    @Override
    boolean isCameraButtonVisible() {
        return true;
    }
}
