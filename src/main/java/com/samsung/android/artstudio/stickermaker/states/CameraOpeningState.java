/*
 * Represents the camera while it is opening: it announces itself through onCameraOpening and shows
 * the viewfinder, sticker preview and face detection guide. It moves to previewing once the
 * preview starts, stays put if the preview fails, and can leave for the template option.
 */
package com.samsung.android.artstudio.stickermaker.states;

import androidx.annotation.NonNull;

public class CameraOpeningState extends AbstractSelectStickerState {
    private static final long serialVersionUID = -1094906935637127951L;

    @Override
    public @NonNull AbstractSelectStickerState getNextState(@NonNull final Action action) {

        AbstractSelectStickerState nextState;
        switch (action) {
            case CAMERA_PREVIEW_STARTED:
                nextState = new CameraPreviewingState();
                break;

            // Returning this keeps the same object, whereas CameraPreviewingState answers this
            // action with a new opening state.
            case CAMERA_PREVIEW_FAILED:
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
        listener.onCameraOpening();
    }

    @Override
    boolean isCameraViewfinderVisible() {
        return true;
    }

    @Override
    boolean isStickerPreviewVisible() {
        return true;
    }

    @Override
    boolean isFaceDetectionGuideVisible() {
        return true;
    }
}
